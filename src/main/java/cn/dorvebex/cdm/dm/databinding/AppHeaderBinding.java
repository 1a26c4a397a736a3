package cn.dorvebex.cdm.dm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

/**
 * Binding for app_header, the web page title bar; only reached through an include, so it has no
 * inflate.
 */
public final class AppHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView appHeaderLeft;

  @NonNull
  public final TextView appHeaderTitle;

  public AppHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appHeaderLeft,
      @NonNull TextView appHeaderTitle) {
    this.rootView = rootView;
    this.appHeaderLeft = appHeaderLeft;
    this.appHeaderTitle = appHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_header_left;
      final ImageView appHeaderLeft = ViewBindings.findChildViewById(rootView, id);
      if (appHeaderLeft == null) {
        break missingId;
      }

      id = R.id.app_header_title;
      final TextView appHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (appHeaderTitle == null) {
        break missingId;
      }

      return new AppHeaderBinding((RelativeLayout) rootView, appHeaderLeft, appHeaderTitle);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
