/*
 * Binds the frm_localfilelist_activity layout, a RelativeLayout root with one ListView. inflate
 * creates the tree and hands it to bind. bind finds the list by ID and returns a holder that never
 * changes, or throws if the list is absent.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmLocalfilelistActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView lv;

  public FrmLocalfilelistActivityBinding(@NonNull RelativeLayout rootView, @NonNull ListView lv) {
    this.rootView = rootView;
    this.lv = lv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmLocalfilelistActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmLocalfilelistActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the returned view is the layout root. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.frm_localfilelist_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmLocalfilelistActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This is the only lookup, so a missing R.id.lv is the only way to reach the error path.
      id = R.id.lv;
      ListView lv = ViewBindings.findChildViewById(rootView, id);
      if (lv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // RelativeLayout.
      return new FrmLocalfilelistActivityBinding((RelativeLayout) rootView, lv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
