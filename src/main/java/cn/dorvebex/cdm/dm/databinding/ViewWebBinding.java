/*
 * Binds R.layout.view_web. bind finds four children by id and returns them with the LinearLayout
 * root. The two included layouts, header and progress, are turned into their own binding objects
 * by calling their bind on the found view, while the web view and the header_top RelativeLayout
 * are exposed directly. inflate creates the layout and goes through the same bind path.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

/**
 * Binding for R.layout.view_web. header and progress are included layouts, exposed through their
 * own binding classes rather than as plain views.
 */
public final class ViewWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppHeaderBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final IncLoadingProgressBinding progress;

  @NonNull
  public final WebView wvContent;

  public ViewWebBinding(@NonNull LinearLayout rootView, @NonNull AppHeaderBinding header,
      @NonNull RelativeLayout headerTop, @NonNull IncLoadingProgressBinding progress,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.progress = progress;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWebBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.header;
      // Looked up as a plain View because it is the root of an included layout; it is then handed
      // to AppHeaderBinding.bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before header_top, progress or wv_content are checked.
      AppHeaderBinding binding_header = AppHeaderBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Same pattern as header: the found view is passed to IncLoadingProgressBinding.bind, and
      // only that binding is kept, not the raw view.
      IncLoadingProgressBinding binding_progress = IncLoadingProgressBinding.bind(progress);

      id = R.id.wv_content;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      return new ViewWebBinding((LinearLayout) rootView, binding_header, headerTop,
          binding_progress, wvContent);
    }
    // id holds the last id tried, which is the first missing one; for example, it is wv_content
    // when only the web view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
