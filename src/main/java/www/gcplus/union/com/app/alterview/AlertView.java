/*
 * The constructor builds the whole dialog in one pass. Title and message views are hidden when
 * their text is null, and each label gets its own borderless, equally weighted button that holds
 * its own position. The Dialog and the item listener are fixed at construction. Only the dismiss
 * listener can be set later; it is read when the dismissal happens, so setting it after show still
 * takes effect.
 */
package www.gcplus.union.com.app.alterview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.gcplus.union.R;

/**
 * Alert dialog with a title, a message and a row of buttons: cancel first, then the others, then
 * the destructive ones. A button click tells the OnItemClickListener its position (cancel is
 * CANCEL_POSITION, the others count from 0, the destructive ones follow the others) and then
 * dismisses. Not cancelable by back or outside touch unless setCancelable(true). Only the Alert
 * style exists, so the style argument changes nothing.
 */
public class AlertView {
    public static final int CANCEL_POSITION = -1;

    public enum Style {
        Alert
    }

    /**
     * Owned Dialog; show, dismiss, isShowing and setCancelable all forward to it.
     */
    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    /**
     * Read at dismiss time rather than at construction, so it may be set at any point before the
     * dialog closes.
     */
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] others, String[] destructive,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Until setCancelable(true) is called, only a button closes the dialog.
        dialog.setCancelable(false);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_alertview, null);
        setTextOrHide((TextView) root.findViewById(R.id.alertview_title), title);
        setTextOrHide((TextView) root.findViewById(R.id.alertview_msg), msg);
        LinearLayout buttons = (LinearLayout) root.findViewById(R.id.alertview_buttons);
        if (cancel != null) {
            addButton(buttons, cancel, CANCEL_POSITION, ContextCompat.getColor(context, R.color.text_sub));
        }
        // One counter runs through both others and destructive. With others {"A","B"} and
        // destructive {"Del"}, the positions are 0, 1 and 2.
        int count = 0;
        if (others != null) {
            for (String other : others) {
                addButton(buttons, other, count++, ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
        if (destructive != null) {
            for (String item : destructive) {
                addButton(buttons, item, count++, ContextCompat.getColor(context, R.color.unread_red));
            }
        }
        dialog.setContentView(root);
        // Every dismissal, whether from a button or a cancel, is forwarded with this AlertView
        // rather than the raw DialogInterface.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private void setTextOrHide(TextView textView, String text) {
        // A null text hides the view; an empty string keeps it visible but blank.
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void addButton(LinearLayout buttons, String text, final int position, int color) {
        // The button is built in code with the framework's borderless button style attribute
        // instead of from a layout.
        Button button = new Button(buttons.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing; dismissal follows even with no listener.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row, whatever the button
        // count.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public AlertView setCancelable(boolean cancelable) {
        // The same flag also controls closing by a touch outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
