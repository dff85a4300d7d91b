/*
 * Adds the Threeparty data under datas to BaseMode's code and message.
 */
package com.obdara.app.modes;

public class ThreepartyAdModel extends BaseMode {
    private Threeparty datas;

    public Threeparty getDatas() {
        return datas;
    }
}
