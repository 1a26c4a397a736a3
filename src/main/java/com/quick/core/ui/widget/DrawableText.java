package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts of the databinding classes name.
 */
public class DrawableText extends TextView {
    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
