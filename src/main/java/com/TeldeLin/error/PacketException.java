/*
 * Checked exception that carries only a detail message.
 */
package com.TeldeLin.error;

public class PacketException extends Exception {
	public PacketException(String detailMessage) {
		super(detailMessage);
	}
}
