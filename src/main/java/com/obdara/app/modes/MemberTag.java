package com.obdara.app.modes;

/** A text tag of the complex member page. */
public class MemberTag {
    private String txt;
    private int size;
    private String color;
    private String url;

    public String getTxt() {
        return txt;
    }

    public int getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }
}
