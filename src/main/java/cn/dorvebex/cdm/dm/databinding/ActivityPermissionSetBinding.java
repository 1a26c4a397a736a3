/*
 * Binds the activity_permission_set layout: a LinearLayout root with a title bar, a header_top
 * container, nine RelativeLayout fields and ten TextView fields. The inflate overloads build the
 * tree from R.layout.activity_permission_set and hand it to bind. bind looks up all twenty-one ids
 * under the root in a fixed order and wraps header in a TitlebarCommonBinding. It constructs the
 * object only when none of the ids is absent. The result keeps only the final references passed to
 * its constructor.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

/**
 * Field names follow the layout ids in camel case, as in layout_no_optimize_battery to
 * layoutNoOptimizeBattery. Only header differs in kind, holding a binding object rather than a
 * view.
 */
public final class ActivityPermissionSetBinding implements ViewBinding {
  /**
   * Unlike the other views, this is not found by a lookup: it is the view bind was given, cast to
   * LinearLayout, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final RelativeLayout layoutBackstage;

  @NonNull
  public final RelativeLayout layoutBluetooth;

  @NonNull
  public final RelativeLayout layoutFloatingWindow;

  @NonNull
  public final RelativeLayout layoutInform;

  @NonNull
  public final RelativeLayout layoutIntelligentPowerSaving;

  @NonNull
  public final RelativeLayout layoutNet;

  @NonNull
  public final RelativeLayout layoutNoOptimizeBattery;

  @NonNull
  public final RelativeLayout layoutPowerSaving;

  @NonNull
  public final RelativeLayout layoutSelfStarting;

  @NonNull
  public final TextView tvBackstage;

  @NonNull
  public final TextView tvBluetooth;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvFloatingWindow;

  @NonNull
  public final TextView tvInform;

  @NonNull
  public final TextView tvIntelligentPowerSaving;

  @NonNull
  public final TextView tvNet;

  @NonNull
  public final TextView tvNoOptimizeBattery;

  @NonNull
  public final TextView tvPowerSaving;

  @NonNull
  public final TextView tvSelfStarting;

  public ActivityPermissionSetBinding(@NonNull LinearLayout rootView,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull RelativeLayout layoutBackstage, @NonNull RelativeLayout layoutBluetooth,
      @NonNull RelativeLayout layoutFloatingWindow, @NonNull RelativeLayout layoutInform,
      @NonNull RelativeLayout layoutIntelligentPowerSaving, @NonNull RelativeLayout layoutNet,
      @NonNull RelativeLayout layoutNoOptimizeBattery, @NonNull RelativeLayout layoutPowerSaving,
      @NonNull RelativeLayout layoutSelfStarting, @NonNull TextView tvBackstage,
      @NonNull TextView tvBluetooth, @NonNull TextView tvCheck,
      @NonNull TextView tvFloatingWindow, @NonNull TextView tvInform,
      @NonNull TextView tvIntelligentPowerSaving, @NonNull TextView tvNet,
      @NonNull TextView tvNoOptimizeBattery, @NonNull TextView tvPowerSaving,
      @NonNull TextView tvSelfStarting) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.layoutBackstage = layoutBackstage;
    this.layoutBluetooth = layoutBluetooth;
    this.layoutFloatingWindow = layoutFloatingWindow;
    this.layoutInform = layoutInform;
    this.layoutIntelligentPowerSaving = layoutIntelligentPowerSaving;
    this.layoutNet = layoutNet;
    this.layoutNoOptimizeBattery = layoutNoOptimizeBattery;
    this.layoutPowerSaving = layoutPowerSaving;
    this.layoutSelfStarting = layoutSelfStarting;
    this.tvBackstage = tvBackstage;
    this.tvBluetooth = tvBluetooth;
    this.tvCheck = tvCheck;
    this.tvFloatingWindow = tvFloatingWindow;
    this.tvInform = tvInform;
    this.tvIntelligentPowerSaving = tvIntelligentPowerSaving;
    this.tvNet = tvNet;
    this.tvNoOptimizeBattery = tvNoOptimizeBattery;
    this.tvPowerSaving = tvPowerSaving;
    this.tvSelfStarting = tvSelfStarting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment mean the root is created without container layout
    // parameters, and the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater whatever attachToParent is. Attachment, when asked for, is
    // done by addView, which needs a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_permission_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a bind failure leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is written before its lookup so that a break carries the id of the view that
      // failed. With several absent views, the earliest in this sequence wins: if both layout_net
      // and tv_net are absent, the message names layout_net.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The conversion happens before header_top is checked, so any exception from
      // TitlebarCommonBinding.bind comes before the later checks.
      TitlebarCommonBinding binding_header = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      // The RelativeLayout type is taken from the assignment, so an element with this id of a
      // different class throws ClassCastException rather than being reported as absent.
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.layout_backstage;
      RelativeLayout layoutBackstage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackstage == null) {
        break missingId;
      }

      id = R.id.layout_bluetooth;
      RelativeLayout layoutBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetooth == null) {
        break missingId;
      }

      id = R.id.layout_floating_window;
      RelativeLayout layoutFloatingWindow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFloatingWindow == null) {
        break missingId;
      }

      id = R.id.layout_inform;
      RelativeLayout layoutInform = ViewBindings.findChildViewById(rootView, id);
      if (layoutInform == null) {
        break missingId;
      }

      id = R.id.layout_intelligent_power_saving;
      RelativeLayout layoutIntelligentPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntelligentPowerSaving == null) {
        break missingId;
      }

      id = R.id.layout_net;
      RelativeLayout layoutNet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNet == null) {
        break missingId;
      }

      id = R.id.layout_no_optimize_battery;
      RelativeLayout layoutNoOptimizeBattery = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoOptimizeBattery == null) {
        break missingId;
      }

      id = R.id.layout_power_saving;
      RelativeLayout layoutPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (layoutPowerSaving == null) {
        break missingId;
      }

      id = R.id.layout_self_starting;
      RelativeLayout layoutSelfStarting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelfStarting == null) {
        break missingId;
      }

      id = R.id.tv_backstage;
      TextView tvBackstage = ViewBindings.findChildViewById(rootView, id);
      if (tvBackstage == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth;
      TextView tvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_floating_window;
      TextView tvFloatingWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingWindow == null) {
        break missingId;
      }

      id = R.id.tv_inform;
      TextView tvInform = ViewBindings.findChildViewById(rootView, id);
      if (tvInform == null) {
        break missingId;
      }

      id = R.id.tv_intelligent_power_saving;
      TextView tvIntelligentPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (tvIntelligentPowerSaving == null) {
        break missingId;
      }

      id = R.id.tv_net;
      TextView tvNet = ViewBindings.findChildViewById(rootView, id);
      if (tvNet == null) {
        break missingId;
      }

      id = R.id.tv_no_optimize_battery;
      TextView tvNoOptimizeBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOptimizeBattery == null) {
        break missingId;
      }

      id = R.id.tv_power_saving;
      TextView tvPowerSaving = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerSaving == null) {
        break missingId;
      }

      id = R.id.tv_self_starting;
      TextView tvSelfStarting = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfStarting == null) {
        break missingId;
      }

      // All twenty-one lookups have returned non-null by this point. The root cast is the last
      // check and fails with ClassCastException if the layout root is not a LinearLayout.
      return new ActivityPermissionSetBinding((LinearLayout) rootView, binding_header, headerTop,
          layoutBackstage, layoutBluetooth, layoutFloatingWindow, layoutInform,
          layoutIntelligentPowerSaving, layoutNet, layoutNoOptimizeBattery, layoutPowerSaving,
          layoutSelfStarting, tvBackstage, tvBluetooth, tvCheck, tvFloatingWindow, tvInform,
          tvIntelligentPowerSaving, tvNet, tvNoOptimizeBattery, tvPowerSaving, tvSelfStarting);
    }
    // getResourceName yields the full package:id/entry name, so an absent tv_check gives a message
    // ending in id/tv_check.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of inflate as well as bind, and callers need no catch for
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
