/*
 * Shows a two-button confirmation dialog whose title, message, button labels and click actions are
 * fixed at construction. show picks one of two layouts by hasTransparentBackground and passes it
 * to BaseDialog.showDialog with full width, wrapped height and the given gravity. configureWindow
 * looks up views by id in the dialog held by BaseDialog, so it only works once that layout is the
 * dialog's content. Colours and button backgrounds come from overridable resource-id hooks;
 * okColor, noColor, topBarColor and backgroundColor throw unless overridden, so a usable dialog
 * needs a subclass.
 */
package com.melsaro.app3arabilib.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.trueorfalsev2.R;

import app.base.AppRegistry;
import app.util.callback.Task;
import app.util.ui.ButtonTint;
import app.util.ui.TextSizeUtils;

import com.melsaro.app3arabilib.views.colorable.A3SolidView;

public class YesNoDialog extends BaseDialog {

    protected String title, message, okText, noText;
    /**
     * Either listener may be null; its button then does nothing when tapped.
     */
    protected Task okListener, noListener;

    public YesNoDialog(Context context, String title, String message, String okText, String noText, Task okListener, Task noListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.noText = noText;
        this.okListener = okListener;
        this.noListener = noListener;
    }

    /**
     * Both layouts must contain every id looked up in configureWindow, since each found view is
     * used without a null check.
     */
    public void show(int gravity) {
        super.showDialog(hasTransparentBackground() ?
                R.layout.a3_rounded_yesno_dialog : R.layout.a3_yesno_dialog,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * Places the dialog at the top of the screen.
     */
    public void showDefault() {
        show(Gravity.TOP);
    }


    /**
     * The click handlers below only run the listeners and never dismiss the dialog themselves, so
     * closing it is left to the listener or caller.
     */
    @Override
    protected boolean isCancelable() {
        return false;
    }


    @Override
    protected void configureWindow() {

        // Title and both buttons use the loader's default typeface; only the message uses the one
        // from getTypeface.
        Typeface black = AppRegistry.getComponents().getTypefaceLoader().getDefaultTypeface(context);
        Typeface bold = AppRegistry.getComponents().getTypefaceLoader().getTypeface(context);

        AppCompatTextView titleTV = dialog.findViewById(R.id.a3_yesno_dialog_title);
        titleTV.setTypeface(black);
        titleTV.setText(title);
        titleTV.setTextColor(context.getResources().getColor(titleColor()));
        TextSizeUtils.applyAutoSize(titleTV);

        AppCompatTextView msgTV = dialog.findViewById(R.id.a3_yesno_dialog_msg);
        msgTV.setTypeface(bold);
        msgTV.setText(message);
        msgTV.setTextColor(context.getResources().getColor(messageColor()));
        TextSizeUtils.applyAutoSize(msgTV);

        Button okBtn = dialog.findViewById(R.id.a3_yesno_dialog_ok);
        okBtn.setTypeface(black);
        okBtn.setText(okText);
        // The background is set before tinting so ButtonTint works on the drawable from
        // okBackground rather than the layout's own.
        okBtn.setBackground(context.getResources().getDrawable(okBackground()));
        ButtonTint.tintBackground(okBtn, context.getResources().getColor(okColor()));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null)
                    okListener.run();
            }
        });

        Button noBtn = dialog.findViewById(R.id.a3_yesno_dialog_no);
        noBtn.setTypeface(black);
        noBtn.setText(noText);
        noBtn.setBackground(context.getResources().getDrawable(noBackground()));
        ButtonTint.tintBackground(noBtn, context.getResources().getColor(noColor()));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null)
                    noListener.run();
            }
        });

        A3SolidView topBar = dialog.findViewById(R.id.a3_yesno_dialog_top_bar);
        topBar.setColor(context.getResources().getColor(topBarColor()));

        A3SolidView bgv = dialog.findViewById(R.id.a3_yesno_dialog_bg);
        bgv.setColor(context.getResources().getColor(backgroundColor()));
    }

    /**
     * Returning false selects a3_yesno_dialog in show; a subclass returning true gets the rounded
     * layout.
     */
    @Override
    protected boolean hasTransparentBackground() {
        return false;
    }

    /**
     * Both buttons share the same rounded-rectangle drawable by default; the tint applied in
     * configureWindow is what gives them different colours.
     */
    protected int okBackground() {
        return R.drawable.a3_rounded_rect_btn;
    }

    protected int noBackground() {
        return R.drawable.a3_rounded_rect_btn;
    }

    // Colours without a default must be supplied by subclasses
    protected int okColor() {
        throw new NullPointerException();
    }

    protected int noColor() {
        throw new NullPointerException();
    }

    protected int topBarColor() {
        throw new NullPointerException();
    }

    /**
     * Title and message colours have defaults, unlike the colours above, so subclasses may leave
     * them alone.
     */
    protected int titleColor() {
        return R.color.a3_text_color_white;
    }

    protected int messageColor() {
        return R.color.a3_text_color_dark_gray;
    }

    protected int backgroundColor() {
        throw new NullPointerException();
    }

}
