/*
 * Binds the frm_base layout, whose LinearLayout root wraps a FrameLayout that bind finds by ID.
 * The inflate overloads create the tree and delegate to bind, which returns a holder for the root
 * and that one child that never changes.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmBaseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout baseContent;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  public FrmBaseBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout baseContent,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.baseContent = baseContent;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the returned view is the layout root even when a
    // parent is given. If attachToParent is true and parent is null, the call to addView throws.
    View root = inflater.inflate(R.layout.frm_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmBaseBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.baseContent;
      FrameLayout baseContent = ViewBindings.findChildViewById(rootView, id);
      if (baseContent == null) {
        break missingId;
      }

      // This cast comes after the baseContent lookup. A missing child is therefore reported before
      // a wrong root type is detected.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FrmBaseBinding((LinearLayout) rootView, baseContent, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
