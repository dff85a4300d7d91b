/*
 * Checks that ResourceIds finds drawable, mipmap, string and raw resources by name in the app's R
 * class. A missing name gives 0, the resource id that stands for none, and no exception is thrown.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obdara.app.ke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void findsResourcesByNameAndGivesZeroForMissingNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.place, ResourceIds.getDrawableId(context, "place"));
        assertEquals(R.mipmap.ic_launcher, ResourceIds.getMipmapId(context, "ic_launcher"));
        assertEquals(R.string.app_name, ResourceIds.getStringId(context, "app_name"));
        assertEquals(0, ResourceIds.getDrawableId(context, "no_such_image"));
        assertEquals(0, ResourceIds.getMipmapId(context, "no_such_image"));
        assertEquals(0, ResourceIds.getRawId(context, "no_such_file"));
    }
}
