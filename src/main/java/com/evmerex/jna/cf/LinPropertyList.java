package com.evmerex.jna.cf;

import com.evmerex.jna.LibraryFinder;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.nio.IntBuffer;

/**
 * Library for reading property lists via libplist.
 */
public interface LinPropertyList extends Library {

    /**
     * Loaded when the interface is first used; if neither name loads, that first use fails.
     */
    LinPropertyList INSTANCE = LibraryFinder.load(LinPropertyList.class, "plist-2.0", "plist");

    /**
     * Writes the XML text of the plist into plist_xml and its length into length.
     */
    void plist_to_xml(Pointer plist, PointerByReference plist_xml, IntBuffer length);

    void plist_free(Pointer plist);

    /**
     * Out-parameter that receives a plist_t.
     */
    class pplist_t extends PointerByReference {

        /**
         * Null until a native call has filled the reference.
         */
        public Pointer getPList() {
            return getValue();
        }
    }
}
