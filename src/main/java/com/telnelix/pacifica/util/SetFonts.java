package com.telnelix.pacifica.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.telnelix.pacifica.Config;

/**
 * Gives a widget (a Button, a MyTextView) the app font, Config.FONT_STYLE from assets.
 */
public class SetFonts {

    /** Read from assets once; every MyTextView shares it. */
    private static Typeface typeface;

    public static void setFonts(Context context, TextView view) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), Config.FONT_STYLE);
        }
        view.setTypeface(typeface);
    }
}
