/*
 * Binds the activity_loading layout to final typed fields: a RelativeLayout root holding a
 * ViewPager, an ImageView and three TextViews. Callers either inflate through one of the overloads
 * or call bind on an existing tree. bind checks btn_go, iv_ad, textEnter, textSkip and view_pager
 * in that order. On the first absent id it throws with that id's resource name instead of
 * returning a partly filled binding.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.cdm.dm.R;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnGo;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final TextView textEnter;

  @NonNull
  public final TextView textSkip;

  @NonNull
  public final ViewPager viewPager;

  public ActivityLoadingBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGo,
      @NonNull ImageView ivAd, @NonNull TextView textEnter, @NonNull TextView textSkip,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.ivAd = ivAd;
    this.textEnter = textEnter;
    this.textSkip = textSkip;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    // A true attachToParent with a null parent fails here, since addView is called on the parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before it searches, so breaking out of the labeled block carries
    // the failing id to the message built after it.
    missingId: {
      id = R.id.btn_go;
      final TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.iv_ad;
      final ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.textEnter;
      final TextView textEnter = ViewBindings.findChildViewById(rootView, id);
      if (textEnter == null) {
        break missingId;
      }

      id = R.id.textSkip;
      final TextView textSkip = ViewBindings.findChildViewById(rootView, id);
      if (textSkip == null) {
        break missingId;
      }

      id = R.id.view_pager;
      final ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reaching this return means all five lookups succeeded, and the cast requires the inflated
      // root to be a RelativeLayout.
      return new ActivityLoadingBinding((RelativeLayout) rootView, btnGo, ivAd, textEnter,
          textSkip, viewPager);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
