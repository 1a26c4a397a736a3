/*
 * Gives typed access to the views of the activity_choice_way layout. Both inflate overloads build
 * the layout and pass its root to bind. bind first finds the header view and wraps it in a
 * TitlebarCommonBinding. It then finds header_top, two ImageViews and two TextViews in a fixed
 * order. The first id not found ends binding with a NullPointerException naming it; otherwise the
 * root is cast to LinearLayout and each reference is stored once in a final field.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityChoiceWayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView imgDevice2;

  @NonNull
  public final TextView tvToInput;

  @NonNull
  public final TextView tvToScan;

  /**
   * Public, so views already in hand can be wrapped directly; no lookup or null check is done on
   * this path.
   */
  public ActivityChoiceWayBinding(@NonNull LinearLayout rootView,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull ImageView imgDevice, @NonNull ImageView imgDevice2, @NonNull TextView tvToInput,
      @NonNull TextView tvToScan) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.imgDevice = imgDevice;
    this.imgDevice2 = imgDevice2;
    this.tvToInput = tvToInput;
    this.tvToScan = tvToScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params. Attachment happens in the next
    // step, so passing attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_choice_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoiceWayBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Bound before the remaining five lookups, so anything this call throws surfaces before
      // header_top or the image and text views are checked.
      TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.img_device;
      ImageView imgDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice == null) {
        break missingId;
      }

      // img_device2 is a separate id from img_device; each needs its own ImageView in the layout,
      // and a missing second one alone is enough to stop binding.
      id = R.id.img_device2;
      ImageView imgDevice2 = ViewBindings.findChildViewById(rootView, id);
      if (imgDevice2 == null) {
        break missingId;
      }

      id = R.id.tv_to_input;
      TextView tvToInput = ViewBindings.findChildViewById(rootView, id);
      if (tvToInput == null) {
        break missingId;
      }

      id = R.id.tv_to_scan;
      TextView tvToScan = ViewBindings.findChildViewById(rootView, id);
      if (tvToScan == null) {
        break missingId;
      }

      // Arguments follow the constructor order. The two ImageViews and the two TextViews share
      // types, so swapping either pair compiles but points a field at the wrong view.
      return new ActivityChoiceWayBinding((LinearLayout) rootView, headerBinding, headerTop,
          imgDevice, imgDevice2, tvToInput, tvToScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
