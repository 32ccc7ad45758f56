/*
 * Checked exception that carries only a detail message.
 */
package com.TeldeLin.error;

public class ResponseException extends Exception {
	public ResponseException(String detailMessage) {
		super(detailMessage);
	}
}
