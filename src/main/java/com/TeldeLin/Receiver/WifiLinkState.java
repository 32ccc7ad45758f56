/*
 * Wifi link state that WifiStateReceiver keeps between broadcasts to detect transitions.
 */
package com.TeldeLin.Receiver;

enum WifiLinkState {
	WIFI, NOWIFI
}
