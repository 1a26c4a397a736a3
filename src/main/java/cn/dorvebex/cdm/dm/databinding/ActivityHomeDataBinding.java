/*
 * Wraps the views of the activity_home_data layout in one object, so callers reach each view
 * through a final field instead of repeated id lookups. inflate inflates the layout, optionally
 * adds it to a parent, and hands the new tree to bind. bind can also be called directly on a tree
 * inflated elsewhere. bind looks up each required child in a fixed order and builds the object
 * only when all are found; the first missing one aborts the bind with an exception naming its
 * resource. Once built, the object holds only view references and no other state.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.widget.CustomLineChart;

/**
 * Every field is final and set once in the constructor, so a binding always refers to the views of
 * the tree it was built from; binding another tree needs a new instance.
 */
public final class ActivityHomeDataBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; when built through bind it is the same object as
   * layoutAllData.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chartProgressBar;

  @NonNull
  public final ImageView imgSpread;

  @NonNull
  public final ImageView ivDataLoading;

  @NonNull
  public final ImageView ivDateLeft;

  @NonNull
  public final ImageView ivDateRight;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it and rootView refer to one
   * LinearLayout, and a change made through either is seen through both.
   */
  @NonNull
  public final LinearLayout layoutAllData;

  @NonNull
  public final LinearLayout layoutData;

  @NonNull
  public final LinearLayout layoutEvent;

  @NonNull
  public final LinearLayout layoutGriDiff;

  @NonNull
  public final CardView layoutHistory;

  @NonNull
  public final LinearLayout layoutHours;

  @NonNull
  public final LinearLayout layoutPreheat;

  @NonNull
  public final LinearLayout layoutReplace;

  @NonNull
  public final LinearLayout layoutTodayEvent;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final CardView layoutTrend;

  @NonNull
  public final CardView layoutUnBind;

  @NonNull
  public final CustomLineChart lineChart;

  @NonNull
  public final TextView tv12Hours;

  @NonNull
  public final TextView tv24Hours;

  @NonNull
  public final TextView tv6Hours;

  @NonNull
  public final TextView tvConsultDoctor;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvDataUnit;

  @NonNull
  public final TextView tvDateWeek;

  @NonNull
  public final TextView tvDeviceSn;

  @NonNull
  public final TextView tvDeviceTime;

  @NonNull
  public final TextView tvDiff;

  @NonNull
  public final TextView tvEventDetail;

  @NonNull
  public final TextView tvEventNum;

  @NonNull
  public final TextView tvEventTimeTitle;

  @NonNull
  public final TextView tvGoBind;

  @NonNull
  public final TextView tvGri;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLow;

  @NonNull
  public final TextView tvPreheatTime;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvStandard;

  @NonNull
  public final TextView tvTarget;

  /**
   * Stores the given references as they are, with no null checks of its own; the NonNull
   * annotations only state the contract, and bind is the path that makes sure every argument was
   * actually found.
   */
  public ActivityHomeDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView chartProgressBar,
      @NonNull ImageView imgSpread, @NonNull ImageView ivDataLoading, @NonNull ImageView ivDateLeft,
      @NonNull ImageView ivDateRight, @NonNull ImageView ivMsg, @NonNull ImageView ivShare,
      @NonNull LinearLayout layout1, @NonNull LinearLayout layout2, @NonNull LinearLayout layoutAllData,
      @NonNull LinearLayout layoutData, @NonNull LinearLayout layoutEvent,
      @NonNull LinearLayout layoutGriDiff, @NonNull CardView layoutHistory,
      @NonNull LinearLayout layoutHours, @NonNull LinearLayout layoutPreheat,
      @NonNull LinearLayout layoutReplace, @NonNull LinearLayout layoutTodayEvent,
      @NonNull LinearLayout layoutTop, @NonNull CardView layoutTrend, @NonNull CardView layoutUnBind,
      @NonNull CustomLineChart lineChart, @NonNull TextView tv12Hours, @NonNull TextView tv24Hours,
      @NonNull TextView tv6Hours, @NonNull TextView tvConsultDoctor, @NonNull TextView tvData,
      @NonNull TextView tvDataUnit, @NonNull TextView tvDateWeek, @NonNull TextView tvDeviceSn,
      @NonNull TextView tvDeviceTime, @NonNull TextView tvDiff, @NonNull TextView tvEventDetail,
      @NonNull TextView tvEventNum, @NonNull TextView tvEventTimeTitle, @NonNull TextView tvGoBind,
      @NonNull TextView tvGri, @NonNull TextView tvHigh, @NonNull TextView tvLow,
      @NonNull TextView tvPreheatTime, @NonNull TextView tvReplace, @NonNull TextView tvStandard,
      @NonNull TextView tvTarget) {
    this.rootView = rootView;
    this.chartProgressBar = chartProgressBar;
    this.imgSpread = imgSpread;
    this.ivDataLoading = ivDataLoading;
    this.ivDateLeft = ivDateLeft;
    this.ivDateRight = ivDateRight;
    this.ivMsg = ivMsg;
    this.ivShare = ivShare;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layoutAllData = layoutAllData;
    this.layoutData = layoutData;
    this.layoutEvent = layoutEvent;
    this.layoutGriDiff = layoutGriDiff;
    this.layoutHistory = layoutHistory;
    this.layoutHours = layoutHours;
    this.layoutPreheat = layoutPreheat;
    this.layoutReplace = layoutReplace;
    this.layoutTodayEvent = layoutTodayEvent;
    this.layoutTop = layoutTop;
    this.layoutTrend = layoutTrend;
    this.layoutUnBind = layoutUnBind;
    this.lineChart = lineChart;
    this.tv12Hours = tv12Hours;
    this.tv24Hours = tv24Hours;
    this.tv6Hours = tv6Hours;
    this.tvConsultDoctor = tvConsultDoctor;
    this.tvData = tvData;
    this.tvDataUnit = tvDataUnit;
    this.tvDateWeek = tvDateWeek;
    this.tvDeviceSn = tvDeviceSn;
    this.tvDeviceTime = tvDeviceTime;
    this.tvDiff = tvDiff;
    this.tvEventDetail = tvEventDetail;
    this.tvEventNum = tvEventNum;
    this.tvEventTimeTitle = tvEventTimeTitle;
    this.tvGoBind = tvGoBind;
    this.tvGri = tvGri;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvPreheatTime = tvPreheatTime;
    this.tvReplace = tvReplace;
    this.tvStandard = tvStandard;
    this.tvTarget = tvTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater even though attachToRoot is always false, so the root's
    // layout attributes are resolved against that parent's layout params; attaching is done
    // separately by addView. When attachToParent is true, parent must be non-null, because addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.activity_home_data, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if a required view is missing the tree is already
      // inside the parent when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeDataBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves the id of the view just searched
      // for; moving a lookup above its id assignment would report the previous view's id instead.
      id = R.id.chart_progressBar;
      // findChildViewById is generic in its return type, so this assignment fixes the expected
      // class. A view with this id but of another class fails with ClassCastException instead of
      // being reported as missing.
      ImageView chartProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chartProgressBar == null) {
        break missingId;
      }

      id = R.id.img_spread;
      ImageView imgSpread = ViewBindings.findChildViewById(rootView, id);
      if (imgSpread == null) {
        break missingId;
      }

      id = R.id.ivDataLoading;
      ImageView ivDataLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivDataLoading == null) {
        break missingId;
      }

      id = R.id.ivDateLeft;
      ImageView ivDateLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivDateLeft == null) {
        break missingId;
      }

      id = R.id.ivDateRight;
      ImageView ivDateRight = ViewBindings.findChildViewById(rootView, id);
      if (ivDateRight == null) {
        break missingId;
      }

      id = R.id.ivMsg;
      ImageView ivMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      // Cast rather than searched for, because layoutAllData names the root itself; if the
      // layout's top element is not a LinearLayout, this cast throws ClassCastException before the
      // lookups that follow it.
      LinearLayout layoutAllData = (LinearLayout) rootView;

      id = R.id.layoutData;
      LinearLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutEvent;
      LinearLayout layoutEvent = ViewBindings.findChildViewById(rootView, id);
      if (layoutEvent == null) {
        break missingId;
      }

      id = R.id.layoutGriDiff;
      LinearLayout layoutGriDiff = ViewBindings.findChildViewById(rootView, id);
      if (layoutGriDiff == null) {
        break missingId;
      }

      id = R.id.layoutHistory;
      CardView layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutHours;
      LinearLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
      if (layoutHours == null) {
        break missingId;
      }

      id = R.id.layoutPreheat;
      LinearLayout layoutPreheat = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreheat == null) {
        break missingId;
      }

      id = R.id.layoutReplace;
      LinearLayout layoutReplace = ViewBindings.findChildViewById(rootView, id);
      if (layoutReplace == null) {
        break missingId;
      }

      id = R.id.layoutTodayEvent;
      LinearLayout layoutTodayEvent = ViewBindings.findChildViewById(rootView, id);
      if (layoutTodayEvent == null) {
        break missingId;
      }

      // The resource id is layout_top while the field is layoutTop. Field names here drop
      // underscores and capitalize the next letter, as with chart_progressBar and img_spread, so a
      // search for a field's id must use the underscored form.
      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layoutTrend;
      CardView layoutTrend = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrend == null) {
        break missingId;
      }

      id = R.id.layoutUnBind;
      CardView layoutUnBind = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnBind == null) {
        break missingId;
      }

      id = R.id.lineChart;
      CustomLineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.tv12Hours;
      TextView tv12Hours = ViewBindings.findChildViewById(rootView, id);
      if (tv12Hours == null) {
        break missingId;
      }

      id = R.id.tv24Hours;
      TextView tv24Hours = ViewBindings.findChildViewById(rootView, id);
      if (tv24Hours == null) {
        break missingId;
      }

      id = R.id.tv6Hours;
      TextView tv6Hours = ViewBindings.findChildViewById(rootView, id);
      if (tv6Hours == null) {
        break missingId;
      }

      id = R.id.tvConsultDoctor;
      TextView tvConsultDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvConsultDoctor == null) {
        break missingId;
      }

      id = R.id.tvData;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tvDataUnit;
      TextView tvDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDataUnit == null) {
        break missingId;
      }

      id = R.id.tvDateWeek;
      TextView tvDateWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDateWeek == null) {
        break missingId;
      }

      id = R.id.tvDeviceSn;
      TextView tvDeviceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSn == null) {
        break missingId;
      }

      id = R.id.tvDeviceTime;
      TextView tvDeviceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTime == null) {
        break missingId;
      }

      id = R.id.tvDiff;
      TextView tvDiff = ViewBindings.findChildViewById(rootView, id);
      if (tvDiff == null) {
        break missingId;
      }

      id = R.id.tvEventDetail;
      TextView tvEventDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDetail == null) {
        break missingId;
      }

      id = R.id.tvEventNum;
      TextView tvEventNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEventNum == null) {
        break missingId;
      }

      id = R.id.tvEventTimeTitle;
      TextView tvEventTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvGoBind;
      TextView tvGoBind = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBind == null) {
        break missingId;
      }

      id = R.id.tvGri;
      TextView tvGri = ViewBindings.findChildViewById(rootView, id);
      if (tvGri == null) {
        break missingId;
      }

      id = R.id.tvHigh;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tvLow;
      TextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tvPreheatTime;
      TextView tvPreheatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPreheatTime == null) {
        break missingId;
      }

      id = R.id.tvReplace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tvStandard;
      TextView tvStandard = ViewBindings.findChildViewById(rootView, id);
      if (tvStandard == null) {
        break missingId;
      }

      id = R.id.tvTarget;
      TextView tvTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvTarget == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so no argument is null here; the
      // root is cast again for the rootView parameter and is also passed as layoutAllData.
      return new ActivityHomeDataBinding((LinearLayout) rootView, chartProgressBar, imgSpread,
          ivDataLoading, ivDateLeft, ivDateRight, ivMsg, ivShare, layout1, layout2, layoutAllData,
          layoutData, layoutEvent, layoutGriDiff, layoutHistory, layoutHours, layoutPreheat,
          layoutReplace, layoutTodayEvent, layoutTop, layoutTrend, layoutUnBind, lineChart, tv12Hours,
          tv24Hours, tv6Hours, tvConsultDoctor, tvData, tvDataUnit, tvDateWeek, tvDeviceSn,
          tvDeviceTime, tvDiff, tvEventDetail, tvEventNum, tvEventTimeTitle, tvGoBind, tvGri, tvHigh,
          tvLow, tvPreheatTime, tvReplace, tvStandard, tvTarget);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, in
    // package:type/entry form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException carrying the resource name; for a layout
    // lacking tvTarget the message ends in id/tvTarget. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
