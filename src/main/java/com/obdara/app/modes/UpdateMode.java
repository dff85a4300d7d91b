/*
 * Carries a backend answer about the app's release and its config: the code and message sit in
 * BaseMode, the release and notice fields in Datas and the page-injection switches in Inject. None
 * of these classes has setters, so values only arrive by reflection, as in the tests where a JSON
 * answer with keys named like the fields (datas, inject, v_no, cssopen) fills them.
 */
package com.obdara.app.modes;

public class UpdateMode extends BaseMode {
    /** The code of a notice instead of an update (the app is stopped or has a message). */
    public static final String ERROR_CODE = "400";

    private Datas datas;
    private Inject inject;

    public Datas getDatas() {
        return datas;
    }

    public Inject getInject() {
        return inject;
    }

    public static class Datas {
        /**
         * The release number the answer offers; in the tests 99 brings the update dialog and 0
         * does not.
         */
        private int v_no;
        private String path;
        /**
         * Kept as text: the tests send "0", "1" and "2", where "1" gives a dialog without a cancel
         * button and, on a notice answer, lets its button end the app.
         */
        private String force;
        private int close;
        private String title;
        private String site;
        private String sign;
        private String open;
        private String opencon;
        private int is_bottom_menu;

        public int getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }

        public String getForce() {
            return force;
        }

        public int getClose() {
            return close;
        }

        public String getTitle() {
            return title;
        }

        public String getSite() {
            return site;
        }

        public String getSign() {
            return sign;
        }

        public String getOpen() {
            return open;
        }

        public String getOpencon() {
            return opencon;
        }

        public int getIs_bottom_menu() {
            return is_bottom_menu;
        }
    }

    public static class Inject {
        private String cssopen;
        private String cssurl;
        private String cssno;
        private String jsopen;
        private String jsurl;
        private String jsno;

        public String getCssopen() {
            return cssopen;
        }

        public String getCssurl() {
            return cssurl;
        }

        public String getCssno() {
            return cssno;
        }

        public String getJsopen() {
            return jsopen;
        }

        public String getJsurl() {
            return jsurl;
        }

        public String getJsno() {
            return jsno;
        }
    }
}
