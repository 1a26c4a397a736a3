/*
 * Holds typed references to the views of the activity_dialog layout: a LinearLayout root, one
 * close view, one ImageView and seven TextViews. Callers either call inflate, which creates the
 * layout and hands its root to bind, or pass an existing root straight to bind. bind looks up each
 * required ID under that root and builds the binding only when all nine are found. Otherwise it
 * throws, naming the first ID it could not find, so a binding it returns never has a null field.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class ActivityDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
   * LinearLayout after all lookups succeed, so a root of another type fails there with a
   * ClassCastException.
   */
  public final LinearLayout rootView;

  @NonNull
  public final View close;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvRecordDiet;

  @NonNull
  public final TextView tvRecordFingertipBlood;

  @NonNull
  public final TextView tvRecordInspection;

  @NonNull
  public final TextView tvRecordMedicationUse;

  @NonNull
  public final TextView tvRecordSports;

  @NonNull
  public final TextView tvRecordWaistCircumference;

  @NonNull
  public final TextView tvRecordWeight;

  /**
   * Stores the views as given, with no checks of its own; bind is the path that guarantees each
   * argument was actually found in the layout.
   */
  public ActivityDialogBinding(@NonNull LinearLayout rootView, @NonNull View close,
      @NonNull ImageView imageView, @NonNull TextView tvRecordDiet,
      @NonNull TextView tvRecordFingertipBlood, @NonNull TextView tvRecordInspection,
      @NonNull TextView tvRecordMedicationUse, @NonNull TextView tvRecordSports,
      @NonNull TextView tvRecordWaistCircumference, @NonNull TextView tvRecordWeight) {
    this.rootView = rootView;
    this.close = close;
    this.imageView = imageView;
    this.tvRecordDiet = tvRecordDiet;
    this.tvRecordFingertipBlood = tvRecordFingertipBlood;
    this.tvRecordInspection = tvRecordInspection;
    this.tvRecordMedicationUse = tvRecordMedicationUse;
    this.tvRecordSports = tvRecordSports;
    this.tvRecordWaistCircumference = tvRecordWaistCircumference;
    this.tvRecordWeight = tvRecordWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is not attached anywhere and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only shapes layout params; the root is
    // added by hand when asked, which means parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned just before each lookup so that, after a break out of this block, it names
    // the view that was missing; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tv_record_diet;
      TextView tvRecordDiet = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordDiet == null) {
        break missingId;
      }

      id = R.id.tv_record_fingertip_blood;
      TextView tvRecordFingertipBlood = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFingertipBlood == null) {
        break missingId;
      }

      id = R.id.tv_record_inspection;
      TextView tvRecordInspection = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordInspection == null) {
        break missingId;
      }

      id = R.id.tv_record_medication_use;
      TextView tvRecordMedicationUse = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordMedicationUse == null) {
        break missingId;
      }

      id = R.id.tv_record_sports;
      TextView tvRecordSports = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSports == null) {
        break missingId;
      }

      id = R.id.tv_record_waist_circumference;
      TextView tvRecordWaistCircumference = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordWaistCircumference == null) {
        break missingId;
      }

      id = R.id.tv_record_weight;
      TextView tvRecordWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordWeight == null) {
        break missingId;
      }

      return new ActivityDialogBinding((LinearLayout) rootView, close, imageView, tvRecordDiet,
          tvRecordFingertipBlood, tvRecordInspection, tvRecordMedicationUse, tvRecordSports,
          tvRecordWaistCircumference, tvRecordWeight);
    }
    // Reached only through a break; for example, if tv_record_diet is absent, id still holds
    // R.id.tv_record_diet and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
