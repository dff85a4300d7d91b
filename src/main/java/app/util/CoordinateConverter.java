/*
 * Pure static coordinate transforms built on a polynomial-and-sine offset model; every method
 * takes and returns latitude before longitude. transformLatLng shifts a point by offsets from
 * transformLat and transformLng, converted from length to degrees with EARTH_RADIUS and
 * ECCENTRICITY, and leaves points outside the isOutOfChina box untouched. inverseTransform undoes
 * that shift approximately, while addRadialOffset applies a separate polar perturbation plus a
 * fixed shift.
 */
package app.util;

import com.obdara.app.modes.GPS;

public class CoordinateConverter {
    public static double EARTH_RADIUS = 6378245.0;
    public static double ECCENTRICITY = 0.00669342162296594323;
    public static double PI = 3.14159265358979324;

    /**
     * Converts the point to polar form, nudges the radius and angle by small sine and cosine
     * terms, then converts back and adds 0.006 to latitude and 0.0065 to longitude.
     */
    public static GPS addRadialOffset(double lat, double lon) {
        double z = Math.sqrt((lon * lon) + (lat * lat))
                + Math.sin(PI * 3000.0d / 180.0d * lat) * 2.0E-5d;

        double theta = Math.atan2(lat, lon)
                + Math.cos(lon * PI * 3000.0d / 180.0d) * 3.0E-6d;
        double newLon = (z * Math.cos(theta)) + 0.0065d;
        return new GPS((z * Math.sin(theta)) + 0.006d, newLon);
    }

    /**
     * One-step inverse: if transformLatLng maps p to p + d(p), this returns p − d(p), which is
     * close to the preimage because d changes slowly; outside the box it returns p unchanged.
     */
    public static GPS inverseTransform(double lat, double lon) {
        GPS transform = transformLatLng(lat, lon);
        return new GPS((lat * 2.0d) - transform.getLat(), (lon * 2.0d) - transform.getLon());
    }

    /**
     * Bounds are inclusive: lat 40, lon 116 is inside, while lon 150 is outside and is returned as
     * is by transformLatLng.
     */
    public static boolean isOutOfChina(double lat, double lon) {
        if (lon < 72.004d || lon > 137.8347d) {
            return true;
        }
        return lat < 0.8293d || lat > 55.8271d;
    }

    public static GPS transformLatLng(double lat, double lon) {
        if (isOutOfChina(lat, lon)) {
            return new GPS(lat, lon);
        }
        // Both polynomials take (x, y) = (lon − 105, lat − 35).
        double dLat = transformLat(lon - 105.0d, lat - 35.0d);
        double dLon = transformLng(lon - 105.0d, lat - 35.0d);
        double radLat = (lat / 180.0d) * PI;
        double sin = Math.sin(radLat);
        // magic is W² = 1 − ECCENTRICITY·sin²(lat); the latitude offset is divided by (1 −
        // ECCENTRICITY)·EARTH_RADIUS / W³ and the longitude offset by EARTH_RADIUS / W · cos(lat),
        // each scaled by 180/PI, turning lengths into degrees.
        double magic = 1.0d - ((ECCENTRICITY * sin) * sin);
        double sqrtMagic = Math.sqrt(magic);
        double newLat = lat + ((180.0d * dLat) / ((((1.0d - ECCENTRICITY) * EARTH_RADIUS) / (magic * sqrtMagic)) * PI));
        return new GPS(newLat, lon + ((180.0d * dLon) / ((EARTH_RADIUS / sqrtMagic) * Math.cos(radLat) * PI)));
    }

    /**
     * At x = 0, y = 0 every sine and root term is zero, so this returns −100 and transformLng
     * returns 300 at the same point.
     */
    public static double transformLat(double x, double y) {
        return -100.0d + (2.0d * x) + (3.0d * y) + ((y * 0.2d) * y) + (0.1d * x * y) + (0.2d * Math.sqrt(Math.abs(x)))
                + ((((Math.sin(6.0d * x * PI) * 20.0d) + (Math.sin(2.0d * x * PI) * 20.0d)) * 2.0d) / 3.0d)
                + ((((Math.sin(y * PI) * 20.0d) + (Math.sin((y / 3.0d) * PI) * 40.0d)) * 2.0d) / 3.0d)
                + ((((Math.sin((y / 12.0d) * PI) * 160.0d) + (Math.sin((y * PI) / 30.0d) * 320.0d)) * 2.0d) / 3.0d);
    }

    public static double transformLng(double x, double y) {
        return x + 300.0d + (2.0d * y) + ((x * 0.1d) * x) + (0.1d * x * y) + (0.1d * Math.sqrt(Math.abs(x)))
                + ((((Math.sin(6.0d * x * PI) * 20.0d) + (Math.sin(2.0d * x * PI) * 20.0d)) * 2.0d) / 3.0d)
                + ((((Math.sin(x * PI) * 20.0d) + (Math.sin((x / 3.0d) * PI) * 40.0d)) * 2.0d) / 3.0d)
                + ((((Math.sin((x / 12.0d) * PI) * 150.0d) + (Math.sin((x / 30.0d) * PI) * 300.0d)) * 2.0d) / 3.0d);
    }
}
