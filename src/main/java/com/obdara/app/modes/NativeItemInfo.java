/*
 * Holds read-only data: text with a string colour and an int size, and left and right images, each
 * with an int width and height.
 */
package com.obdara.app.modes;

/** A line of text with optional images left and right, inside a MainItem. */
public class NativeItemInfo {
    private String text;
    private String textcolor;
    private int textsize;
    /**
     * An unset side leaves its image string null and both of its sizes at zero.
     */
    private String imgleft;
    private int imgleftwidth;
    private int imgleftheight;
    /**
     * The right image mirrors the left image's three fields.
     */
    private String imgright;
    private int imgrightwidth;
    private int imgrightheight;

    public String getText() {
        return text;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public int getTextsize() {
        return textsize;
    }

    public String getImgleft() {
        return imgleft;
    }

    public int getImgleftwidth() {
        return imgleftwidth;
    }

    public int getImgleftheight() {
        return imgleftheight;
    }

    public String getImgright() {
        return imgright;
    }

    public int getImgrightwidth() {
        return imgrightwidth;
    }

    public int getImgrightheight() {
        return imgrightheight;
    }
}
