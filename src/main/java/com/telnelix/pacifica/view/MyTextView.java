/*
 * A TextView whose two constructors both hand the finished view to SetFonts.setFonts, so views
 * inflated from XML and views built in code get the same font.
 */
package com.telnelix.pacifica.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telnelix.pacifica.util.SetFonts;

/**
 * TextView in the app font (Config.FONT_STYLE from assets).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SetFonts.setFonts(getContext(), this);
    }
}
