/*
 * Holds one page of read-only grid data: a column count, a total page count and the page's cells.
 * Each cell has text with size and colour, an image with its size, and a link.
 */
package com.obdara.app.modes;

import java.util.List;

/** A page of the linkage list's grid: num columns, all pages in total. */
public class LinkageRightDataModel {
    /**
     * The column count arrives as a string, not an int, so a reader must parse it to use it as a
     * number.
     */
    private String num;
    private int all;
    private List<LinkageRightItem> list;

    public String getNum() {
        return num;
    }

    public int getAll() {
        return all;
    }

    public List<LinkageRightItem> getList() {
        return list;
    }

    public static class LinkageRightItem {
        private String txt;
        private int size;
        private String color;
        private String img;
        /**
         * Width and height are strings here, while size is an int.
         */
        private String width;
        private String height;
        private String link;

        public String getTxt() {
            return txt;
        }

        public int getSize() {
            return size;
        }

        public String getColor() {
            return color;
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
    }
}
