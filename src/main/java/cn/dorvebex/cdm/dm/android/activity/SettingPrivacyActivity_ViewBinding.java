/*
 * Butter Knife view binding for SettingPrivacyActivity. It binds only the back button and the
 * title by id, and unbind() nulls them once, throwing on a repeat call.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dorvebex.cdm.dm.R;

public class SettingPrivacyActivity_ViewBinding implements Unbinder {
  public SettingPrivacyActivity target;

  @UiThread
  public SettingPrivacyActivity_ViewBinding(SettingPrivacyActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPrivacyActivity target = this.target;
    // target doubles as the cleared flag: null means bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
  }
}
