/*
 * Holds typed references to the views of the float_player_view layout so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves each child by ID, casts the root to ConstraintLayout and hands every reference to the
 * constructor. bind can also be called directly on a view that was inflated elsewhere. The
 * resulting instance never changes, and getRoot returns the exact view it was bound from.
 */
package quick.com.core.databinding;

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

import com.google.android.material.imageview.ShapeableImageView;
import com.quick.core.ui.widget.CircularProgressView;

import quick.com.core.R;

public final class FloatPlayerViewBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value of getRoot. bind always fills it with the view it was
   * given, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind sets this to the same object as rootView, so the two fields are aliases rather than
   * parent and child. Changing one changes what the other shows.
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

  @NonNull
  public static FloatPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root therefore gets no layout params from a container, its
    // layout_ attributes are not applied, and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here so that inflate returns the layout root rather than
    // the parent. The parent is used only to build layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.float_player_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatPlayerViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This cast runs before any child lookup. A root that is not a ConstraintLayout therefore
      // fails with ClassCastException, not with a missing-ID error.
      ConstraintLayout csRootFloatPlayer = (ConstraintLayout) rootView;

      // id is reassigned before each lookup so that after a break it still names the view that was
      // not found. For example, if ivPlayerClose is absent, the block exits with id equal to
      // R.id.ivPlayerClose, and the lookups after it never run.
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

      // Reached only when all ten lookups succeed. The root is passed twice, once as rootView and
      // once as csRootFloatPlayer.
      return new FloatPlayerViewBinding((ConstraintLayout) rootView, csRootFloatPlayer, flAudio,
          ivExpansion, ivPlayerClose, ivPlayerControl, llTitle, progressPlay, progressPrepared,
          sivPlayerCover, tvAudioProgress, tvAudioTitle);
    }
    // Reached only through a break. getResourceName expands the failing id into its
    // package:type/entry name for the message, and it throws Resources.NotFoundException if the id
    // has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
