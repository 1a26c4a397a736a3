/*
 * Binds the frm_prompt layout, a LinearLayout root holding one required EditText. Both inflate
 * methods pass the inflated root to bind, which throws if the EditText's id is absent and
 * otherwise builds the binding.
 */
package quick.com.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quick.com.core.R;

public final class FrmPromptBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText et;

    public FrmPromptBinding(@NonNull LinearLayout rootView, @NonNull EditText et) {
        this.rootView = rootView;
        this.et = et;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrmPromptBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root comes back unattached and without layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrmPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own root. addView does any
        // attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.frm_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrmPromptBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.et;
            EditText et = ViewBindings.findChildViewById(rootView, id);
            if (et == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout.
            return new FrmPromptBinding((LinearLayout) rootView, et);
        }
        // There is only one lookup, so id can only hold R.id.et here and the message names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
