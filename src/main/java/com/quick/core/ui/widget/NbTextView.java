package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts of the databinding classes name.
 */
public class NbTextView extends TextView {
    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
