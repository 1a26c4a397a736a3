/*
 * Butter Knife view binding for ImpowerActivity. The constructor fills the back button, the title
 * and five RelativeLayout rows from the source view by id, throwing if any id is absent or has the
 * wrong class. unbind() nulls the same fields and may run only once.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dorvebex.cdm.dm.R;

public class ImpowerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); the next unbind() call checks this.
   */
  public ImpowerActivity target;

  @UiThread
  public ImpowerActivity_ViewBinding(ImpowerActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the error text, so a layout without that id fails with a
    // clear message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layoutReadWrite = Utils.findRequiredViewAsType(source, R.id.layout_read_write, "field 'layoutReadWrite'", RelativeLayout.class);
    target.layoutCall = Utils.findRequiredViewAsType(source, R.id.layout_call, "field 'layoutCall'", RelativeLayout.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", RelativeLayout.class);
    target.layoutPicture = Utils.findRequiredViewAsType(source, R.id.layout_picture, "field 'layoutPicture'", RelativeLayout.class);
    target.layoutBluetooth = Utils.findRequiredViewAsType(source, R.id.layout_bluetooth, "field 'layoutBluetooth'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImpowerActivity target = this.target;
    // A repeated unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.layoutReadWrite = null;
    target.layoutCall = null;
    target.layoutAddress = null;
    target.layoutPicture = null;
    target.layoutBluetooth = null;
  }
}
