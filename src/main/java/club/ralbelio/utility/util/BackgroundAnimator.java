/*
 * Runs one endless animator per attach that moves and fades the background on every frame. detach
 * stops it and puts the view back.
 */
package club.ralbelio.utility.util;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import club.ralbelio.utility.R;

/**
 * Tints the background in the theme's accent colour and lets it rise from the bottom guide to
 * the top one, fading, over and over.
 */
public class BackgroundAnimator {

    private ValueAnimator animator;

    public void attach(View top, View bottom, ImageView background, Resources.Theme theme) {
        TypedValue accent = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, accent, true);
        background.setColorFilter(accent.data);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The guides are read on each frame, so layout changes are followed. Example: with top
            // at y 100 and bottom at 900, halfway gives translation -400 and alpha 0.65, and the
            // end gives -800 and 0.3. The cycle then restarts at 0 and 1.
            background.setTranslationY((top.getY() - bottom.getY()) * fraction);
            background.setAlpha(1f - 0.7f * fraction);
        });
        animator.start();
    }

    public void detach(ImageView background) {
        // attach must have run first, since animator is only set there.
        animator.cancel();
        background.setTranslationY(0f);
        background.setAlpha(1f);
    }
}
