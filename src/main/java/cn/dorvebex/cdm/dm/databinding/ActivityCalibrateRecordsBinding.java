/*
 * Gives typed access to the views of the activity_calibrate_records layout. Both inflate overloads
 * build the layout and pass its root to bind. bind finds the header view and wraps it in a
 * TitlebarCommonBinding, then finds the header_top RelativeLayout and the RecyclerView. A null
 * result for any of these throws a NullPointerException naming the id. Otherwise the root is cast
 * to LinearLayout and all references are stored in final fields.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityCalibrateRecordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  /**
   * Only the RecyclerView reference is stored; no adapter or layout manager is set here, so the
   * caller must attach both before any items can appear.
   */
  @NonNull
  public final RecyclerView recyclerview;

  public ActivityCalibrateRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrateRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrateRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater derive layout params; attachToParent true is honoured by
    // the addView call below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_calibrate_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrateRecordsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Wrapped before header_top and recyclerview are looked up, so an exception from this call
      // comes ahead of either of those ids being checked.
      TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // Argument order matches the constructor; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActivityCalibrateRecordsBinding((LinearLayout) rootView, headerBinding, headerTop,
          recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
