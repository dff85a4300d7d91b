/*
 * Drives MainActivity through PermissionUtils' location and storage requests. flow repeats the
 * same three-step check for each permission, with request code 1 for the system request and 2 for
 * the settings screen. The steps must run in that order, because each one depends on what the
 * shadow activity recorded in the step before.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import dialog.HintDialog;

/** The location and storage permission flows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PermissionUtilsTest {

    /** Asks three times: the first shows the hint and asks, the next offers settings, a granted one returns true. */
    private void flow(MainActivity activity, String permission, Asker ask) {
        // The shadow records the permissions requested and the activities started for a result, so
        // the test can read them back.
        ShadowActivity shadow = shadowOf(activity);
        assertFalse(ask.ask());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The code 1 is the first int the lambdas pass in.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Pops this intent so that the read after the settings click returns the settings intent.
        shadow.getNextStartedActivityForResult(); // the system's prompt
        PermissionUtils.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On the second refusal an AlertDialog offering the settings screen appears instead of the
        // hint.
        assertFalse(ask.ask());
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult result = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, result.intent.getAction());
        assertEquals(2, result.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(permission);
        // Once the permission is granted, the request answers true.
        assertTrue(ask.ask());
    }

    private interface Asker {
        boolean ask();
    }

    @Test
    public void locationAndStorageFlows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        flow(activity, Manifest.permission.ACCESS_FINE_LOCATION, () -> PermissionUtils.requestLocationPermission(activity, 1, 2));
        // Both flows share one activity. Popping the started intents inside flow keeps the records
        // of the two runs apart.
        flow(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> PermissionUtils.requestStoragePermission(activity, true, 1, 2));
        controller.pause().stop().destroy();
    }
}
