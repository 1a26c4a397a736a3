/*
 * Binds the frm_localfilelist_adapter layout, a LinearLayout root with one image view and one
 * title text view. Either inflate overload builds the tree and passes it to bind. bind finds both
 * children by ID and returns a holder that never changes, or throws naming the first one it could
 * not find.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmLocalfilelistAdapterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView fcImg;

  @NonNull
  public final TextView fcTitle;

  public FrmLocalfilelistAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fcImg, @NonNull TextView fcTitle) {
    this.rootView = rootView;
    this.fcImg = fcImg;
    this.fcTitle = fcTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmLocalfilelistAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmLocalfilelistAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the layout root, not the parent, reaches bind.
    // Attaching is done by hand, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.frm_localfilelist_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmLocalfilelistAdapterBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the missing view. For
      // example, if fc_img is absent, fc_title is never searched.
      id = R.id.fc_img;
      ImageView fcImg = ViewBindings.findChildViewById(rootView, id);
      if (fcImg == null) {
        break missingId;
      }

      id = R.id.fc_title;
      TextView fcTitle = ViewBindings.findChildViewById(rootView, id);
      if (fcTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast throws ClassCastException if the root
      // passed to bind is not a LinearLayout.
      return new FrmLocalfilelistAdapterBinding((LinearLayout) rootView, fcImg, fcTitle);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
