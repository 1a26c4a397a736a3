/*
 * Builds a horizontal row of single-character input boxes, one inflated item per character, and
 * keeps the boxes in a list in screen order. Each box gets a text watcher and a key listener that
 * find their neighbours in that list by index. Typing a character moves focus right, and delete in
 * an empty box clears the box before it and moves focus there. getInputContent joins the boxes'
 * text in list order.
 */
package cn.dorvebex.cdm.dm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.example.gjylibrary.MyEditText;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.cdm.dm.R;

/**
 * A row of one-character boxes (verifation_code_item) for typing a serial number. The number of
 * boxes is the layout's android:maxLength (6 when absent). Typing moves on to the next box,
 * delete in an empty box goes back one.
 */
public class VerificationCodeView extends LinearLayout {

    private final List<MyEditText> boxes = new ArrayList<>();

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Index 0 of this array is android:maxLength, so maxLength="4" gives four boxes. The
        // TypedArray is recycled as soon as the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        int count = a.getInt(0, 6);
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            inflater.inflate(R.layout.verifation_code_item, this, true);
            // Each inflate attaches one item to this row, so child i is the item just inflated.
            // This holds only while the item layout has a single root and the row has no other
            // children.
            MyEditText box = getChildAt(i).findViewById(R.id.tv_code);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box has no next box, so it keeps focus once filled.
                    if (s.length() > 0 && index + 1 < boxes.size()) {
                        boxes.get(index + 1).requestFocus();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only a delete press in an empty box that is not the first is consumed. In the
                // first box, or when the box has text, false lets the box handle delete itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    boxes.get(index - 1).setText("");
                    boxes.get(index - 1).requestFocus();
                    return true;
                }
                return false;
            });
            boxes.add(box);
        }
    }

    /**
     * The boxes' characters in order, empty boxes left out.
     */
    public String getInputContent() {
        StringBuilder sb = new StringBuilder();
        for (MyEditText box : boxes) {
            sb.append(box.getText());
        }
        return sb.toString();
    }
}
