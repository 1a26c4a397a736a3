/*
 * Gives typed access to the activity_line_chart layout: three buttons and an MPAndroidChart
 * LineChart under a LinearLayout root. inflate builds the tree and passes it to bind. bind
 * resolves the four children in a fixed order and throws as soon as one is missing, so a returned
 * binding never holds a null field.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

import com.github.mikephil.charting.charts.LineChart;

public final class ActivityLineChartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btn12;

  @NonNull
  public final Button btn24;

  @NonNull
  public final Button btn6;

  @NonNull
  public final LineChart lineChart;

  public ActivityLineChartBinding(@NonNull LinearLayout rootView, @NonNull Button btn12,
      @NonNull Button btn24, @NonNull Button btn6, @NonNull LineChart lineChart) {
    this.rootView = rootView;
    this.btn12 = btn12;
    this.btn24 = btn24;
    this.btn6 = btn6;
    this.lineChart = lineChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLineChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false keeps the root detached but sized by the
    // parent's layout params, and addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_line_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn12;
      // findChildViewById is generic, so a view that has this id but a different class fails with
      // a ClassCastException on this assignment rather than returning null.
      final Button btn12 = ViewBindings.findChildViewById(rootView, id);
      if (btn12 == null) {
        break missingId;
      }

      id = R.id.btn24;
      final Button btn24 = ViewBindings.findChildViewById(rootView, id);
      if (btn24 == null) {
        break missingId;
      }

      id = R.id.btn6;
      final Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.lineChart;
      final LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      // The root cast assumes that the layout's top element is a LinearLayout.
      return new ActivityLineChartBinding((LinearLayout) rootView, btn12, btn24, btn6, lineChart);
    }
    // For example, if btn24 is absent, id still holds R.id.btn24, and the message ends with its
    // resolved name in the form package:id/btn24.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
