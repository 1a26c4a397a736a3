package com.quick.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the layouts of the databinding classes name.
 */
public class NbImageView extends ImageView {
    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
