package com.evmerex.jna.img3;

/**
 * The magic that opens an IMG3 container, as its four characters read big-endian.
 */
public enum Img3Container {
	IMG3(0x496D6733);

	/**
	 * Compare with a container's first four bytes read as a big-endian int.
	 */
	public final int magic;

	Img3Container(int magic) {
		this.magic = magic;
	}
}
