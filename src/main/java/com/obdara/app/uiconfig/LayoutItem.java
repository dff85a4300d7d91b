package com.obdara.app.uiconfig;

/** A menu item from the config: its text, look and func code (or url). */
public class LayoutItem {
    private String title;
    private String url;
    private String func;
    private String icon;
    private int iconType;
    private String moreIcon;
    private String dividerColor;
    private String textSize;
    private String textAlign;
    private String refresh;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFunc() {
        return func;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconType() {
        return iconType;
    }

    public String getMoreIcon() {
        return moreIcon;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTextAlign() {
        return textAlign;
    }

    /** "1": the page reloads when its tab is selected again. */
    public String getRefresh() {
        return refresh;
    }
}
