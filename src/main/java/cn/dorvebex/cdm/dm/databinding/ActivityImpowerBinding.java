/*
 * Wraps the views of the activity_impower layout, including a nested title bar binding, so callers
 * reach them through final fields. inflate inflates the layout, optionally adds it to a parent,
 * and passes the tree to bind. bind finds each required child in field order and throws on the
 * first missing one, naming its resource. The header field holds a TitlebarCommonBinding built
 * over the included header view rather than the raw view, so that part's views are reached one
 * level deeper.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityImpowerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a second binding over the included header view, so the title bar's own views are reached
   * through header rather than as fields of this class.
   */
  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight1;

  @NonNull
  public final ImageView imgRight2;

  @NonNull
  public final ImageView imgRight3;

  @NonNull
  public final ImageView imgRight4;

  @NonNull
  public final RelativeLayout layoutAddress;

  @NonNull
  public final RelativeLayout layoutBluetooth;

  @NonNull
  public final RelativeLayout layoutCall;

  @NonNull
  public final RelativeLayout layoutPicture;

  @NonNull
  public final RelativeLayout layoutReadWrite;

  public ActivityImpowerBinding(@NonNull LinearLayout rootView,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull ImageView imgRight, @NonNull ImageView imgRight1, @NonNull ImageView imgRight2,
      @NonNull ImageView imgRight3, @NonNull ImageView imgRight4,
      @NonNull RelativeLayout layoutAddress, @NonNull RelativeLayout layoutBluetooth,
      @NonNull RelativeLayout layoutCall, @NonNull RelativeLayout layoutPicture,
      @NonNull RelativeLayout layoutReadWrite) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.imgRight = imgRight;
    this.imgRight1 = imgRight1;
    this.imgRight2 = imgRight2;
    this.imgRight3 = imgRight3;
    this.imgRight4 = imgRight4;
    this.layoutAddress = layoutAddress;
    this.layoutBluetooth = layoutBluetooth;
    this.layoutCall = layoutCall;
    this.layoutPicture = layoutPicture;
    this.layoutReadWrite = layoutReadWrite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImpowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImpowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_impower, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImpowerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built as soon as header is found and before the remaining lookups,
      // so it is created even when a view checked later here turns out to be missing and this bind
      // throws.
      TitlebarCommonBinding binding_header = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.img_right;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.img_right1;
      ImageView imgRight1 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight1 == null) {
        break missingId;
      }

      id = R.id.img_right2;
      ImageView imgRight2 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight2 == null) {
        break missingId;
      }

      id = R.id.img_right3;
      ImageView imgRight3 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight3 == null) {
        break missingId;
      }

      id = R.id.img_right4;
      ImageView imgRight4 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight4 == null) {
        break missingId;
      }

      id = R.id.layout_address;
      RelativeLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.layout_bluetooth;
      RelativeLayout layoutBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetooth == null) {
        break missingId;
      }

      id = R.id.layout_call;
      RelativeLayout layoutCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutCall == null) {
        break missingId;
      }

      id = R.id.layout_picture;
      RelativeLayout layoutPicture = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicture == null) {
        break missingId;
      }

      id = R.id.layout_read_write;
      RelativeLayout layoutReadWrite = ViewBindings.findChildViewById(rootView, id);
      if (layoutReadWrite == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, so a layout whose top element is another type
      // fails with ClassCastException only after all lookups have succeeded.
      return new ActivityImpowerBinding((LinearLayout) rootView, binding_header, headerTop, imgRight,
          imgRight1, imgRight2, imgRight3, imgRight4, layoutAddress, layoutBluetooth, layoutCall,
          layoutPicture, layoutReadWrite);
    }
    // Converts the id of the first missing view into its resource name; the exception below
    // carries it, for example ending in id/layout_call when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
