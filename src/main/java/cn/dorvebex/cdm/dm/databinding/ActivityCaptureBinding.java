/*
 * Gives typed access to the single DecoratedBarcodeView in the activity_capture layout. Both
 * inflate overloads build the layout and pass its root to bind. bind looks up that one view, casts
 * the root to LinearLayout and stores both. A null lookup throws a NullPointerException naming
 * dbv_custom.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityCaptureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DecoratedBarcodeView dbvCustom;

  public ActivityCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull DecoratedBarcodeView dbvCustom) {
    this.rootView = rootView;
    this.dbvCustom = dbvCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view tree; the caller must add getRoot() to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.dbv_custom;
      // The generic lookup is assigned to DecoratedBarcodeView, so a view of any other class at
      // dbv_custom fails with ClassCastException here instead of reaching the null check.
      DecoratedBarcodeView dbvCustom = ViewBindings.findChildViewById(rootView, id);
      if (dbvCustom == null) {
        break missingId;
      }

      return new ActivityCaptureBinding((LinearLayout) rootView, dbvCustom);
    }
    // With only one lookup, id can only hold dbv_custom at this point, so that is the name the
    // message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
