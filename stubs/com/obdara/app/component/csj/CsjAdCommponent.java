// Stand-in for the CSJ content component (Pangle short video "DP", short drama "DJX" and novel SDKs,
// not served): each init starts its content SDK, and each page is a plain placeholder fragment, or
// null when its SDK was not started.
package com.obdara.app.component.csj;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CsjAdCommponent {
    private static boolean dpStarted;
    private static boolean djxStarted;
    private static boolean novStarted;

    public static void initCsjDPSdk(Context context) {
        dpStarted = true;
    }

    public static void initDJXSdk(Context context) {
        djxStarted = true;
    }

    public static void initNovSdk(Context context) {
        novStarted = true;
    }

    public static Fragment getDPView() {
        return dpStarted ? ContentFragment.of("Short video feed") : null;
    }

    public static Fragment getDPGridView(String type) {
        return dpStarted ? ContentFragment.of("Short video grid " + type) : null;
    }

    public static Fragment createDramaHome(int defaultUnlock, int lockSet) {
        return djxStarted ? ContentFragment.of("Drama home") : null;
    }

    public static Fragment getDJXView(int defaultUnlock, int lockSet) {
        return djxStarted ? ContentFragment.of("Drama feed") : null;
    }

    public static Fragment openDramaDetail(long id, int index, int currentDuration, String from, int defaultUnlock, int lockSet) {
        return djxStarted ? ContentFragment.of("Drama " + id + " episode " + index) : null;
    }

    public static Fragment createStoryHome(Context context, String json) {
        return novStarted ? ContentFragment.of("Stories") : null;
    }

    /** The placeholder page: its title on a plain background. */
    public static class ContentFragment extends Fragment {
        static ContentFragment of(String title) {
            ContentFragment fragment = new ContentFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(requireArguments().getString("title"));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
            return view;
        }
    }
}
