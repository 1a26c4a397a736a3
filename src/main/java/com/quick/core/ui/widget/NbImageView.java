/*
 * Only forwards the layout's attributes, so it inflates from XML as a plain ImageView; it has no
 * one-argument constructor.
 */
package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView named by the layouts of the databinding classes.
 */
public class NbImageView extends ImageView {
    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
