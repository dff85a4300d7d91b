package anim;

import com.obdara.app.ke.R;

/**
 * Turns the config's splashAnimation number into a window animation style: 1 fades, 2 slides.
 * Any other number gives 0, the default window animation.
 */
public class AnimationResolver {
    public int getAnimationStyle(int animation) {
        switch (animation) {
            case 1:
                return R.style.SplashAnimFade;
            case 2:
                return R.style.SplashAnimSlide;
            default:
                return 0;
        }
    }
}
