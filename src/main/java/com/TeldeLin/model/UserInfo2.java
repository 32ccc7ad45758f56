/*
 * Holds profile fields with getters and setters and no checks between them. signature and gender
 * start as empty strings, while the other strings start null, so reading those two before any set
 * gives "" rather than null. age, location, flowerCount, smallHeadUrl and bigHeadImgFileName have
 * setters only in this class.
 */
package com.TeldeLin.model;

/**
 * The logged-in user as kept in the UserInfo table and the session; uin 0 means nobody is
 * logged in.
 */
public class UserInfo2 {

	private int uin;
	private String salt;
	private String username;
	private String nickname;
	private String phoneNum;
	private String headImgUrl;
	private String headImgChecksum;
	private long loginTime;
	private String signature = "";
	private String gender = "";
	private int age;
	private String location;
	private int flowerCount;
	private String smallHeadUrl;
	private String bigHeadImgFileName;

	/** The user's folder under GPApplication.usersPath, named by uin; empty when logged out. */
	public String getFolderName() {
		// uin 12345 gives "12345", while uin 0 gives the empty string rather than "0".
		return uin == 0 ? "" : String.valueOf(uin);
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns this so setUsername can be chained; every other setter here returns nothing.
	 */
	public UserInfo2 setUsername(String username) {
		this.username = username;
		return this;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getHeadImgChecksum() {
		return headImgChecksum;
	}

	public void setHeadImgChecksum(String headImgChecksum) {
		this.headImgChecksum = headImgChecksum;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public void setSmallHeadUrl(String smallHeadUrl) {
		this.smallHeadUrl = smallHeadUrl;
	}

	public void setBigHeadImgFileName(String bigHeadImgFileName) {
		this.bigHeadImgFileName = bigHeadImgFileName;
	}
}
