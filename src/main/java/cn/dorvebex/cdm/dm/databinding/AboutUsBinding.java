/*
 * Gives typed access to the views of the about_us layout so callers need not look them up by id.
 * Both inflate overloads build the layout and pass its root to bind. bind can also be called
 * directly on a view inflated elsewhere. It finds five child views under that root in a fixed
 * order, casts the root to RelativeLayout and stores everything in final fields. The first id that
 * is not found ends binding with a NullPointerException naming that id.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class AboutUsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final TextView tvCustomerService;

  @NonNull
  public final TextView tvPcHome;

  @NonNull
  public final TextView tvVersion;

  /**
   * Public, so a caller can build an instance from views it already holds; unlike bind, nothing
   * here looks up ids or checks for null.
   */
  public AboutUsBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView content,
      @NonNull LinearLayout headerTop, @NonNull TextView tvCustomerService,
      @NonNull TextView tvPcHome, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.content = content;
    this.headerTop = headerTop;
    this.tvCustomerService = tvCustomerService;
    this.tvPcHome = tvPcHome;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can produce layout params for the root. Attaching
    // is always left to the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutUsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_top;
      LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.tv_customer_service;
      TextView tvCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_pc_home;
      TextView tvPcHome = ViewBindings.findChildViewById(rootView, id);
      if (tvPcHome == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. A root of another type raises
      // ClassCastException here, even after all five lookups succeed.
      return new AboutUsBinding((RelativeLayout) rootView, content, headerTop, tvCustomerService,
          tvPcHome, tvVersion);
    }
    // getResourceName turns the int id into its full resource name, so a missing tv_version shows
    // up in the message as a name ending in id/tv_version rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
