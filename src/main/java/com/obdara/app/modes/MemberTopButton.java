package com.obdara.app.modes;

/** An image button at the top of the complex member page. */
public class MemberTopButton {
    private String img;
    private int width;
    private int height;
    private String url;

    public String getImg() {
        return img;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
