/*
 * Butter Knife view binding for IndividuationActivity. It assigns the back button, the title and a
 * CheckBox switch by id, and unbind() nulls them once.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dorvebex.cdm.dm.R;

public class IndividuationActivity_ViewBinding implements Unbinder {
  public IndividuationActivity target;

  @UiThread
  public IndividuationActivity_ViewBinding(IndividuationActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // cb_switch must be a CheckBox in the layout, or binding throws.
    target.cbSwitch = Utils.findRequiredViewAsType(source, R.id.cb_switch, "field 'cbSwitch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndividuationActivity target = this.target;
    // Throws on a second unbind, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.cbSwitch = null;
  }
}
