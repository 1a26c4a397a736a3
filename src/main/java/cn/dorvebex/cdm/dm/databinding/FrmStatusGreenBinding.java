/*
 * Wraps layout frm_status_green with the same child ids, types and order of lookups as
 * FrmStatusBinding, so code written against one can use the other's field names. bind checks seven
 * ids beneath the LinearLayout root, throws a NullPointerException naming the first one missing,
 * and otherwise builds the binding. statusItem is the root itself, not a looked-up child, so it
 * always equals the object getRoot returns. Both inflate overloads create the tree from
 * frm_status_green and delegate to bind.
 */
package cn.dorvebex.cdm.dm.databinding;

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

import cn.dorvebex.cdm.dm.R;

import com.quick.core.ui.widget.DrawableText;
import com.quick.core.ui.widget.NbTextView;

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
   * Holds the same reference as rootView. bind fills it by casting the root, not by searching for
   * an id.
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
   * Assigns the arguments without checks. Calling bind is what ensures every view comes from one
   * tree and that statusItem is that tree's root.
   */
  public FrmStatusGreenBinding(@NonNull LinearLayout rootView, @NonNull NbTextView btnError,
      @NonNull DrawableText btnRefresh, @NonNull ImageView ivStatus, @NonNull LinearLayout llBg,
      @NonNull LinearLayout statusItem, @NonNull ScrollView sv, @NonNull TextView tvError,
      @NonNull TextView tvStatus) {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmStatusGreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only guides layout params here, and the addView below attaches the view. Passing true
    // with a null parent fails at that call.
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
      // Lookups run in field order. If both btn_error and tvStatus were missing, only btn_error
      // would be named in the exception.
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

      // The root is taken directly because findChildViewById searches only descendants. No break
      // can happen here, but a root of another type throws ClassCastException.
      LinearLayout statusItem = (LinearLayout) rootView;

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

      return new FrmStatusGreenBinding((LinearLayout) rootView, btnError, btnRefresh, ivStatus, llBg,
          statusItem, sv, tvError, tvStatus);
    }
    // Converts the id of the failed lookup into its resource name for the message. This path never
    // returns a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
