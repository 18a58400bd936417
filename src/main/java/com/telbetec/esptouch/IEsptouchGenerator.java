/*
 * Declares four accessors, each returning a two-dimensional array of bytes.
 */
package com.telbetec.esptouch;

public interface IEsptouchGenerator {
	public byte[][] getGCBytes2();
	public byte[][] getMCBytes2();
	public byte[][] getPCBytes2();
	public byte[][] getDCBytes2();
}
