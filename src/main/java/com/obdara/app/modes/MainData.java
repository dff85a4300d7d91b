/*
 * One read-only structure serves several layouts. It has common row fields (type, list, num,
 * height, radius) and a title and subtitle, each with colour and size. It also has left and right
 * images, a page total, a login flag, and member fields (name, img, buttons, top buttons, tags).
 * Which fields are filled depends on what is shown, and a getter returns null or zero for a field
 * that was never set.
 */
package com.obdara.app.modes;

import java.util.List;

/** A row of a native page (its type names the style), or a whole list or member page. */
public class MainData {
    private String type;
    private List<MainItem> list;
    private int num;
    private int height;
    private int radius;
    private String title;
    private String titlecolor;
    private int titlesize;
    private String subtitle;
    private String subtitlecolor;
    private int subtitlesize;
    private String imgleft;
    private String imgright;
    /**
     * The total page count for paged lists, zero when unset.
     */
    private int totalpage;
    /**
     * An int flag rather than a boolean, zero when unset.
     */
    private int islogin;
    private String name;
    private String img;
    /**
     * These three lists hold the parts of the member page and are null, not empty, when unset.
     */
    private List<MemberButton> btns;
    private List<MemberTopButton> topbtns;
    private List<MemberTag> usign;

    public String getType() {
        return type;
    }

    public List<MainItem> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlecolor() {
        return titlecolor;
    }

    public int getTitlesize() {
        return titlesize;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitlecolor() {
        return subtitlecolor;
    }

    public int getSubtitlesize() {
        return subtitlesize;
    }

    public String getImgleft() {
        return imgleft;
    }

    public String getImgright() {
        return imgright;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getIslogin() {
        return islogin;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<MemberButton> getBtns() {
        return btns;
    }

    public List<MemberTopButton> getTopbtns() {
        return topbtns;
    }

    public List<MemberTag> getUsign() {
        return usign;
    }
}
