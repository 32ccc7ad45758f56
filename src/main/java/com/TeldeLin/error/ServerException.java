/*
 * Checked exception that carries only a detail message.
 */
package com.TeldeLin.error;

public class ServerException extends Exception {
	public ServerException(String detailMessage) {
		super(detailMessage);
	}
}
