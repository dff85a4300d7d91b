/*
 * Holds the splash ad's data under datas, next to the code and message inherited from BaseMode. It
 * is Serializable down to Datas, so the whole can go into an Intent or Bundle.
 */
package com.obdara.app.modes;

import java.io.Serializable;

/** The app's own splash ad; ad_pic is the image or video file to download. */
public class AdveMode extends BaseMode implements Serializable {
    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public static class Datas implements Serializable {
        private String ad_pic;
        private String ad_url;
        private int is_video;
        /**
         * The delay is a long here, while in Threeparty it is a string.
         */
        private long ad_delay_time;

        public String getAd_pic() {
            return ad_pic;
        }

        public String getAd_url() {
            return ad_url;
        }

        public int getIs_video() {
            return is_video;
        }

        public long getAd_delay_time() {
            return ad_delay_time;
        }
    }
}
