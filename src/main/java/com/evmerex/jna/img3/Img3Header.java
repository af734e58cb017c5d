/*
 * Container header fields: signature, full and data sizes, an offset and an image type.
 */
package com.evmerex.jna.img3;

public class Img3Header {
	public Img3Container	signature;
	public int full_size;
	public int data_size;
	public int shsh_offset;
	public int image_type;
}
