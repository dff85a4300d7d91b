/*
 * Holds read-only ad data, all as strings: a picture, a link, a delay, an id and a list of
 * strings.
 */
package com.obdara.app.modes;

import java.util.List;

public class Threeparty {
    private String ad_pic;
    private String ad_url;
    /**
     * The delay is a string here, while in AdveMode.Datas it is a long.
     */
    private String ad_delay_time;
    private String redpacket_id;
    private List<String> look_call;

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAd_delay_time() {
        return ad_delay_time;
    }

    public String getRedpacket_id() {
        return redpacket_id;
    }

    public List<String> getLook_call() {
        return look_call;
    }
}
