/*
 * Wraps the item_system_hint_pop layout: a LinearLayout root holding text views with the ids
 * tv_cancel, tv_confirm, tv_message and tv_title, exposed as camel-case fields. inflate creates
 * the tree from this layout and hands it to bind, which needs all four views before it returns an
 * instance. The same ids are used by the other pop layouts, but this class only ever inflates its
 * own layout, so its fields never point into another dialog's tree.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ItemSystemHintPopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the four views unchecked; only bind confirms each one was found.
   */
  public ItemSystemHintPopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSystemHintPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSystemHintPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets matching layout parameters. Attaching happens
    // below, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_system_hint_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Tries tv_cancel, tv_confirm, tv_message and then tv_title, and leaves at the first one
   * missing. The id left at that point is the one reported, so later gaps stay hidden until it is
   * fixed.
   */
  @NonNull
  public static ItemSystemHintPopBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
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

      // All four views were found; the root must be a LinearLayout or this cast throws.
      return new ItemSystemHintPopBinding((LinearLayout) rootView, tvCancel, tvConfirm, tvMessage,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
