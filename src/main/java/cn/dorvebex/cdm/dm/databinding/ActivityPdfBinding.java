/*
 * Gives typed access to the activity_pdf layout: its LinearLayout root, the title bar wrapped as a
 * TitlebarCommonBinding, the header_top container and the imported PDFView. The inflate overloads
 * build the tree and delegate to bind, which checks header, header_top and pdfView in that order
 * and throws on the first one that is absent.
 */
package cn.dorvebex.cdm.dm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.cdm.dm.R;

import com.github.barteksc.pdfviewer.PDFView;

public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitlebarCommonBinding header;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final PDFView pdfView;

  public ActivityPdfBinding(@NonNull LinearLayout rootView, @NonNull TitlebarCommonBinding header,
      @NonNull RelativeLayout headerTop, @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.header = header;
    this.headerTop = headerTop;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. attachToParent true with a null parent throws
    // NullPointerException at addView, and the add happens before bind can fail.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      TitlebarCommonBinding binding_header = TitlebarCommonBinding.bind(header);

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // A view with the pdfView id that is not a PDFView throws ClassCastException here instead of
      // being reported as absent.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after all three lookups; a root of a different class
      // throws ClassCastException.
      return new ActivityPdfBinding((LinearLayout) rootView, binding_header, headerTop, pdfView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
