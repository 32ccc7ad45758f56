/*
 * Checked exception that carries only a detail message.
 */
package com.TeldeLin.error;

public class AuthException extends Exception {
	public AuthException(String detailMessage) {
		super(detailMessage);
	}
}
