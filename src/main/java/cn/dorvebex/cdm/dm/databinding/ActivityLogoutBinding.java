/*
 * Binds the activity_logout layout, exposing its included title bar, the header container and the
 * logout TextView on a LinearLayout root. bind resolves header, header_top and tv_logout in that
 * order. The header view is at once rewrapped by TitlebarCommonBinding.bind, so callers reach its
 * children through the nested binding rather than a raw View. Any missing id stops the lookups and
 * throws a NullPointerException naming that id.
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

public final class ActivityLogoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final TextView tvLogout;

  public ActivityLogoutBinding(@NonNull LinearLayout rootView, @NonNull TitlebarCommonBinding header,
      @NonNull RelativeLayout headerTop, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating the layout detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      // The included layout is fetched as a plain View because only the nested binding needs its
      // concrete type.
      final View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Wrapping happens before header_top is checked, so the nested binding is built even if a
      // later lookup then fails.
      final TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      final RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      final TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      return new ActivityLogoutBinding((LinearLayout) rootView, headerBinding, headerTop, tvLogout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
