/*
 * Each constructor runs init after the MyTextView constructor, turning on inter-word justification
 * where the platform supports it.
 */
package com.telnelix.pacifica.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * MyTextView whose paragraphs are justified (from Android 8.0; older versions keep them
 * left-aligned).
 */
public class JustifiedTextView extends MyTextView {

    public JustifiedTextView(Context context) {
        super(context);
        init();
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setJustificationMode exists only from API 26, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
