/*
 * Wraps the item_home_event layout so callers reach its thirty-one required child views through
 * typed final fields instead of repeated id lookups. Either inflate overload builds the view tree
 * from that layout and hands it to bind. bind looks up every child in a fixed order and builds the
 * instance only when all are present. bind can also be called directly on a tree inflated
 * elsewhere. The instance holds only these view references and keeps no other state.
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

public final class ItemHomeEventBinding implements ViewBinding {
  /**
   * The top of the tree, returned by getRoot; bind casts the view it receives to RelativeLayout,
   * so the layout's root must be that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEatExercise1;

  @NonNull
  public final ImageView ivEatExercise2;

  @NonNull
  public final ImageView ivEatExercise3;

  @NonNull
  public final ImageView ivEventType;

  @NonNull
  public final ImageView ivMedicine1;

  /**
   * The five medicine image views are separate fields, one per id, and bind requires every one of
   * them. A layout that drops any single one makes the whole bind fail rather than leaving one
   * field null.
   */
  @NonNull
  public final ImageView ivMedicine2;

  @NonNull
  public final ImageView ivMedicine3;

  @NonNull
  public final ImageView ivMedicine4;

  @NonNull
  public final ImageView ivMedicine5;

  /**
   * The four LinearLayout fields are containers inside the item, and bind requires them like any
   * other child. Views nested inside them are still looked up from the root view passed to bind,
   * not from these containers.
   */
  @NonNull
  public final LinearLayout layoutEatExercise;

  @NonNull
  public final LinearLayout layoutEventReportTime;

  @NonNull
  public final LinearLayout layoutMedicine;

  @NonNull
  public final LinearLayout layoutWarning;

  @NonNull
  public final TextView tvBeforeStart;

  @NonNull
  public final TextView tvEatExercise1;

  @NonNull
  public final TextView tvEatExercise2;

  @NonNull
  public final TextView tvEatExercise3;

  @NonNull
  public final TextView tvEatExercise4;

  @NonNull
  public final TextView tvEatWarning1;

  @NonNull
  public final TextView tvEatWarning2;

  @NonNull
  public final TextView tvEatWarning3;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvEventReport;

  @NonNull
  public final TextView tvEventReportTime;

  @NonNull
  public final TextView tvEventTime;

  @NonNull
  public final TextView tvHighestEnd;

  @NonNull
  public final TextView tvPerBg;

  @NonNull
  public final TextView tvPerBgAfter;

  @NonNull
  public final TextView tvWarning1;

  @NonNull
  public final TextView tvWarning2;

  @NonNull
  public final TextView tvWarningStatus;

  public ItemHomeEventBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEatExercise1,
      @NonNull ImageView ivEatExercise2, @NonNull ImageView ivEatExercise3,
      @NonNull ImageView ivEventType, @NonNull ImageView ivMedicine1,
      @NonNull ImageView ivMedicine2, @NonNull ImageView ivMedicine3,
      @NonNull ImageView ivMedicine4, @NonNull ImageView ivMedicine5,
      @NonNull LinearLayout layoutEatExercise, @NonNull LinearLayout layoutEventReportTime,
      @NonNull LinearLayout layoutMedicine, @NonNull LinearLayout layoutWarning,
      @NonNull TextView tvBeforeStart, @NonNull TextView tvEatExercise1,
      @NonNull TextView tvEatExercise2, @NonNull TextView tvEatExercise3,
      @NonNull TextView tvEatExercise4, @NonNull TextView tvEatWarning1,
      @NonNull TextView tvEatWarning2, @NonNull TextView tvEatWarning3,
      @NonNull TextView tvEventName, @NonNull TextView tvEventReport,
      @NonNull TextView tvEventReportTime, @NonNull TextView tvEventTime,
      @NonNull TextView tvHighestEnd, @NonNull TextView tvPerBg, @NonNull TextView tvPerBgAfter,
      @NonNull TextView tvWarning1, @NonNull TextView tvWarning2,
      @NonNull TextView tvWarningStatus) {
    this.rootView = rootView;
    this.ivEatExercise1 = ivEatExercise1;
    this.ivEatExercise2 = ivEatExercise2;
    this.ivEatExercise3 = ivEatExercise3;
    this.ivEventType = ivEventType;
    this.ivMedicine1 = ivMedicine1;
    this.ivMedicine2 = ivMedicine2;
    this.ivMedicine3 = ivMedicine3;
    this.ivMedicine4 = ivMedicine4;
    this.ivMedicine5 = ivMedicine5;
    this.layoutEatExercise = layoutEatExercise;
    this.layoutEventReportTime = layoutEventReportTime;
    this.layoutMedicine = layoutMedicine;
    this.layoutWarning = layoutWarning;
    this.tvBeforeStart = tvBeforeStart;
    this.tvEatExercise1 = tvEatExercise1;
    this.tvEatExercise2 = tvEatExercise2;
    this.tvEatExercise3 = tvEatExercise3;
    this.tvEatExercise4 = tvEatExercise4;
    this.tvEatWarning1 = tvEatWarning1;
    this.tvEatWarning2 = tvEatWarning2;
    this.tvEatWarning3 = tvEatWarning3;
    this.tvEventName = tvEventName;
    this.tvEventReport = tvEventReport;
    this.tvEventReportTime = tvEventReportTime;
    this.tvEventTime = tvEventTime;
    this.tvHighestEnd = tvHighestEnd;
    this.tvPerBg = tvPerBg;
    this.tvPerBgAfter = tvPerBgAfter;
    this.tvWarning1 = tvWarning1;
    this.tvWarning2 = tvWarning2;
    this.tvWarningStatus = tvWarningStatus;
  }

  /**
   * Returns the same root the instance was built from, typed as RelativeLayout instead of the
   * plain View that the ViewBinding interface declares, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout attributes on the root that need a container are not
   * turned into layout parameters. Use the three-argument overload when the item will sit in a
   * known parent.
   */
  @NonNull
  public static ItemHomeEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater create layout parameters that suit
    // that parent, while the lines below decide whether to attach. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_home_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child by id under rootView, in field order, and stops at the first one
   * that is absent. For example, if tvEventName is missing, id still holds R.id.tvEventName when
   * the block is left. The exception then names that resource even if tvEventTime is missing too.
   * Only one missing id is reported per call, so fixing a layout can reveal the next missing view
   * on the following run.
   */
  @NonNull
  public static ItemHomeEventBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivEatExercise1;
      ImageView ivEatExercise1 = ViewBindings.findChildViewById(rootView, id);
      if (ivEatExercise1 == null) {
        break missingId;
      }

      id = R.id.ivEatExercise2;
      ImageView ivEatExercise2 = ViewBindings.findChildViewById(rootView, id);
      if (ivEatExercise2 == null) {
        break missingId;
      }

      id = R.id.ivEatExercise3;
      ImageView ivEatExercise3 = ViewBindings.findChildViewById(rootView, id);
      if (ivEatExercise3 == null) {
        break missingId;
      }

      id = R.id.ivEventType;
      ImageView ivEventType = ViewBindings.findChildViewById(rootView, id);
      if (ivEventType == null) {
        break missingId;
      }

      id = R.id.ivMedicine1;
      ImageView ivMedicine1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicine1 == null) {
        break missingId;
      }

      id = R.id.ivMedicine2;
      ImageView ivMedicine2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicine2 == null) {
        break missingId;
      }

      id = R.id.ivMedicine3;
      ImageView ivMedicine3 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicine3 == null) {
        break missingId;
      }

      id = R.id.ivMedicine4;
      ImageView ivMedicine4 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicine4 == null) {
        break missingId;
      }

      id = R.id.ivMedicine5;
      ImageView ivMedicine5 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedicine5 == null) {
        break missingId;
      }

      id = R.id.layoutEatExercise;
      LinearLayout layoutEatExercise = ViewBindings.findChildViewById(rootView, id);
      if (layoutEatExercise == null) {
        break missingId;
      }

      id = R.id.layoutEventReportTime;
      LinearLayout layoutEventReportTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventReportTime == null) {
        break missingId;
      }

      id = R.id.layoutMedicine;
      LinearLayout layoutMedicine = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedicine == null) {
        break missingId;
      }

      id = R.id.layoutWarning;
      LinearLayout layoutWarning = ViewBindings.findChildViewById(rootView, id);
      if (layoutWarning == null) {
        break missingId;
      }

      id = R.id.tvBeforeStart;
      TextView tvBeforeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvBeforeStart == null) {
        break missingId;
      }

      id = R.id.tvEatExercise1;
      TextView tvEatExercise1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatExercise1 == null) {
        break missingId;
      }

      id = R.id.tvEatExercise2;
      TextView tvEatExercise2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatExercise2 == null) {
        break missingId;
      }

      id = R.id.tvEatExercise3;
      TextView tvEatExercise3 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatExercise3 == null) {
        break missingId;
      }

      id = R.id.tvEatExercise4;
      TextView tvEatExercise4 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatExercise4 == null) {
        break missingId;
      }

      id = R.id.tvEatWarning1;
      TextView tvEatWarning1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatWarning1 == null) {
        break missingId;
      }

      id = R.id.tvEatWarning2;
      TextView tvEatWarning2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatWarning2 == null) {
        break missingId;
      }

      id = R.id.tvEatWarning3;
      TextView tvEatWarning3 = ViewBindings.findChildViewById(rootView, id);
      if (tvEatWarning3 == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      TextView tvEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tvEventReport;
      TextView tvEventReport = ViewBindings.findChildViewById(rootView, id);
      if (tvEventReport == null) {
        break missingId;
      }

      id = R.id.tvEventReportTime;
      TextView tvEventReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEventReportTime == null) {
        break missingId;
      }

      id = R.id.tvEventTime;
      TextView tvEventTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTime == null) {
        break missingId;
      }

      id = R.id.tvHighestEnd;
      TextView tvHighestEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvHighestEnd == null) {
        break missingId;
      }

      id = R.id.tvPerBg;
      TextView tvPerBg = ViewBindings.findChildViewById(rootView, id);
      if (tvPerBg == null) {
        break missingId;
      }

      id = R.id.tvPerBgAfter;
      TextView tvPerBgAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvPerBgAfter == null) {
        break missingId;
      }

      id = R.id.tvWarning1;
      TextView tvWarning1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning1 == null) {
        break missingId;
      }

      id = R.id.tvWarning2;
      TextView tvWarning2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning2 == null) {
        break missingId;
      }

      id = R.id.tvWarningStatus;
      TextView tvWarningStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningStatus == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups found a view. The cast throws ClassCastException
      // if rootView is not a RelativeLayout, a failure separate from the missing-view path below.
      return new ItemHomeEventBinding((RelativeLayout) rootView, ivEatExercise1, ivEatExercise2,
          ivEatExercise3, ivEventType, ivMedicine1, ivMedicine2, ivMedicine3, ivMedicine4,
          ivMedicine5, layoutEatExercise, layoutEventReportTime, layoutMedicine, layoutWarning,
          tvBeforeStart, tvEatExercise1, tvEatExercise2, tvEatExercise3, tvEatExercise4,
          tvEatWarning1, tvEatWarning2, tvEatWarning3, tvEventName, tvEventReport, tvEventReportTime,
          tvEventTime, tvHighestEnd, tvPerBg, tvPerBgAfter, tvWarning1, tvWarning2, tvWarningStatus);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable resource name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind or either inflate overload get
    // a complete binding or an exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
