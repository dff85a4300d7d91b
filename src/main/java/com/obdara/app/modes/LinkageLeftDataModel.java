package com.obdara.app.modes;

import java.util.List;

/** The categories of the linkage list; one font size and colour for all. */
public class LinkageLeftDataModel {
    private int fontsize;
    private String color;
    private List<LinkageLeftItem> list;

    public int getFontsize() {
        return fontsize;
    }

    public String getColor() {
        return color;
    }

    public List<LinkageLeftItem> getList() {
        return list;
    }

    public static class LinkageLeftItem {
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
