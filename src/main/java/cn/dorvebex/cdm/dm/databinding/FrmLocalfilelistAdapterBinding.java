/*
 * Binds the frm_localfilelist_adapter layout: a LinearLayout root with an image view fc_img and a
 * text view fc_title. inflate creates the tree and passes the root to bind. bind finds both
 * children by id and builds the binding, or throws a NullPointerException naming the missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class FrmLocalfilelistAdapterBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView fcImg;

  @NonNull
  public final TextView fcTitle;

  public FrmLocalfilelistAdapterBinding(@NonNull LinearLayout rootView, @NonNull ImageView fcImg,
      @NonNull TextView fcTitle) {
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
    // Attach is false, so the layout root, not parent, reaches bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.frm_localfilelist_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated outside this class, provided it is this layout's LinearLayout root.
   */
  @NonNull
  public static FrmLocalfilelistAdapterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // fc_img is looked up before fc_title, so if both are missing only fc_img is reported.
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

      // Both lookups succeeded, so every field passed here is non-null.
      return new FrmLocalfilelistAdapterBinding((LinearLayout) rootView, fcImg, fcTitle);
    }
    // Resolves the recorded id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
