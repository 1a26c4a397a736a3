/*
 * Gives typed access to the views of the activity_calibrate layout. Both inflate overloads build
 * the layout and pass its root to bind. bind finds an EditText, a header view, a RelativeLayout
 * and three TextViews in a fixed order, and wraps the header view in a TitlebarCommonBinding
 * before the later lookups. The first id that comes back null ends binding with a
 * NullPointerException naming it. Otherwise the root is cast to RelativeLayout and all references
 * are stored in final fields.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityCalibrateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  /**
   * Holds the nested title bar's binding rather than the view at id header, so that view's own
   * children are reached through this object.
   */
  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHow;

  @NonNull
  public final TextView tvRedHint;

  public ActivityCalibrateBinding(@NonNull RelativeLayout rootView, @NonNull EditText etContent,
      @NonNull TitlebarCommonBinding header, @NonNull RelativeLayout headerTop,
      @NonNull TextView tvConfirm, @NonNull TextView tvHow, @NonNull TextView tvRedHint) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.header = header;
    this.headerTop = headerTop;
    this.tvConfirm = tvConfirm;
    this.tvHow = tvHow;
    this.tvRedHint = tvRedHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; attaching happens below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_calibrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the lookups of header_top and the later ids, so a failure inside this call
      // appears before any of those ids is checked.
      TitlebarCommonBinding headerBinding = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // This id is spelled tv_How with a capital H. Resource ids are case-sensitive, so the layout
      // must declare exactly that spelling or this lookup returns null.
      id = R.id.tv_How;
      TextView tvHow = ViewBindings.findChildViewById(rootView, id);
      if (tvHow == null) {
        break missingId;
      }

      id = R.id.tv_red_hint;
      TextView tvRedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRedHint == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout for this cast; the header_top child is also typed
      // RelativeLayout and is cast separately by its own lookup.
      return new ActivityCalibrateBinding((RelativeLayout) rootView, etContent, headerBinding,
          headerTop, tvConfirm, tvHow, tvRedHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
