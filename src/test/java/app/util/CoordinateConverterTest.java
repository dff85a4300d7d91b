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
    public void radialOffsetAddsTheFixedShift() {
        GPS origin = CoordinateConverter.addRadialOffset(0, 0);
        assertEquals(0.006, origin.getLat(), 1e-9);
        assertEquals(0.0065, origin.getLon(), 1e-9);
    }
}
