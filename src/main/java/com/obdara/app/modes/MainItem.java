/*
 * Holds a read-only cell of a native row: a title with colour and size, two image fields (imgurl
 * and img), a size and a link. It also holds a list of NativeItemInfo lines and left and right
 * images with int sizes. No getter replaces a null or a zero, so readers must handle unset fields.
 */
package com.obdara.app.modes;

import java.util.List;

public class MainItem {
    private String title;
    private String titlecolor;
    private int titlesize;
    private String imgurl;
    private String img;
    /**
     * Width and height are strings here, while the sizes of the side images are ints.
     */
    private String width;
    private String height;
    private String link;
    /**
     * Null, not empty, when no lines were set.
     */
    private List<NativeItemInfo> titles;
    private String imgleft;
    private int imgleftwidth;
    private int imgleftheight;
    private String imgright;
    private int imgrightwidth;
    private int imgrightheight;

    public String getTitle() {
        return title;
    }

    public String getTitlecolor() {
        return titlecolor;
    }

    public int getTitlesize() {
        return titlesize;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImg() {
        return img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getLink() {
        return link;
    }

    public List<NativeItemInfo> getTitles() {
        return titles;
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
