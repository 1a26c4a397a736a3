package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

/**
 * Typed references to activity_setting_privacy's views; header is the binding of the included
 * title bar.
 */
public final class ActivitySettingPrivacyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final RelativeLayout layoutAgreement;

  @NonNull
  public final RelativeLayout layoutCancellation;

  @NonNull
  public final RelativeLayout layoutPolicy;

  public ActivitySettingPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull RelativeLayout layoutAgreement, @NonNull RelativeLayout layoutCancellation,
      @NonNull RelativeLayout layoutPolicy) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.layoutAgreement = layoutAgreement;
    this.layoutCancellation = layoutCancellation;
    this.layoutPolicy = layoutPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingPrivacyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      final View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      final TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      final RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      final RelativeLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.layout_cancellation;
      final RelativeLayout layoutCancellation = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancellation == null) {
        break missingId;
      }

      id = R.id.layout_policy;
      final RelativeLayout layoutPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPolicy == null) {
        break missingId;
      }

      return new ActivitySettingPrivacyBinding((LinearLayout) rootView, headerBinding, headerTop,
          layoutAgreement, layoutCancellation, layoutPolicy);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
