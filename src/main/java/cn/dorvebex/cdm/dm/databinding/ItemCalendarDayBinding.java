/*
 * Holds typed references to the views of the item_calendar_day layout. Either inflate method
 * builds the view and hands it to bind, which finds both TextView children by ID and fails fast if
 * either is absent. The root must be a LinearLayout.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ItemCalendarDayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView connectorLine;

  @NonNull
  public final TextView dayText;

  public ItemCalendarDayBinding(@NonNull LinearLayout rootView, @NonNull TextView connectorLine,
      @NonNull TextView dayText) {
    this.rootView = rootView;
    this.connectorLine = connectorLine;
    this.dayText = dayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while attachToRoot stays false
    // so attaching happens below. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarDayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break out of this labeled block leaves id holding the ID that failed, so the lookup order
    // decides which missing view gets named.
    missingId: {
      id = R.id.connectorLine;
      TextView connectorLine = ViewBindings.findChildViewById(rootView, id);
      if (connectorLine == null) {
        break missingId;
      }

      id = R.id.dayText;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when both
      // children were found.
      return new ItemCalendarDayBinding((LinearLayout) rootView, connectorLine, dayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
