/*
 * Wraps layout frm_select_adapter, a LinearLayout root with an ImageView under id iv and a
 * TextView under id tv. bind looks up both beneath the root, iv first, and builds the binding only
 * when both are present. If either is missing, it throws a NullPointerException naming that id.
 * Each inflate overload ends in bind, so inflating and binding an existing view go through the
 * same checks.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class FrmSelectAdapterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tv;

  public FrmSelectAdapterBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv,
      @NonNull TextView tv) {
    this.rootView = rootView;
    this.iv = iv;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmSelectAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmSelectAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater produce matching layout params. The view is added only by
    // the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frm_select_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmSelectAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Both lookups succeeded by this point. A root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FrmSelectAdapterBinding((LinearLayout) rootView, iv, tv);
    }
    // Resolves the id of whichever lookup failed, iv or tv, into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
