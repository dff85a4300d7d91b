package com.obdara.app.modes;

/** The device as a third-party ad request describes it (AppUtils.getAdValue; sent as JSON). */
public class AdValue {
    public int width;
    public int height;
    public String brand;
    public String model;
    public String os;
    public int net;
}
