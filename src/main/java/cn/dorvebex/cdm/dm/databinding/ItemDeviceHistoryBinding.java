/*
 * Binds the item_device_history layout: a LinearLayout root with nineteen required TextView
 * children, each kept in a final field. Both inflate methods produce the view from the layout
 * resource and pass it to bind. bind looks up each child by ID in the same order as the
 * constructor's parameters and builds the binding only if every one is found. Otherwise it throws
 * and names the first ID that was missing. A binding is therefore never created with a partial set
 * of views, and holders can read any field without null checks.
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

/**
 * Every field is final and set once in the constructor, so an instance keeps pointing at the views
 * found when it was built. Binding a different view tree needs a new instance from bind.
 */
public final class ItemDeviceHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDabiao;

  @NonNull
  public final TextView tvDabiaoRatio;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDownloadReport;

  @NonNull
  public final TextView tvTanghua;

  @NonNull
  public final TextView tvTanghuaRatio;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvText1;

  @NonNull
  public final TextView tvText10;

  @NonNull
  public final TextView tvText13;

  @NonNull
  public final TextView tvText3;

  @NonNull
  public final TextView tvText5;

  @NonNull
  public final TextView tvText6;

  @NonNull
  public final TextView tvText8;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvXuetang;

  @NonNull
  public final TextView tvXuetangRatio;

  /**
   * All nineteen view parameters share the type TextView, so the compiler cannot catch swapped
   * arguments. The order here must match the call in bind exactly, or fields would point at the
   * wrong views.
   */
  public ItemDeviceHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDabiao,
      @NonNull TextView tvDabiaoRatio, @NonNull TextView tvDetail, @NonNull TextView tvDeviceId,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDownloadReport,
      @NonNull TextView tvTanghua, @NonNull TextView tvTanghuaRatio, @NonNull TextView tvText,
      @NonNull TextView tvText1, @NonNull TextView tvText10, @NonNull TextView tvText13,
      @NonNull TextView tvText3, @NonNull TextView tvText5, @NonNull TextView tvText6,
      @NonNull TextView tvText8, @NonNull TextView tvTime, @NonNull TextView tvXuetang,
      @NonNull TextView tvXuetangRatio) {
    this.rootView = rootView;
    this.tvDabiao = tvDabiao;
    this.tvDabiaoRatio = tvDabiaoRatio;
    this.tvDetail = tvDetail;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
    this.tvDownloadReport = tvDownloadReport;
    this.tvTanghua = tvTanghua;
    this.tvTanghuaRatio = tvTanghuaRatio;
    this.tvText = tvText;
    this.tvText1 = tvText1;
    this.tvText10 = tvText10;
    this.tvText13 = tvText13;
    this.tvText3 = tvText3;
    this.tvText5 = tvText5;
    this.tvText6 = tvText6;
    this.tvText8 = tvText8;
    this.tvTime = tvTime;
    this.tvXuetang = tvXuetang;
    this.tvXuetangRatio = tvXuetangRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot is false and attaching happens
    // below. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_device_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just tried. Checks
    // after that point are skipped.
    missingId: {
      id = R.id.tv_dabiao;
      TextView tvDabiao = ViewBindings.findChildViewById(rootView, id);
      if (tvDabiao == null) {
        break missingId;
      }

      id = R.id.tv_dabiao_ratio;
      TextView tvDabiaoRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvDabiaoRatio == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_download_report;
      TextView tvDownloadReport = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadReport == null) {
        break missingId;
      }

      id = R.id.tv_tanghua;
      TextView tvTanghua = ViewBindings.findChildViewById(rootView, id);
      if (tvTanghua == null) {
        break missingId;
      }

      id = R.id.tv_tanghua_ratio;
      TextView tvTanghuaRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvTanghuaRatio == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The numbered IDs are checked in string order (text1, text10, text13, text3, text5, text6,
      // text8), not numeric order. This only changes which missing view gets reported first.
      id = R.id.tv_text1;
      TextView tvText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvText1 == null) {
        break missingId;
      }

      id = R.id.tv_text10;
      TextView tvText10 = ViewBindings.findChildViewById(rootView, id);
      if (tvText10 == null) {
        break missingId;
      }

      id = R.id.tv_text13;
      TextView tvText13 = ViewBindings.findChildViewById(rootView, id);
      if (tvText13 == null) {
        break missingId;
      }

      id = R.id.tv_text3;
      TextView tvText3 = ViewBindings.findChildViewById(rootView, id);
      if (tvText3 == null) {
        break missingId;
      }

      id = R.id.tv_text5;
      TextView tvText5 = ViewBindings.findChildViewById(rootView, id);
      if (tvText5 == null) {
        break missingId;
      }

      id = R.id.tv_text6;
      TextView tvText6 = ViewBindings.findChildViewById(rootView, id);
      if (tvText6 == null) {
        break missingId;
      }

      id = R.id.tv_text8;
      TextView tvText8 = ViewBindings.findChildViewById(rootView, id);
      if (tvText8 == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_xuetang;
      TextView tvXuetang = ViewBindings.findChildViewById(rootView, id);
      if (tvXuetang == null) {
        break missingId;
      }

      id = R.id.tv_xuetang_ratio;
      TextView tvXuetangRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvXuetangRatio == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ItemDeviceHistoryBinding((LinearLayout) rootView, tvDabiao, tvDabiaoRatio,
          tvDetail, tvDeviceId, tvDeviceName, tvDownloadReport, tvTanghua, tvTanghuaRatio, tvText,
          tvText1, tvText10, tvText13, tvText3, tvText5, tvText6, tvText8, tvTime, tvXuetang,
          tvXuetangRatio);
    }
    // If tv_text13 and tv_time are both absent, the block exits at tv_text13 with id equal to
    // R.id.tv_text13, so only that name appears in the message. tv_time is reported only once
    // tv_text13 exists.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so callers catching other exception types
    // will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
