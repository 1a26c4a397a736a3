/*
 * Wraps the views of layout frm_nb_style1 so callers reach each child through a typed final field
 * instead of repeated lookups. Both inflate overloads create the view tree and hand its root to
 * bind. bind looks up all seventeen child views by id and calls the constructor only after every
 * lookup has succeeded, so no field of a returned object is null. A layout missing any of those
 * ids makes bind throw instead of returning a partly filled object. getRoot returns the outer
 * LinearLayout, which is the view a caller attaches to a window or container.
 */
package cn.dorvebex.cdm.dm.databinding;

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

import cn.dorvebex.cdm.dm.R;

import com.quick.core.ui.widget.DrawableText;
import com.quick.core.ui.widget.NbImageView;
import com.quick.core.ui.widget.NbTextView;

public final class FrmNbStyle1Binding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot. bind fills it by casting the view it
   * was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout line;

  /**
   * 自定义标题部分
   */
  @NonNull
  public final FrameLayout nbCustomTitleLayout;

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

  @NonNull
  public final RelativeLayout nbRoot;

  @NonNull
  public final TextView nbTitle;

  @NonNull
  public final TextView nbTitle2;

  @NonNull
  public final LinearLayout rlTitle;

  /**
   * Stores the given views without checking them. Going through bind ensures every argument was
   * found in the same view tree, while calling this constructor directly can mix views from
   * different trees.
   */
  public FrmNbStyle1Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull LinearLayout line, @NonNull FrameLayout nbCustomTitleLayout,
      @NonNull NbImageView nbLeftIv1, @NonNull NbImageView nbLeftIv2,
      @NonNull DrawableText nbLeftTv1, @NonNull NbTextView nbLeftTv2,
      @NonNull NbImageView nbRightIv1, @NonNull NbImageView nbRightIv2,
      @NonNull NbImageView nbRightIv3, @NonNull NbImageView nbRightIv4,
      @NonNull NbTextView nbRightTv1, @NonNull NbTextView nbRightTv2,
      @NonNull RelativeLayout nbRoot, @NonNull TextView nbTitle, @NonNull TextView nbTitle2,
      @NonNull LinearLayout rlTitle) {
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmNbStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root's layout parameters from the XML are therefore not
    // resolved against any container, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmNbStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent's type without adding the view. The addView below does the attaching, so a caller
    // passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.frm_nb_style1, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs. If a required id is missing, the view is already
      // inside parent when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmNbStyle1Binding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the block it still holds the resource
    // id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, so reaching the return inside it means
    // every lookup succeeded. Lookups run in field order, so when several ids are missing only the
    // first one checked is reported.
    missingId: {
      id = R.id.iv_arrow;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no such view exists or rootView is not a ViewGroup. A found view of another
      // class throws ClassCastException at this assignment.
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

      // Runs only after all seventeen lookups have returned non-null views. A root that is not a
      // LinearLayout throws ClassCastException at this cast.
      return new FrmNbStyle1Binding((LinearLayout) rootView, ivArrow, line, nbCustomTitleLayout,
          nbLeftIv1, nbLeftIv2, nbLeftTv1, nbLeftTv2, nbRightIv1, nbRightIv2, nbRightIv3, nbRightIv4,
          nbRightTv1, nbRightTv2, nbRoot, nbTitle, nbTitle2, rlTitle);
    }
    // Converts the int id left by the failed lookup into its full resource name, of the form
    // package:type/entry, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path. The message joins the fixed prefix with the resource
    // name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
