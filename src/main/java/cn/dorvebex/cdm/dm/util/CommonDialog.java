/*
 * A configurable prompt dialog: callers set title, message, image, button labels and single-button
 * mode through chained setters, then call show. onCreate inflates the layout, then looks up the
 * views, fills them and attaches click handlers, in that order. show calls populateViews again
 * after super.show, so values changed between showings are applied each time. Both positive
 * buttons report to onPositiveClick, and the handlers do not dismiss the dialog, so the listener
 * must do that.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;

/**
 * 通用dialog
 */
public class CommonDialog extends Dialog {

    /**
     * Applies the CustomDialog style resource to every instance.
     */
    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public ImageView imageView;
    /**
     * -1 means no image: populateViews then hides imageView instead of loading a resource.
     */
    public int imageResId = -1;
    public String title;
    public Spanned message;
    public TextView titleView;
    public TextView messageView;
    public String positive;
    public String negtive;
    public String confirm;
    public Button positiveButton;
    public Button negtiveButton;
    /**
     * Confirm button shown only in two-button mode; positiveButton is the one shown when single is
     * true.
     */
    public Button positiveBtn;

    public View columnLine;

    /**
     * When true, populateViews shows only positiveButton and hides the negative button, confirm
     * button and divider.
     */
    public boolean single = false;

    public interface OnClickBottomListener {
        public void onPositiveClick();

        public void onNegtiveClick();
    }

    public OnClickBottomListener onClickBottomListener;

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        // Taps outside the dialog do not cancel it, so a choice has to be made through the buttons
        // or the back key.
        this.setCanceledOnTouchOutside(false);
        // Must come first, because populateViews and bindListeners use the view fields it assigns.
        findViews();
        populateViews();
        bindListeners();
    }

    /**
     * A null listener makes every button do nothing, and a listener set after the dialog is
     * created is still used, since it is read at click time.
     */
    public final void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public final void findViews() {
        negtiveButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        positiveBtn = (Button) findViewById(R.id.positive_btn);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        imageView = (ImageView) findViewById(R.id.image);
        columnLine = findViewById(R.id.column_line);
    }

    public boolean isSingle() {
        return single;
    }

    public CommonDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    /**
     * Needs findViews to have run, which show ensures by calling super.show first.
     */
    public final void populateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An empty or null message leaves the text the view already holds, such as the layout's
        // text or an earlier message.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Each button falls back to a fixed label when its text is empty, e.g. a null positive
        // shows "知道了".
        if (!TextUtils.isEmpty(positive)) {
            positiveButton.setText(positive);
        } else {
            positiveButton.setText("知道了");
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveButton.setText(negtive);
        } else {
            negtiveButton.setText("取消");
        }
        if (!TextUtils.isEmpty(confirm)) {
            positiveBtn.setText(confirm);
        } else {
            positiveBtn.setText("确认");
        }
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (single) {
            columnLine.setVisibility(View.GONE);
            negtiveButton.setVisibility(View.GONE);
            positiveBtn.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
            negtiveButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
        }
    }

    public String getConfirm() {
        return confirm;
    }

    public CommonDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public Spanned getMessage() {
        return message;
    }

    public CommonDialog setMessage(Spanned message) {
        this.message = message;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores only this field; the text reaches titleView on the next populateViews.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * super.show creates the dialog on first use, so populateViews runs twice then, and once on
     * each later show.
     */
    @Override
    public void show() {
        super.show();
        populateViews();
    }
}
