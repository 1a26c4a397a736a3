/*
 * Binds the frm_image_dialog layout: a button, two image views and two text views under a
 * LinearLayout root. inflate creates the tree and hands its root to bind. bind resolves the five
 * children by id and builds the binding, or throws a NullPointerException naming the first id not
 * found.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class FrmImageDialogBinding implements ViewBinding {
  /**
   * Root view of the layout, returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  public FrmImageDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
      @NonNull ImageView iv, @NonNull ImageView ivCancel, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btn = btn;
    this.iv = iv;
    this.ivCancel = ivCancel;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the layout root comes back; when attachToParent is true, parent must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.frm_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmImageDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow the order btn, iv, iv_cancel, tv_message, tv_title. If iv_cancel is
      // missing, the message reports iv_cancel even when the later views are also absent.
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child was found.
      return new FrmImageDialogBinding((LinearLayout) rootView, btn, iv, ivCancel, tvMessage,
          tvTitle);
    }
    // Turns the saved id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
