/*
 * Declares a read-only pair: the isSuc flag and the getBssid string.
 */
package com.telbetec.esptouch;

public interface IEsptouchResult {

	boolean isSuc();
	String getBssid();
}
