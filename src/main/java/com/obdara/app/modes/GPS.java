/*
 * An immutable pair of latitude and longitude doubles, set once in the constructor.
 */
package com.obdara.app.modes;

public class GPS {
    private final double lat;
    private final double lon;

    public GPS(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
