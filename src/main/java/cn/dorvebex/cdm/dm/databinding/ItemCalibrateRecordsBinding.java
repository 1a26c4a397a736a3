/*
 * Binds the item_calibrate_records layout to three typed TextView references under a LinearLayout
 * root. Both inflate methods end in bind. bind checks the children in a fixed order and stops at
 * the first one that is absent, so a binding only exists when all three views were found. Callers
 * either inflate a fresh view here or pass an existing one, such as a recycled item view, to bind.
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

public final class ItemCalibrateRecordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvGlucose;

  @NonNull
  public final TextView tvTime;

  public ItemCalibrateRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeviceType, @NonNull TextView tvGlucose, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvDeviceType = tvDeviceType;
    this.tvGlucose = tvGlucose;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalibrateRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalibrateRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching is done explicitly below. If attachToParent is true
    // while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_calibrate_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalibrateRecordsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv_device_type;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tv_glucose;
      TextView tvGlucose = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucose == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all three lookups returned a view. The cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ItemCalibrateRecordsBinding((LinearLayout) rootView, tvDeviceType, tvGlucose,
          tvTime);
    }
    // For example, if tv_glucose is absent, id was last set to R.id.tv_glucose, so the message
    // names it and tv_time is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
