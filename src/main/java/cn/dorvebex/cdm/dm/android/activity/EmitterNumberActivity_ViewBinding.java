/*
 * Butter Knife view binding for EmitterNumberActivity. The constructor looks up each view by id
 * under the given source view and assigns it to the matching field on the activity. unbind() sets
 * those same fields back to null. findRequiredViewAsType throws when an id is absent or the view
 * has the wrong class, and the quoted field text is used in that error. Binding happens once per
 * instance, and unbind() may succeed only once, because it nulls target.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.widget.VerificationCodeView;

public class EmitterNumberActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null afterwards, which is how a second unbind is
   * detected.
   */
  public EmitterNumberActivity target;

  @UiThread
  public EmitterNumberActivity_ViewBinding(EmitterNumberActivity target, View source) {
    // The target is kept before any lookup, so unbind() can reach the same activity later.
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    // etNumber must be the app's VerificationCodeView; any other view class at et_number makes
    // binding throw.
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", VerificationCodeView.class);
    target.text_scan = Utils.findRequiredViewAsType(source, R.id.text_scan, "field 'text_scan'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.layoutNumber = Utils.findRequiredViewAsType(source, R.id.layout_number, "field 'layoutNumber'", LinearLayout.class);
    target.layoutPair = Utils.findRequiredViewAsType(source, R.id.layout_pair, "field 'layoutPair'", LinearLayout.class);
    target.tvPair = Utils.findRequiredViewAsType(source, R.id.tv_pair, "field 'tvPair'", TextView.class);
    target.layoutRelievePair = Utils.findRequiredViewAsType(source, R.id.layout_relieve_pair, "field 'layoutRelievePair'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvRelieve = Utils.findRequiredViewAsType(source, R.id.tv_relieve, "field 'tvRelieve'", TextView.class);
    target.tvForceRelieve = Utils.findRequiredViewAsType(source, R.id.tv_force_relieve, "field 'tvForceRelieve'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmitterNumberActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the activity reference is dropped even though
    // the view fields are reset afterwards.
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.imgRight = null;
    target.etNumber = null;
    target.text_scan = null;
    target.tvNext = null;
    target.layoutNumber = null;
    target.layoutPair = null;
    target.tvPair = null;
    target.layoutRelievePair = null;
    target.tvNumber = null;
    target.tvRelieve = null;
    target.tvForceRelieve = null;
  }
}
