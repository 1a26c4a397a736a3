/*
 * Binds the frm_base layout, whose LinearLayout root holds a FrameLayout with the id baseContent.
 * inflate builds the tree and calls bind, which throws a NullPointerException naming baseContent
 * if that view is absent.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class FrmBaseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout baseContent;

  /**
   * bind casts the layout root for this field, so it is the same object as rootView.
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
    // Returns the layout's root rather than parent, because attaching is done separately below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frm_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmBaseBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Only one child is looked up, so a failure here always reports baseContent.
      id = R.id.baseContent;
      FrameLayout baseContent = ViewBindings.findChildViewById(rootView, id);
      if (baseContent == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a missing child is reported before a wrong root type
      // would raise a ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FrmBaseBinding((LinearLayout) rootView, baseContent, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
