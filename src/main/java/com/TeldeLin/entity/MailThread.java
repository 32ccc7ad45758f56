/*
 * Holds one chat thread for storage, with a getter and setter for each field and no checks between
 * them; the no-argument constructor leaves all fields at their defaults.
 */
package com.TeldeLin.entity;

/** A chat thread row: the two users, the last message time and the ThreadInfo bytes. */
public class MailThread {

	private int selfUin;
	private int otherUin;
	private int lastMsgTime;
	private byte[] threadInfo;

	public MailThread() {
	}

	public MailThread(int selfUin, int otherUin, int lastMsgTime, byte[] threadInfo) {
		this.selfUin = selfUin;
		this.otherUin = otherUin;
		this.lastMsgTime = lastMsgTime;
		// Stores the array reference as given, so the caller's array and this object share the
		// same bytes.
		this.threadInfo = threadInfo;
	}

	public int getSelfUin() {
		return selfUin;
	}

	public void setSelfUin(int selfUin) {
		this.selfUin = selfUin;
	}

	public int getOtherUin() {
		return otherUin;
	}

	public void setOtherUin(int otherUin) {
		this.otherUin = otherUin;
	}

	public int getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(int lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public byte[] getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(byte[] threadInfo) {
		this.threadInfo = threadInfo;
	}
}
