/*
 * Two honey tabs: Get maps to the first tab fragment, Give to the second.
 */
package com.TeldeLin.View.UserModule;

public enum HoneyMode {
	Get, Give
}
