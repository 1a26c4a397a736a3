/*
 * Wraps the inflated activity_individuation layout so callers get typed, non-null references to
 * its checkbox, title bar, header container and push row instead of repeated view lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind looks up each required child in
 * a fixed order and throws a NullPointerException naming the first id that is absent. The included
 * title bar is wrapped in its own TitlebarCommonBinding and reached through the header field,
 * while getRoot exposes the LinearLayout that every lookup starts from.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityIndividuationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSwitch;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final LinearLayout layoutPush;

  public ActivityIndividuationBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSwitch,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull LinearLayout layoutPush) {
    this.rootView = rootView;
    this.cbSwitch = cbSwitch;
    this.header = header;
    this.headerTop = headerTop;
    this.layoutPush = layoutPush;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndividuationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root of the inflated layout gets no layout params from any
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndividuationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout params are generated for the root, and
    // attaching is done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_individuation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndividuationBinding bind(@NonNull View rootView) {
    int id;
    // The id variable always holds the id currently being looked up, so breaking out of this block
    // leaves it pointing at the first missing view, which the error message then names.
    missingId: {
      id = R.id.cb_switch;
      final CheckBox cbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cbSwitch == null) {
        break missingId;
      }

      id = R.id.header;
      final View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      final TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      final RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.layout_push;
      final LinearLayout layoutPush = ViewBindings.findChildViewById(rootView, id);
      if (layoutPush == null) {
        break missingId;
      }

      return new ActivityIndividuationBinding((LinearLayout) rootView, cbSwitch, headerBinding,
          headerTop, layoutPush);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
