/*
 * Binds the views of the frm_nb_style1 layout to typed public fields, so callers reach each child
 * without their own findViewById calls. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind looks up seventeen child ids in a fixed order and stops at the first one it cannot find,
 * throwing with that id's resource name. It calls the constructor only when every lookup succeeds.
 * The root must be a LinearLayout, since bind casts it to one.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quick.core.ui.widget.DrawableText;
import com.quick.core.ui.widget.NbImageView;
import com.quick.core.ui.widget.NbTextView;

import quick.com.core.R;

/**
 * 标题栏样式1
 */

public final class FrmNbStyle1Binding implements ViewBinding {
    /**
     * Outer LinearLayout of the layout and the view getRoot returns; this, not nbRoot, is the view
     * that goes into a parent.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final LinearLayout line;

    @NonNull
    public final FrameLayout nbCustomTitleLayout;

    /**
     * Every numbered image and text slot from here on is required: bind throws if the layout lacks
     * any one of them, even a slot a screen never shows.
     */
    @NonNull
    public final NbImageView nbLeftIv1;

    @NonNull
    public final NbImageView nbLeftIv2;

    @NonNull
    public final DrawableText nbLeftTv1;

    @NonNull
    public final NbTextView nbLeftTv2;

    @NonNull
    public final NbImageView nbRightIv1;

    @NonNull
    public final NbImageView nbRightIv2;

    @NonNull
    public final NbImageView nbRightIv3;

    @NonNull
    public final NbImageView nbRightIv4;

    @NonNull
    public final NbTextView nbRightTv1;

    @NonNull
    public final NbTextView nbRightTv2;

    /**
     * A RelativeLayout found by id below the root; it is a different view from rootView, which is
     * the outer LinearLayout.
     */
    @NonNull
    public final RelativeLayout nbRoot;

    @NonNull
    public final TextView nbTitle;

    @NonNull
    public final TextView nbTitle2;

    @NonNull
    public final LinearLayout rlTitle;

    /**
     * Stores its arguments as given, with no checks; bind is the path that ensures none is null
     * and that each came from this layout's ids.
     */
    public FrmNbStyle1Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
                              @NonNull LinearLayout line, @NonNull FrameLayout nbCustomTitleLayout,
                              @NonNull NbImageView nbLeftIv1, @NonNull NbImageView nbLeftIv2,
                              @NonNull DrawableText nbLeftTv1, @NonNull NbTextView nbLeftTv2,
                              @NonNull NbImageView nbRightIv1, @NonNull NbImageView nbRightIv2,
                              @NonNull NbImageView nbRightIv3, @NonNull NbImageView nbRightIv4,
                              @NonNull NbTextView nbRightTv1, @NonNull NbTextView nbRightTv2,
                              @NonNull RelativeLayout nbRoot, @NonNull TextView nbTitle,
                              @NonNull TextView nbTitle2, @NonNull LinearLayout rlTitle) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.line = line;
        this.nbCustomTitleLayout = nbCustomTitleLayout;
        this.nbLeftIv1 = nbLeftIv1;
        this.nbLeftIv2 = nbLeftIv2;
        this.nbLeftTv1 = nbLeftTv1;
        this.nbLeftTv2 = nbLeftTv2;
        this.nbRightIv1 = nbRightIv1;
        this.nbRightIv2 = nbRightIv2;
        this.nbRightIv3 = nbRightIv3;
        this.nbRightIv4 = nbRightIv4;
        this.nbRightTv1 = nbRightTv1;
        this.nbRightTv2 = nbRightTv2;
        this.nbRoot = nbRoot;
        this.nbTitle = nbTitle;
        this.nbTitle2 = nbTitle2;
        this.rlTitle = rlTitle;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_width and layout_height attributes are not turned into
     * layout params, and the caller must add the root to a hierarchy itself.
     */
    @NonNull
    public static FrmNbStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false because attaching through the inflater would return the
     * parent instead of the layout's root, which bind needs. The parent still supplies layout
     * params, and addView does the attaching. When attachToParent is true, parent must not be
     * null.
     */
    @NonNull
    public static FrmNbStyle1Binding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_nb_style1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id before searching, so when a break leaves the labeled block, id still
     * holds the id that was not found. For example, if the layout lacked nbLeftIv2, the first four
     * lookups succeed, the fifth breaks, and the exception names nbLeftIv2. When several ids are
     * missing, this order decides which one is reported.
     */
    @NonNull
    public static FrmNbStyle1Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_arrow;
            // findChildViewById returns null on no match instead of throwing, which lets every
            // check go to the one error path below. Its result type follows the variable it is
            // assigned to, so a view of another class under this id fails here with
            // ClassCastException.
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.line;
            LinearLayout line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.nbCustomTitleLayout;
            FrameLayout nbCustomTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (nbCustomTitleLayout == null) {
                break missingId;
            }

            id = R.id.nbLeftIv1;
            NbImageView nbLeftIv1 = ViewBindings.findChildViewById(rootView, id);
            if (nbLeftIv1 == null) {
                break missingId;
            }

            id = R.id.nbLeftIv2;
            NbImageView nbLeftIv2 = ViewBindings.findChildViewById(rootView, id);
            if (nbLeftIv2 == null) {
                break missingId;
            }

            id = R.id.nbLeftTv1;
            DrawableText nbLeftTv1 = ViewBindings.findChildViewById(rootView, id);
            if (nbLeftTv1 == null) {
                break missingId;
            }

            id = R.id.nbLeftTv2;
            NbTextView nbLeftTv2 = ViewBindings.findChildViewById(rootView, id);
            if (nbLeftTv2 == null) {
                break missingId;
            }

            id = R.id.nbRightIv1;
            NbImageView nbRightIv1 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightIv1 == null) {
                break missingId;
            }

            id = R.id.nbRightIv2;
            NbImageView nbRightIv2 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightIv2 == null) {
                break missingId;
            }

            id = R.id.nbRightIv3;
            NbImageView nbRightIv3 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightIv3 == null) {
                break missingId;
            }

            id = R.id.nbRightIv4;
            NbImageView nbRightIv4 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightIv4 == null) {
                break missingId;
            }

            id = R.id.nbRightTv1;
            NbTextView nbRightTv1 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightTv1 == null) {
                break missingId;
            }

            id = R.id.nbRightTv2;
            NbTextView nbRightTv2 = ViewBindings.findChildViewById(rootView, id);
            if (nbRightTv2 == null) {
                break missingId;
            }

            id = R.id.nbRoot;
            RelativeLayout nbRoot = ViewBindings.findChildViewById(rootView, id);
            if (nbRoot == null) {
                break missingId;
            }

            id = R.id.nbTitle;
            TextView nbTitle = ViewBindings.findChildViewById(rootView, id);
            if (nbTitle == null) {
                break missingId;
            }

            id = R.id.nbTitle2;
            TextView nbTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (nbTitle2 == null) {
                break missingId;
            }

            id = R.id.rl_title;
            LinearLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups succeed; the cast requires the layout's top
            // element to be a LinearLayout.
            return new FrmNbStyle1Binding((LinearLayout) rootView, ivArrow, line, nbCustomTitleLayout,
                    nbLeftIv1, nbLeftIv2, nbLeftTv1, nbLeftTv2, nbRightIv1, nbRightIv2, nbRightIv3,
                    nbRightIv4, nbRightTv1, nbRightTv2, nbRoot, nbTitle, nbTitle2, rlTitle);
        }
        // getResourceName returns the full resource name, of the form package:id/nbTitle2, so the
        // NullPointerException message names the exact view the layout is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
