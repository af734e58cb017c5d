package com.evmerex.jna.img3;

/**
 * The tags of IMG3 elements, as their four characters read big-endian.
 */
public enum Img3ElementType {
	TYPE(0x54595045),
	DATA(0x44415441),
	VERS(0x56455253),
	SEPO(0x5345504F),
	SDOM(0x53444F4D),
	PROD(0x50524F44),
	CHIP(0x43484950),
	BORD(0x424F5244),
	ECID(0x45434944),
	KBAG(0x4B424147),
	SHSH(0x53485348),
	CERT(0x43455254);

	/**
	 * Compare with an element's four-byte tag read as a big-endian int.
	 */
	public final int magic;

	Img3ElementType(int magic) {
		this.magic = magic;
	}
}
