package com.evmerex.fw.cf;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * JNA binding to CoreFoundation: the CoreFoundation framework on macOS, Apple's
 * CoreFoundation.dll on Windows.
 */
public interface CFLib extends Library {

    /**
     * Loaded when the interface is first used; if the library cannot be found, that first use
     * fails with an error.
     */
    CFLib INSTANCE = Native.load("CoreFoundation", CFLib.class);

    /**
     * Counts UTF-16 code units, not bytes; getString sizes its UTF-8 buffer from this.
     */
    NativeLong CFStringGetLength(CFString string);

    /**
     * False when the text does not fit in bufferSize bytes or cannot be encoded.
     */
    boolean CFStringGetCString(CFString string, ByteBuffer buffer, NativeLong bufferSize, int encoding);

    CFString __CFStringMakeConstantString(String cStr);

    boolean CFBooleanGetValue(CFBoolean bool);

    void CFRunLoopRun();

    /**
     * A null allocator means the default one; the result is a CFData to release.
     */
    CFType CFPropertyListCreateXMLData(Pointer allocator, CFType propertyList);

    NativeLong CFDataGetLength(CFType data);

    Pointer CFDataGetBytePtr(CFType data);

    /**
     * Each CFData from CFPropertyListCreateXMLData needs exactly one call here.
     */
    void CFRelease(CFType cf);
}
