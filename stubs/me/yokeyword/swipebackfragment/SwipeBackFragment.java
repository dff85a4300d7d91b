// Stand-in for me.yokeyword's SwipeBackFragment (not served on Maven Central): the app's pages
// extend it and use nothing beyond androidx Fragment, so it is a plain Fragment (no swipe-back).
package me.yokeyword.swipebackfragment;

import androidx.fragment.app.Fragment;

public class SwipeBackFragment extends Fragment {
}
