/*
 * Enumerates two fixed sources that can be queried for SHSH, each with a server host name, a
 * display label and tooltip text. Callers read the host through getServer and the tooltip through
 * getTipText, and toString yields the label.
 */
package com.evmerex;

public enum SHSHRepo {
    APPLE("gs.apple.com","Apple","This selection will query Apple for your SHSH.\nTHIS OPTION WILL NOT RESULT IN YOUR SHSH BEING SAVED BY CYDIA"),
    CYDIA("cydia.saurik.com","Cydia","This selection will query Cydia for your SHSH.\nIf Cydia has your SHSH it will return it to you.\nIf not, Cydia will request your SHSH from Apple and return it to you.\nNOTE if Cydia returns you an SHSH then this means that Cydia has your SHSH for that device/firmware combination.\nThe only person to ask about Cydia displaying SHSH is saurik.");

    private String server;
    private String displayName;
    private String toolTipText;

    SHSHRepo(String server, String displayName, String toolTipText) {
        this.server = server;
        this.displayName = displayName;
        this.toolTipText = toolTipText;
    }

    public String getServer(){return server;}
    public String getTipText(){return toolTipText;}

    /**
     * Returns the label instead of the constant name, so any code that prints these values shows
     * the label.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
