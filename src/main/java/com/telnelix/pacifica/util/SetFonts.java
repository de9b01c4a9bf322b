package com.telnelix.pacifica.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.telnelix.pacifica.Config;

/**
 * Gives a plain widget (e.g. a Button) the app font, Config.FONT_STYLE from assets.
 */
public class SetFonts {

    public static void setFonts(Context context, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), Config.FONT_STYLE));
    }
}
