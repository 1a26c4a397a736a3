/*
 * Gives typed access to the views of the account_setting layout, whose root is cast to
 * LinearLayout. Both inflate overloads build the layout and pass its root to bind, which runs
 * nineteen id lookups in a fixed order. The view found at header is not stored itself. It is
 * wrapped in a TitlebarCommonBinding, so one binding is nested inside the other. Any lookup that
 * returns null stops binding and throws a NullPointerException naming that id. On success every
 * field is set once and never reassigned.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class AccountSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAlarm;

  @NonNull
  public final CheckBox cbPush;

  /**
   * Holds the TitlebarCommonBinding built from the view with id header, not that view itself, so
   * the title bar's contents are reached only through this binding's own members.
   */
  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final LinearLayout layoutAboutUs;

  @NonNull
  public final LinearLayout layoutAccountImpower;

  @NonNull
  public final LinearLayout layoutAccountIndividuation;

  @NonNull
  public final LinearLayout layoutAccountPrivacy;

  @NonNull
  public final LinearLayout layoutAlarm;

  @NonNull
  public final LinearLayout layoutCalibrate;

  @NonNull
  public final LinearLayout layoutClearCache;

  @NonNull
  public final LinearLayout layoutLogan;

  @NonNull
  public final LinearLayout layoutLogout;

  @NonNull
  public final LinearLayout layoutPermissionSet;

  @NonNull
  public final LinearLayout layoutPush;

  @NonNull
  public final LinearLayout layoutSynchrodata;

  @NonNull
  public final LinearLayout layoutVersionCheck;

  @NonNull
  public final TextView tvCacheSize;

  /**
   * Typed as a plain View, so any view class at view_line passes its lookup; the other typed
   * fields impose a concrete class.
   */
  @NonNull
  public final View viewLine;

  /**
   * Public, so an instance can be assembled from views already in hand. No lookup or null check
   * happens here; bind is the path that checks every id first.
   */
  public AccountSettingBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAlarm,
      @NonNull CheckBox cbPush, @NonNull TitlebarCommonBinding header,
      @NonNull LinearLayout headerTop, @NonNull LinearLayout layoutAboutUs,
      @NonNull LinearLayout layoutAccountImpower,
      @NonNull LinearLayout layoutAccountIndividuation,
      @NonNull LinearLayout layoutAccountPrivacy, @NonNull LinearLayout layoutAlarm,
      @NonNull LinearLayout layoutCalibrate, @NonNull LinearLayout layoutClearCache,
      @NonNull LinearLayout layoutLogan, @NonNull LinearLayout layoutLogout,
      @NonNull LinearLayout layoutPermissionSet, @NonNull LinearLayout layoutPush,
      @NonNull LinearLayout layoutSynchrodata, @NonNull LinearLayout layoutVersionCheck,
      @NonNull TextView tvCacheSize, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cbAlarm = cbAlarm;
    this.cbPush = cbPush;
    this.header = header;
    this.headerTop = headerTop;
    this.layoutAboutUs = layoutAboutUs;
    this.layoutAccountImpower = layoutAccountImpower;
    this.layoutAccountIndividuation = layoutAccountIndividuation;
    this.layoutAccountPrivacy = layoutAccountPrivacy;
    this.layoutAlarm = layoutAlarm;
    this.layoutCalibrate = layoutCalibrate;
    this.layoutClearCache = layoutClearCache;
    this.layoutLogan = layoutLogan;
    this.layoutLogout = layoutLogout;
    this.layoutPermissionSet = layoutPermissionSet;
    this.layoutPush = layoutPush;
    this.layoutSynchrodata = layoutSynchrodata;
    this.layoutVersionCheck = layoutVersionCheck;
    this.tvCacheSize = tvCacheSize;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params for the root. Attaching
    // is always done separately below, which means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSettingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The generic lookup result is assigned to a CheckBox. A view of another class at cb_alarm
      // therefore fails with ClassCastException on this assignment before the null check is
      // reached; the same holds for every typed lookup below.
      id = R.id.cb_alarm;
      CheckBox cbAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarm == null) {
        break missingId;
      }

      id = R.id.cb_push;
      CheckBox cbPush = ViewBindings.findChildViewById(rootView, id);
      if (cbPush == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because here it only has to exist; the next step hands it to the
      // title bar binding.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested title bar is bound before the remaining lookups run. Anything this call throws
      // therefore surfaces ahead of a missing id further down the list.
      TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.layout_about_us;
      LinearLayout layoutAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutUs == null) {
        break missingId;
      }

      id = R.id.layout_account_impower;
      LinearLayout layoutAccountImpower = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountImpower == null) {
        break missingId;
      }

      id = R.id.layout_account_individuation;
      LinearLayout layoutAccountIndividuation = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountIndividuation == null) {
        break missingId;
      }

      id = R.id.layout_account_privacy;
      LinearLayout layoutAccountPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_alarm;
      LinearLayout layoutAlarm = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlarm == null) {
        break missingId;
      }

      id = R.id.layout_calibrate;
      LinearLayout layoutCalibrate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalibrate == null) {
        break missingId;
      }

      id = R.id.layout_clear_cache;
      LinearLayout layoutClearCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutClearCache == null) {
        break missingId;
      }

      id = R.id.layout_logan;
      LinearLayout layoutLogan = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogan == null) {
        break missingId;
      }

      id = R.id.layout_logout;
      LinearLayout layoutLogout = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogout == null) {
        break missingId;
      }

      id = R.id.layout_permission_set;
      LinearLayout layoutPermissionSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermissionSet == null) {
        break missingId;
      }

      id = R.id.layout_push;
      LinearLayout layoutPush = ViewBindings.findChildViewById(rootView, id);
      if (layoutPush == null) {
        break missingId;
      }

      id = R.id.layout_synchrodata;
      LinearLayout layoutSynchrodata = ViewBindings.findChildViewById(rootView, id);
      if (layoutSynchrodata == null) {
        break missingId;
      }

      id = R.id.layout_version_check;
      LinearLayout layoutVersionCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersionCheck == null) {
        break missingId;
      }

      id = R.id.tv_cache_size;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Most are LinearLayout, so
      // swapping two of them still compiles and silently attaches a field to the wrong view.
      return new AccountSettingBinding((LinearLayout) rootView, cbAlarm, cbPush, headerBinding,
          headerTop, layoutAboutUs, layoutAccountImpower, layoutAccountIndividuation,
          layoutAccountPrivacy, layoutAlarm, layoutCalibrate, layoutClearCache, layoutLogan,
          layoutLogout, layoutPermissionSet, layoutPush, layoutSynchrodata, layoutVersionCheck,
          tvCacheSize, viewLine);
    }
    // Only the first missing view in lookup order is reported. For example, with both cb_push and
    // view_line absent, the loop stops at cb_push and the message names that id alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
