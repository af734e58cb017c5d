/*
 * Empty interface that declares no methods or constants.
 */
package com.evmerex.jna.md;

public interface LinMRLibrary {
}
