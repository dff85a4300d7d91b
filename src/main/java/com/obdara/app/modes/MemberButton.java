/*
 * Holds read-only data: an image with an int width and height, a badge string, two text lines that
 * each have their own size and colour, and a url.
 */
package com.obdara.app.modes;

/** A button of the complex member page: image, badge and two lines of text. */
public class MemberButton {
    private String img;
    private int width;
    private int height;
    /**
     * The badge is a string rather than a number.
     */
    private String badge;
    private String txt;
    private int size;
    private String color;
    /**
     * The second line's fields end in 1, while the first line's fields have no suffix.
     */
    private String txt1;
    private int size1;
    private String color1;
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

    public String getBadge() {
        return badge;
    }

    public String getTxt() {
        return txt;
    }

    public int getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getTxt1() {
        return txt1;
    }

    public int getSize1() {
        return size1;
    }

    public String getColor1() {
        return color1;
    }

    public String getUrl() {
        return url;
    }
}
