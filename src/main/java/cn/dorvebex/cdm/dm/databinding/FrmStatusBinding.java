/*
 * Wraps layout frm_status, whose LinearLayout root holds an NbTextView, a DrawableText, an
 * ImageView, a LinearLayout, a ScrollView and two TextViews, each found by id. bind checks those
 * seven ids in field order and throws on the first one absent; otherwise it builds the binding.
 * statusItem is not looked up: it is the root itself, so getRoot and statusItem return the same
 * object. The inflate overloads only create the tree and delegate to bind.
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

public final class FrmStatusBinding implements ViewBinding {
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
   * The same object as rootView. bind takes it from the root instead of a child lookup, so no id
   * check guards it.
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
   * Stores the arguments unchecked. Only bind guarantees that statusItem and rootView are the same
   * view and that the others sit beneath it.
   */
  public FrmStatusBinding(@NonNull LinearLayout rootView, @NonNull NbTextView btnError,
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
  public static FrmStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the addView below does the attaching. A true flag therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frm_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The seven lookups run in the order btn_error, btnRefresh, ivStatus, ll_bg, sv, tv_error,
      // tvStatus. With several missing, the earliest one in this order is reported.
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

      // findChildViewById searches only descendants and could not return the root, so the root is
      // used directly. This line cannot break out of the block, but it throws ClassCastException
      // if the root is not a LinearLayout.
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

      return new FrmStatusBinding((LinearLayout) rootView, btnError, btnRefresh, ivStatus, llBg,
          statusItem, sv, tvError, tvStatus);
    }
    // Resolves the id left by the failed lookup into its resource name and throws. No binding is
    // returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
