/*
 * Binds the fragment_introduction layout. The inflate overloads create the view tree and hand its
 * root to bind, which looks up one text view and five relative layouts by id before constructing
 * the binding. A missing view ends bind with a NullPointerException naming it, and a root that is
 * not a RelativeLayout fails at the cast in the return.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

public final class FragmentIntroductionBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; callers attach or display this view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView imgJump;

  @NonNull
  public final RelativeLayout rlFive;

  @NonNull
  public final RelativeLayout rlFour;

  @NonNull
  public final RelativeLayout rlOne;

  @NonNull
  public final RelativeLayout rlThree;

  @NonNull
  public final RelativeLayout rlTwo;

  public FragmentIntroductionBinding(@NonNull RelativeLayout rootView, @NonNull TextView imgJump,
      @NonNull RelativeLayout rlFive, @NonNull RelativeLayout rlFour,
      @NonNull RelativeLayout rlOne, @NonNull RelativeLayout rlThree,
      @NonNull RelativeLayout rlTwo) {
    this.rootView = rootView;
    this.imgJump = imgJump;
    this.rlFive = rlFive;
    this.rlFour = rlFour;
    this.rlOne = rlOne;
    this.rlThree = rlThree;
    this.rlTwo = rlTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, and the search for each id runs within it.
   */
  @NonNull
  public static FragmentIntroductionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The six lookups run in this order, and whichever fails first leaves its id in id. For
      // example, if img_jump and rl_five are found but rl_four is missing, the break leaves id
      // equal to R.id.rl_four.
      id = R.id.img_jump;
      TextView imgJump = ViewBindings.findChildViewById(rootView, id);
      if (imgJump == null) {
        break missingId;
      }

      id = R.id.rl_five;
      RelativeLayout rlFive = ViewBindings.findChildViewById(rootView, id);
      if (rlFive == null) {
        break missingId;
      }

      id = R.id.rl_four;
      RelativeLayout rlFour = ViewBindings.findChildViewById(rootView, id);
      if (rlFour == null) {
        break missingId;
      }

      id = R.id.rl_one;
      RelativeLayout rlOne = ViewBindings.findChildViewById(rootView, id);
      if (rlOne == null) {
        break missingId;
      }

      id = R.id.rl_three;
      RelativeLayout rlThree = ViewBindings.findChildViewById(rootView, id);
      if (rlThree == null) {
        break missingId;
      }

      id = R.id.rl_two;
      RelativeLayout rlTwo = ViewBindings.findChildViewById(rootView, id);
      if (rlTwo == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeded.
      return new FragmentIntroductionBinding((RelativeLayout) rootView, imgJump, rlFive, rlFour,
          rlOne, rlThree, rlTwo);
    }
    // Resolves the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
