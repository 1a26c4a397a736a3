/*
 * Wraps layout frm_scan_activity: a RelativeLayout root with an NbImageView under id iv_back and a
 * DecoratedBarcodeView under id zxing_barcode_scanner. The inflate overloads build the view tree
 * and pass it to bind. bind looks up both children in that order and constructs the binding only
 * when both exist, so neither field is null on a returned object. Otherwise it throws a
 * NullPointerException carrying the resource name of the first id not found.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quick.core.ui.widget.NbImageView;

public final class FrmScanActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NbImageView ivBack;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  public FrmScanActivityBinding(@NonNull RelativeLayout rootView, @NonNull NbImageView ivBack,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmScanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmScanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only derives layout params from parent. The addView
    // below adds the view, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frm_scan_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmScanActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If iv_back is missing, its name is reported and zxing_barcode_scanner is never looked up.
      // A view under either id of a different class throws ClassCastException at its assignment.
      id = R.id.iv_back;
      NbImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout root is of another
      // type.
      return new FrmScanActivityBinding((RelativeLayout) rootView, ivBack, zxingBarcodeScanner);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
