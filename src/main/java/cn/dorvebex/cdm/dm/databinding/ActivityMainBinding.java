/*
 * Binds the activity_main layout, whose RelativeLayout root holds a tab strip container, two
 * images, a tab content frame and a framework TabHost with its TabWidget. inflate produces the
 * tree, and bind resolves each child in order. bind throws with the resource name of the first
 * missing id, so every field of a returned binding is non-null. The root is stored twice, as
 * rootView and as layoutMain, since bind takes layoutMain from the root itself instead of
 * searching for it.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout horizonTabRadioGroup;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  public ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout horizonTabRadioGroup, @NonNull ImageView ivAdd,
      @NonNull ImageView ivTopBg, @NonNull RelativeLayout layoutMain,
      @NonNull FrameLayout tabContainer, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.horizonTabRadioGroup = horizonTabRadioGroup;
    this.ivAdd = ivAdd;
    this.ivTopBg = ivTopBg;
    this.layoutMain = layoutMain;
    this.tabContainer = tabContainer;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attaching is left to the check
    // below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These first ids come from the app's own R class, unlike the last three lookups.
      id = R.id.horizon_tab_radio_group;
      final LinearLayout horizonTabRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (horizonTabRadioGroup == null) {
        break missingId;
      }

      id = R.id.iv_add;
      final ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      final ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      // The root view itself is the layout_main container
      final RelativeLayout layoutMain = (RelativeLayout) rootView;

      id = R.id.tab_container;
      final FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      // The tab content frame, the tab host and the tab strip use framework ids from android.R,
      // which TabHost setup looks up by id, so renaming them in the layout would break the tab
      // host and not only this binding.
      id = android.R.id.tabcontent;
      // findChildViewById searches all descendants of rootView through findViewById on each child,
      // so a nested view such as this one is found at any depth below the root.
      final FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      final TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      final TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, horizonTabRadioGroup, ivAdd,
          ivTopBg, layoutMain, tabContainer, tabcontent, tabhost, tabs);
    }
    // For framework ids getResourceName yields names like android:id/tabs, so the message shows
    // which package the missing id belongs to.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
