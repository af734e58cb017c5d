/*
 * Holds one parsed image element: its header, type tag and data bytes.
 */
package com.evmerex.jna.img3;

import java.nio.ByteBuffer;

public class Img3Element {
	public Img3ElementHeader header;
	public Img3ElementType type;
	public ByteBuffer data;
}
