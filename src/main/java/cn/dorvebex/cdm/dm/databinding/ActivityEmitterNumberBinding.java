/*
 * Holds typed references to the views of the activity_emitter_number layout: a LinearLayout root
 * and twenty-six child fields, one of which, header, is a nested TitlebarCommonBinding rather than
 * a view. inflate creates the layout and passes its root to bind, and bind can also be called on a
 * root inflated elsewhere. bind checks each required ID in turn and builds the binding only when
 * every lookup succeeds; otherwise it throws, naming the first ID it could not find. The header
 * sub-binding is created from the included header view during that same pass, so it wraps part of
 * this binding's own view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.widget.VerificationCodeView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityEmitterNumberBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it comes from a cast in bind, so the layout's top element must be a
   * LinearLayout.
   */
  public final LinearLayout rootView;

  /**
   * Each typed field depends on the layout element having that class; findChildViewById is
   * generic, so a mismatch shows up as a ClassCastException at the assignment in bind, not as the
   * missing-view error.
   */
  @NonNull
  public final VerificationCodeView etNumber;

  @NonNull
  public final VerificationCodeView etNumber2;

  /**
   * Not a view but a nested binding, built by TitlebarCommonBinding.bind from the view with ID
   * header; the header's own root and children are reached through it.
   */
  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final ImageView ivImage1;

  @NonNull
  public final ImageView ivImage2;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layoutHaveBind;

  @NonNull
  public final LinearLayout layoutHaveUnBind;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final RelativeLayout layoutNo;

  @NonNull
  public final LinearLayout layoutNumber;

  @NonNull
  public final LinearLayout layoutPair;

  @NonNull
  public final LinearLayout layoutRelievePair;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SmartRefreshLayout srlLayout;

  @NonNull
  public final TextView textScan;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvForceRelieve;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvPair;

  @NonNull
  public final TextView tvRelieve;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvToPair;

  @NonNull
  public final TextView tvUnbindPair;

  /**
   * Takes the already-built header binding rather than its view, and stores every argument
   * unchecked; the parameter order matches the order in which bind passes them.
   */
  public ActivityEmitterNumberBinding(@NonNull LinearLayout rootView,
      @NonNull VerificationCodeView etNumber, @NonNull VerificationCodeView etNumber2,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull ImageView ivImage1, @NonNull ImageView ivImage2, @NonNull LinearLayout layout1,
      @NonNull LinearLayout layoutHaveBind, @NonNull LinearLayout layoutHaveUnBind,
      @NonNull LinearLayout layoutHistory, @NonNull RelativeLayout layoutNo,
      @NonNull LinearLayout layoutNumber, @NonNull LinearLayout layoutPair,
      @NonNull LinearLayout layoutRelievePair, @NonNull RecyclerView rvList,
      @NonNull SmartRefreshLayout srlLayout, @NonNull TextView textScan,
      @NonNull TextView tvDeviceName, @NonNull TextView tvForceRelieve, @NonNull TextView tvNext,
      @NonNull TextView tvNumber, @NonNull TextView tvPair, @NonNull TextView tvRelieve,
      @NonNull TextView tvStep, @NonNull TextView tvToPair, @NonNull TextView tvUnbindPair) {
    this.rootView = rootView;
    this.etNumber = etNumber;
    this.etNumber2 = etNumber2;
    this.header = header;
    this.headerTop = headerTop;
    this.ivImage1 = ivImage1;
    this.ivImage2 = ivImage2;
    this.layout1 = layout1;
    this.layoutHaveBind = layoutHaveBind;
    this.layoutHaveUnBind = layoutHaveUnBind;
    this.layoutHistory = layoutHistory;
    this.layoutNo = layoutNo;
    this.layoutNumber = layoutNumber;
    this.layoutPair = layoutPair;
    this.layoutRelievePair = layoutRelievePair;
    this.rvList = rvList;
    this.srlLayout = srlLayout;
    this.textScan = textScan;
    this.tvDeviceName = tvDeviceName;
    this.tvForceRelieve = tvForceRelieve;
    this.tvNext = tvNext;
    this.tvNumber = tvNumber;
    this.tvPair = tvPair;
    this.tvRelieve = tvRelieve;
    this.tvStep = tvStep;
    this.tvToPair = tvToPair;
    this.tvUnbindPair = tvUnbindPair;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmitterNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmitterNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here because attach is false; when attachToParent is
    // true the root is added explicitly, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_emitter_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmitterNumberBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared throw below; id is set just
    // before each lookup so it always names the view being sought, and views are checked in the
    // listed order, stopping at the first absent one.
    missingId: {
      id = R.id.et_number;
      VerificationCodeView etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.et_number2;
      VerificationCodeView etNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (etNumber2 == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because what this binding keeps is the nested binding built from
      // it on the next line.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before header_top and the later IDs are looked up, so any failure it
      // raises for the header's own children comes ahead of the checks on the rest of this layout.
      TitlebarCommonBinding binding_header = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.iv_image1;
      ImageView ivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage1 == null) {
        break missingId;
      }

      id = R.id.iv_image2;
      ImageView ivImage2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage2 == null) {
        break missingId;
      }

      id = R.id.layout_1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout_have_bind;
      LinearLayout layoutHaveBind = ViewBindings.findChildViewById(rootView, id);
      if (layoutHaveBind == null) {
        break missingId;
      }

      id = R.id.layout_have_unBind;
      LinearLayout layoutHaveUnBind = ViewBindings.findChildViewById(rootView, id);
      if (layoutHaveUnBind == null) {
        break missingId;
      }

      id = R.id.layout_history;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layout_no;
      RelativeLayout layoutNo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNo == null) {
        break missingId;
      }

      id = R.id.layout_number;
      LinearLayout layoutNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumber == null) {
        break missingId;
      }

      id = R.id.layout_pair;
      LinearLayout layoutPair = ViewBindings.findChildViewById(rootView, id);
      if (layoutPair == null) {
        break missingId;
      }

      id = R.id.layout_relieve_pair;
      LinearLayout layoutRelievePair = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelievePair == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.srl_layout;
      SmartRefreshLayout srlLayout = ViewBindings.findChildViewById(rootView, id);
      if (srlLayout == null) {
        break missingId;
      }

      id = R.id.text_scan;
      TextView textScan = ViewBindings.findChildViewById(rootView, id);
      if (textScan == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_force_relieve;
      TextView tvForceRelieve = ViewBindings.findChildViewById(rootView, id);
      if (tvForceRelieve == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_pair;
      TextView tvPair = ViewBindings.findChildViewById(rootView, id);
      if (tvPair == null) {
        break missingId;
      }

      id = R.id.tv_relieve;
      TextView tvRelieve = ViewBindings.findChildViewById(rootView, id);
      if (tvRelieve == null) {
        break missingId;
      }

      id = R.id.tv_step;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.tv_to_pair;
      TextView tvToPair = ViewBindings.findChildViewById(rootView, id);
      if (tvToPair == null) {
        break missingId;
      }

      id = R.id.tv_unbind_pair;
      TextView tvUnbindPair = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbindPair == null) {
        break missingId;
      }

      // Every local is non-null here; the root is cast to LinearLayout, so a root of another type
      // passes all the lookups and then fails with a ClassCastException.
      return new ActivityEmitterNumberBinding((LinearLayout) rootView, etNumber, etNumber2,
          binding_header, headerTop, ivImage1, ivImage2, layout1, layoutHaveBind, layoutHaveUnBind,
          layoutHistory, layoutNo, layoutNumber, layoutPair, layoutRelievePair, rvList, srlLayout,
          textScan, tvDeviceName, tvForceRelieve, tvNext, tvNumber, tvPair, tvRelieve, tvStep,
          tvToPair, tvUnbindPair);
    }
    // Reached only through a break; for example, with tv_step absent, every lookup before it has
    // succeeded, id holds R.id.tv_step, and the message ends with that ID's name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
