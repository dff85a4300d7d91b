package com.obdara.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.uiconfig.LayoutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import config.AppConfig;
import state.AppState;

/**
 * The app's start, run by build-tools/start.sh (not a test: surefire's default includes skip it).
 * MainActivity starts with the shipped config, which points at the backend stand-in on
 * 127.0.0.1:8787, its home set to the native main page that the stand-in's web home page links to
 * (a WebView draws nothing under Robolectric). Once the splash is gone and the page has loaded it
 * prints what the screen shows and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.homePageType = 1;
        config.homeUrl = config.serverUrl + "native/main.html";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while ((activity.getSupportFragmentManager().findFragmentByTag("splash") != null || !AppState.mainReady)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("splash gone: " + (activity.getSupportFragmentManager().findFragmentByTag("splash") == null)
                + ", home page loaded: " + AppState.mainReady);
        System.out.println("screen:");
        print(activity.findViewById(R.id.main_content));
        System.out.println("drawer:");
        ListView menu = activity.findViewById(R.id.main_left_menu).findViewById(R.id.listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + ((LayoutItem) menu.getAdapter().getItem(i)).getTitle());
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The texts of the TextViews under view that are on screen, and a WebView's URL. */
    private static void print(View view) {
        if (!view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  web page " + ((WebView) view).getUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
