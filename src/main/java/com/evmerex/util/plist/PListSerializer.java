package com.evmerex.util.plist;

/**
 * Contract for turning a PList into its text form.
 */
public interface PListSerializer {
    String serialize(PList plist);

    String serialize(PList plist, String finalized);
}
