/*
 * Only forwards the layout's attributes, so it inflates from XML and behaves as a plain View; it
 * has no one-argument constructor.
 */
package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View named by the layouts of the databinding classes.
 */
public class CircularProgressView extends View {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
