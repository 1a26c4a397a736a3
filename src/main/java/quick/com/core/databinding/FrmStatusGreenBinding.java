/*
 * Binds the frm_status_green layout with the same fields, ids and lookup order as
 * FrmStatusBinding; only the layout resource differs. bind searches seven ids below the
 * LinearLayout root and throws naming the first absent one. statusItem is the root itself rather
 * than a found child, so it and rootView are one object. The two classes are separate types, so
 * one cannot stand in for the other even though their fields match.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quick.core.ui.widget.DrawableText;
import com.quick.core.ui.widget.NbTextView;

import quick.com.core.R;

public final class FrmStatusGreenBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final NbTextView btnError;

    @NonNull
    public final DrawableText btnRefresh;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final LinearLayout llBg;

    /**
     * Holds the root, not a child, so anything done to statusItem is done to rootView.
     */
    @NonNull
    public final LinearLayout statusItem;

    @NonNull
    public final ScrollView sv;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvStatus;

    /**
     * No argument is checked; bind supplies the same root for rootView and statusItem.
     */
    public FrmStatusGreenBinding(@NonNull LinearLayout rootView, @NonNull NbTextView btnError,
            @NonNull DrawableText btnRefresh, @NonNull ImageView ivStatus,
            @NonNull LinearLayout llBg, @NonNull LinearLayout statusItem, @NonNull ScrollView sv,
            @NonNull TextView tvError, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnError = btnError;
        this.btnRefresh = btnRefresh;
        this.ivStatus = ivStatus;
        this.llBg = llBg;
        this.statusItem = statusItem;
        this.sv = sv;
        this.tvError = tvError;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmStatusGreenBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrmStatusGreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout's root because attachToRoot is false. When attachToParent is true,
        // addView attaches it and parent must be non-null.
        View root = inflater.inflate(R.layout.frm_status_green, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmStatusGreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // btn_error is checked first, so a layout missing every id reports btn_error.
            id = R.id.btn_error;
            NbTextView btnError = ViewBindings.findChildViewById(rootView, id);
            if (btnError == null) {
                break missingId;
            }

            id = R.id.btnRefresh;
            DrawableText btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            id = R.id.ll_bg;
            LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
            if (llBg == null) {
                break missingId;
            }

            // The root layout itself is the status item
            LinearLayout statusItem = (LinearLayout) rootView;

            // Because statusItem is the cast root, the layout need not define a statusItem id; the
            // checks continue with sv.
            id = R.id.sv;
            ScrollView sv = ViewBindings.findChildViewById(rootView, id);
            if (sv == null) {
                break missingId;
            }

            id = R.id.tv_error;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // The root was already cast for statusItem after ll_bg was found, so a root that is
            // not a LinearLayout fails there with ClassCastException.
            return new FrmStatusGreenBinding((LinearLayout) rootView, btnError, btnRefresh, ivStatus,
                    llBg, statusItem, sv, tvError, tvStatus);
        }
        // If tvStatus alone is missing, six lookups pass, the seventh breaks, and the message
        // names tvStatus.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
