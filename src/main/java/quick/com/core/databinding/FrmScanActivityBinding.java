/*
 * Binds the frm_scan_activity layout, whose RelativeLayout root holds an NbImageView and a
 * DecoratedBarcodeView from the ZXing Android Embedded library. Both inflate methods lead into
 * bind, which looks up iv_back and then zxing_barcode_scanner. It throws with the resource name of
 * the first one absent, so the binding exists only once both are found.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quick.core.ui.widget.NbImageView;

import quick.com.core.R;

/**
 * 条码扫描
 */

public final class FrmScanActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final NbImageView ivBack;

    @NonNull
    public final DecoratedBarcodeView zxingBarcodeScanner;

    /**
     * Keeps the given views without checks; bind is where their presence is enforced.
     */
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
        // The inflater does not attach, so it returns the layout's root for bind. addView attaches
        // instead and needs parent to be non-null.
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
            // iv_back is searched first, so when both ids are missing the exception names iv_back.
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

            // The cast requires the layout's top element to be a RelativeLayout, not a
            // LinearLayout as in FrmPromptBinding.
            return new FrmScanActivityBinding((RelativeLayout) rootView, ivBack, zxingBarcodeScanner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
