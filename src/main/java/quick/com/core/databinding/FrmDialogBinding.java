/*
 * Binds the frm_dialog layout: a LinearLayout root holding title, message and content containers
 * plus positive and negative buttons. Both inflate overloads lead into bind. bind resolves the
 * eight children in a fixed order and throws on the first one it cannot find, naming its resource.
 * The resulting holder never changes and exposes each view as a public final field.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * Typed as LinearLayout because bind assigns the R.id.line lookup to a LinearLayout. A layout
   * that declares another view class under that ID fails with ClassCastException at that
   * assignment.
   */
  @NonNull
  public final LinearLayout line;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llNegative;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  public FrmDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull LinearLayout line, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llNegative, @NonNull LinearLayout llTitle, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.line = line;
    this.llContent = llContent;
    this.llNegative = llNegative;
    this.llTitle = llTitle;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation. With no parent, the root's layout_ attributes have no container to build
    // layout params from, so they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frm_dialog, parent, false);
    // A true attachToParent needs a non-null parent. The view is added after inflation so that the
    // inflated root, not the parent, is what reaches bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The lookup order decides which view is named when several are missing. Only the first
      // absent one, starting with btn_negative, appears in the exception.
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_negative;
      LinearLayout llNegative = ViewBindings.findChildViewById(rootView, id);
      if (llNegative == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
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

      // All eight lookups succeeded. The root cast expects a LinearLayout and throws
      // ClassCastException for any other root passed to bind.
      return new FrmDialogBinding((LinearLayout) rootView, btnNegative, btnPositive, line,
          llContent, llNegative, llTitle, tvMessage, tvTitle);
    }
    // id still holds the failed lookup, so the message names exactly that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
