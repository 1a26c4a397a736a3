/*
 * Binds the frm_simple_adapter layout, a LinearLayout root with a single required TextView under
 * id tv. Both inflate methods end in bind, which throws naming tv if it is absent.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmSimpleAdapterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tv;

    public FrmSimpleAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmSimpleAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns an unattached root without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrmSimpleAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the root unattached, and addView adds it only when asked, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.frm_simple_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmSimpleAdapterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv;
            TextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            // Casts the root, so the layout's top element must be a LinearLayout.
            return new FrmSimpleAdapterBinding((LinearLayout) rootView, tv);
        }
        // With one lookup, id is always R.id.tv when this line is reached.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
