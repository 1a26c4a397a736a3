/*
 * Wraps an already inflated view whose root must be a LinearLayout and exposes it through the
 * ViewBinding interface. It looks up no children and has no inflate method, so the caller supplies
 * the view.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncLoadingProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public IncLoadingProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncLoadingProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is not a LinearLayout.
    return new IncLoadingProgressBinding((LinearLayout) rootView);
  }
}
