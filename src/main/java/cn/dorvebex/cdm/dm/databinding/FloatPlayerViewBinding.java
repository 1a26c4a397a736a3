/*
 * Holds typed references to the views of the float_player_view layout so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind resolves each required child by id and calls the constructor only after all of them
 * are found, so a binding never holds a missing view. If a child is absent, bind throws a
 * NullPointerException naming the first id not found. If the root is not a ConstraintLayout, the
 * cast in bind throws a ClassCastException.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.quick.core.ui.widget.CircularProgressView;

public final class FloatPlayerViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; callers attach or display this view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind casts the layout root for this field, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout csRootFloatPlayer;

  @NonNull
  public final FrameLayout flAudio;

  @NonNull
  public final ImageView ivExpansion;

  @NonNull
  public final ImageView ivPlayerClose;

  @NonNull
  public final ImageView ivPlayerControl;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final CircularProgressView progressPlay;

  @NonNull
  public final ProgressBar progressPrepared;

  @NonNull
  public final ShapeableImageView sivPlayerCover;

  @NonNull
  public final TextView tvAudioProgress;

  @NonNull
  public final TextView tvAudioTitle;

  /**
   * Stores the given views as they are; bind is the path that checks each one is present, so
   * calling this directly skips that check.
   */
  public FloatPlayerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout csRootFloatPlayer, @NonNull FrameLayout flAudio,
      @NonNull ImageView ivExpansion, @NonNull ImageView ivPlayerClose,
      @NonNull ImageView ivPlayerControl, @NonNull LinearLayout llTitle,
      @NonNull CircularProgressView progressPlay, @NonNull ProgressBar progressPrepared,
      @NonNull ShapeableImageView sivPlayerCover, @NonNull TextView tvAudioProgress,
      @NonNull TextView tvAudioTitle) {
    this.rootView = rootView;
    this.csRootFloatPlayer = csRootFloatPlayer;
    this.flAudio = flAudio;
    this.ivExpansion = ivExpansion;
    this.ivPlayerClose = ivPlayerClose;
    this.ivPlayerControl = ivPlayerControl;
    this.llTitle = llTitle;
    this.progressPlay = progressPlay;
    this.progressPrepared = progressPrepared;
    this.sivPlayerCover = sivPlayerCover;
    this.tvAudioProgress = tvAudioProgress;
    this.tvAudioTitle = tvAudioTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout parameters declared on the root are not
   * resolved against any container.
   */
  @NonNull
  public static FloatPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it is then used for addView.
   */
  @NonNull
  public static FloatPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the layout's own root rather than parent, which
    // is what bind needs; parent is still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.float_player_view, parent, false);
    // Attaching here, after inflation, adds the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the root of this layout; every lookup searches within it.
   */
  @NonNull
  public static FloatPlayerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to the single error path below, with id
    // still holding the id that failed.
    missingId: {
      ConstraintLayout csRootFloatPlayer = (ConstraintLayout) rootView;

      // Lookups run in a fixed order, and id is reassigned before each one. For example, if
      // flAudio is found but ivExpansion is not, the break leaves id at R.id.ivExpansion and the
      // message names that view.
      id = R.id.flAudio;
      FrameLayout flAudio = ViewBindings.findChildViewById(rootView, id);
      if (flAudio == null) {
        break missingId;
      }

      id = R.id.ivExpansion;
      ImageView ivExpansion = ViewBindings.findChildViewById(rootView, id);
      if (ivExpansion == null) {
        break missingId;
      }

      id = R.id.ivPlayerClose;
      ImageView ivPlayerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerClose == null) {
        break missingId;
      }

      id = R.id.ivPlayerControl;
      ImageView ivPlayerControl = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerControl == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.progressPlay;
      CircularProgressView progressPlay = ViewBindings.findChildViewById(rootView, id);
      if (progressPlay == null) {
        break missingId;
      }

      id = R.id.progressPrepared;
      ProgressBar progressPrepared = ViewBindings.findChildViewById(rootView, id);
      if (progressPrepared == null) {
        break missingId;
      }

      id = R.id.sivPlayerCover;
      ShapeableImageView sivPlayerCover = ViewBindings.findChildViewById(rootView, id);
      if (sivPlayerCover == null) {
        break missingId;
      }

      id = R.id.tvAudioProgress;
      TextView tvAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioProgress == null) {
        break missingId;
      }

      id = R.id.tvAudioTitle;
      TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new FloatPlayerViewBinding((ConstraintLayout) rootView, csRootFloatPlayer, flAudio,
          ivExpansion, ivPlayerClose, ivPlayerControl, llTitle, progressPlay, progressPrepared,
          sivPlayerCover, tvAudioProgress, tvAudioTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
