package com.TeldeLin.View.UserModule;

/**
 * Four plain int edges, kept exactly as passed in.
 */
public class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Bounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
