/*
 * Holds one chat message for storage. The text is not a field of its own: it is packed, with its
 * id, time and sender, into the message bytes. The no-argument constructor leaves every field at
 * its default. type is never assigned in this class, so it reads 0.
 */
package com.TeldeLin.entity;

import com.proto.model.MailContent;

/**
 * A chat message row: its id, the two users, time (0 = no time shown), send state (0 sent,
 * 1 failed, else sending), type (0 text) and the MailContent bytes.
 */
public class MailMessage {

	private int mailId;
	private byte[] message;
	private int selfUin;
	private int otherUin;
	private int time;
	private int state;
	private int type;

	public MailMessage() {
	}

	public MailMessage(int mailId, String text, int selfUin, int otherUin, int time, int state, int senderType) {
		this.mailId = mailId;
		// The same senderType fills both the sender type and the direction of MailContent. The
		// bytes are built once here, so later calls to setMailId or setTime leave the encoded copy
		// unchanged.
		this.message = MailContent.newBuilder().setMsgId(mailId).setText(text).setSendTime(time)
				.setSenderType(senderType).setDirection(senderType).build().toByteArray();
		this.selfUin = selfUin;
		this.otherUin = otherUin;
		this.time = time;
		this.state = state;
	}

	public int getMailId() {
		return mailId;
	}

	public void setMailId(int mailId) {
		this.mailId = mailId;
	}

	public byte[] getMessage() {
		return message;
	}

	public void setMessage(byte[] message) {
		this.message = message;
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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}
}
