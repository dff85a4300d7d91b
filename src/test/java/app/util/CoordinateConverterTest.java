package app.util;

import static org.junit.Assert.assertEquals;

import com.obdara.app.modes.GPS;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void transformShiftsPointsInsideTheBoxAndInverseUndoesIt() {
        GPS shifted = CoordinateConverter.transformLatLng(39.9, 116.4);
        assertEquals(39.9014, shifted.getLat(), 1e-3);
        assertEquals(116.4062, shifted.getLon(), 1e-3);
        GPS back = CoordinateConverter.inverseTransform(shifted.getLat(), shifted.getLon());
        assertEquals(39.9, back.getLat(), 1e-4);
        assertEquals(116.4, back.getLon(), 1e-4);
    }

    @Test
    public void pointsOutsideTheBoxStayUnchanged() {
        GPS paris = CoordinateConverter.transformLatLng(48.85, 2.35);
        assertEquals(48.85, paris.getLat(), 0);
        assertEquals(2.35, paris.getLon(), 0);
    }

    @Test
    public void radialOffsetTurnsGcj02IntoBd09() {
        // Worked once in python3 from the GCJ-02 to BD-09 formula, x_pi = PI * 3000 / 180:
        // z = sqrt(lon² + lat²) + 2e-5 sin(lat x_pi), t = atan2(lat, lon) + 3e-6 cos(lon x_pi),
        // BD-09 lat = z sin(t) + 0.006, lon = z cos(t) + 0.0065. With PI for x_pi lat is 26 m off.
        GPS bd = CoordinateConverter.addRadialOffset(39.915, 116.404);
        assertEquals(39.921336994, bd.getLat(), 1e-6);
        assertEquals(116.410369494, bd.getLon(), 1e-6);
    }
}
