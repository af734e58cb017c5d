/*
 * Header of one image element: its type tag, full size and data size.
 */
package com.evmerex.jna.img3;

public class Img3ElementHeader {
	public Img3ElementType signature;
	public int full_size;
	public int	data_size;
}
