/*
 * Covers several app.util helpers under Robolectric with MainApplication: the crash handler's
 * restart, keyboard detection from layout changes, the screenshot content observer and its
 * EventBus post, selector drawables and the Glide image engine. Each test builds its own activity
 * or app state. The screenshot test first resets the observer's static last-sent path.
 * Asynchronous loads are awaited by idling the main looper in bounded loops, so a test fails
 * rather than hangs if a load never ends.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 27 to 30 and 34: crash restart, keyboard, screenshots, selector drawables, picture engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UtilitiesTest {

    @Test
    public void crashRestartsTheAppThroughProcessPhoenix() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Calls the handler directly on the current thread. Robolectric records ProcessPhoenix's
        // restart as a started activity instead of ending the process.
        new CrashHandler(app).uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        Intent phoenix = shadowOf(app).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        // ProcessPhoenix reads its restart targets from this extra, and the first target must be
        // MainActivity.
        ArrayList<Intent> restart = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(MainActivity.class.getName(), restart.get(0).getComponent().getClassName());
    }

    @Test
    public void keyboardShrinkOfAQuarterIsShownGrowthIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        List<String> said = new ArrayList<>();
        KeyboardVisibilityListener.attach(activity, new KeyboardVisibilityListener.KeyboardCallback() {
            public void onKeyboardShown(int h) {
                said.add("shown " + h);
            }

            public void onKeyboardHidden(int h) {
                said.add("hidden " + h);
            }
        });
        // For a display height of 1000 this gives 1000, 800, 667 and 1000. The drop of 200 reports
        // nothing. The drop of 333 reports "shown 333", and the return to 1000 reports "hidden
        // 333".
        int[] heights = {height, height - height / 5, height - height / 3, height};
        for (int h : heights) {
            // Changing the display height and then dispatching a global layout makes the listener
            // measure again.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(h);
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(List.of("shown " + height / 3, "hidden " + height / 3), said);
    }

    public static class Images extends ContentProvider {
        static String path;
        static long added;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"shot.png", path, added});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Collects the payloads of "screenshort_send" messages posted on the default EventBus.
     */
    public static class Events {
        final List<Object> paths = new ArrayList<>();

        @Subscribe
        public void on(EventBusMessage message) {
            if ("screenshort_send".equals(message.flag1)) paths.add(message.getObject());
        }
    }

    @Test
    public void newRecentScreenshotIsPostedOnce() {
        // The observer keeps the last path it sent across tests.
        ReflectionHelpers.setStaticField(ScreenshotObserver.class, "lastSentPath", null);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Registering under MediaStore.AUTHORITY routes the observer's MediaStore queries to
        // Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Events events = new Events();
        EventBus.getDefault().register(events);
        ContentObserver observer = ScreenshotObserver.registerObserver(activity);
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Date added is kept in seconds, so the ages in rows are subtracted from seconds since the
        // epoch.
        long now = System.currentTimeMillis() / 1000;
        // Each row is a path and an age in seconds. Across the four notifications there is one
        // non-screenshot path, one entry a minute old and two fresh repeats of the same path, and
        // together they must produce a single post of that path.
        String[][] rows = {{"/dcim/Photo.png", "0"}, {"/pictures/Screenshots/a.png", "60"},
                {"/pictures/Screenshots/a.png", "0"}, {"/pictures/Screenshots/a.png", "0"}};
        for (String[] row : rows) {
            Images.path = row[0];
            Images.added = now - Long.parseLong(row[1]);
            activity.getContentResolver().notifyChange(image, null);
        }
        // Unregisters both the subscriber and the observer so neither outlives this test.
        EventBus.getDefault().unregister(events);
        ScreenshotObserver.unregisterObserver(activity.getContentResolver(), observer);
        assertEquals(List.of("/pictures/Screenshots/a.png"), events.paths);
    }

    @Test
    public void selectorsPickColoursAndMipmapsByState() {
        int[] pressed = {android.R.attr.state_pressed};
        // The first colour is the default and the second is used for the pressed state. The values
        // 1 and 2 are only distinct ints.
        assertEquals(2, SelectorDrawables.createTextColorList(1, 2).getColorForState(pressed, 0));
        assertEquals(1, SelectorDrawables.createTextColorList(1, 2).getColorForState(new int[0], 0));
        StateListDrawable colours = SelectorDrawables.createColorSelector(1, 2);
        colours.setState(new int[]{android.R.attr.state_selected});
        assertEquals(2, ((ColorDrawable) colours.getCurrent()).getColor());
        colours.setState(new int[0]);
        assertEquals(1, ((ColorDrawable) colours.getCurrent()).getColor());

        // Mipmaps are looked up by name, and the second name is shown in the checked state.
        StateListDrawable icons = SelectorDrawables.createDrawableSelector(RuntimeEnvironment.getApplication(), "ic_launcher", "guide");
        icons.setState(new int[]{android.R.attr.state_checked});
        assertEquals(R.mipmap.guide, shadowOf(icons.getCurrent()).getCreatedFromResId());
        icons.setState(new int[0]);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icons.getCurrent()).getCreatedFromResId());
        // A name that matches no mipmap makes the builder return null instead of a half-built
        // selector.
        assertNull(SelectorDrawables.createDrawableSelector(RuntimeEnvironment.getApplication(), "ic_launcher", "no_such_icon"));
    }

    /**
     * The images load asynchronously, so this polls up to 1000 times, 10 ms apart, until all four
     * states are filled in.
     */
    private static StateListDrawable urlSelector(String plain, String chosen) throws Exception {
        StateListDrawable icons = SelectorDrawables.createDrawableFromUrls(RuntimeEnvironment.getApplication(), plain, chosen);
        for (int i = 0; i < 1000 && icons.getStateCount() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return icons;
    }

    @Test
    public void urlSelectorShowsTheChosenImageInEveryStateButTheDefault() throws Exception {
        String[] paths = new String[2];
        // One-pixel PNGs: blue for the default image and red for the chosen one.
        int[] colours = {Color.BLUE, Color.RED};
        for (int i = 0; i < 2; i++) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(new int[]{colours[i]}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = png.getPath();
        }
        // Once cached, the default image's load ends before the others.
        urlSelector(paths[0], paths[0]);
        StateListDrawable icons = urlSelector(paths[0], paths[1]);
        // An entry of 0 is no real state attribute, so setting it matches only the default entry.
        int[] states = {android.R.attr.state_pressed, android.R.attr.state_checked, android.R.attr.state_selected, 0};
        for (int state : states) {
            icons.setState(new int[]{state});
            assertEquals(state == 0 ? Color.BLUE : Color.RED, ((BitmapDrawable) icons.getCurrent()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void imageEngineLoadsIntoItsViewButNotForAFinishedActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File png = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        // Gives the view a size, because Glide waits for the target view's size before loading
        // into it.
        view.layout(0, 0, 8, 8);
        GlideImageEngine.getInstance().loadImage(activity, png.getPath(), view);
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());

        ImageView later = new ImageView(activity);
        later.layout(0, 0, 8, 8);
        // The activity is destroyed before the second load, so the engine must leave the new view
        // empty.
        controller.pause().stop().destroy();
        GlideImageEngine.getInstance().loadImage(activity, png.getPath(), later);
        assertNull(later.getDrawable());
    }
}
