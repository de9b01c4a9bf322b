/*
 * A text view that keeps the app font set up by its parent class and then draws it bold, because
 * each constructor lets the parent finish before adding bold.
 */
package com.telnelix.pacifica.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * MyTextView drawn bold.
 */
public class MyBoldTextView extends MyTextView {

    public MyBoldTextView(Context context) {
        super(context);
        init();
    }

    public MyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
