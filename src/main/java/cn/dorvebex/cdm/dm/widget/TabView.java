/*
 * Compound tab item inflated from R.layout.tab_view into itself, holding an icon and a title.
 * setIcon and setTitle fill them, and setSelected passes the selection state to both children so
 * their selectors can react.
 */
package cn.dorvebex.cdm.dm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorvebex.cdm.dm.R;

public class TabView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_view, this, true);

        iconView = findViewById(R.id.iconImageView);
        titleView = findViewById(R.id.titleTextView);
    }

    public void setIcon(int resourceId) {
        // A resource id of 0 leaves the current icon in place.
        if (resourceId != 0) {
            iconView.setImageResource(resourceId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // Once hidden, a later non-empty title sets the text but does not make the view
            // visible again.
            titleView.setVisibility(View.GONE);
        }
    }
}
