package com.telnelix.pacifica.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Entry animation of list rows: the row fades in while sliding in from the side, from the left
 * on even positions and from the right on odd ones.
 */
public class Animation {

    public static void listAnimation(Context context, View view, int position) {
        float fromX = (position % 2 == 0) ? -0.3f : 0.3f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(
                android.view.animation.Animation.RELATIVE_TO_SELF, fromX,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(400);
        view.startAnimation(set);
    }
}
