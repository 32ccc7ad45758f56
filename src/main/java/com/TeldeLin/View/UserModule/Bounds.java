package com.TeldeLin.View.UserModule;

/**
 * Honey figures handed to GiveHoneyActivity: the receiver's uin, the given total the bar grows
 * to, the sender's own honey, and the given total the bar starts from.
 */
public class Bounds {
	public int id;
	public int maxValue;
	public int remainHoney;
	public int initialValue;

	public Bounds(int id, int maxValue, int remainHoney, int initialValue) {
		this.id = id;
		this.maxValue = maxValue;
		this.remainHoney = remainHoney;
		this.initialValue = initialValue;
	}
}
