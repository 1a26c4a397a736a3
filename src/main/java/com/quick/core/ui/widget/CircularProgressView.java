package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The View the layouts of the databinding classes name.
 */
public class CircularProgressView extends View {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
