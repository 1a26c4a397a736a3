/*
 * Only forwards the layout's attributes, so it inflates from XML as a plain TextView; it has no
 * one-argument constructor.
 */
package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView named by the layouts of the databinding classes.
 */
public class DrawableText extends TextView {
    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
