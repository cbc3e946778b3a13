/*
 * The Builder collects texts and listeners, and build hands itself to the private constructor,
 * which sets the dialog_update layout and copies the texts into its views. The click handlers keep
 * a reference to the builder and read its listeners only when a button is clicked. A listener
 * replaced on the builder after build is therefore the one that runs. Neither button dismisses the
 * dialog by itself; a listener has to do it, or the Dialog's default cancel applies.
 */
package www.gcplus.union.com.app.alterview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import www.gcplus.union.R;

/**
 * Update prompt: title, description and two buttons (cancel, confirm). A button click only calls
 * its listener; the listener decides whether to dismiss.
 * Usage: UpdateDialog.Builder(activity).setTitle(..).setMessage(..)
 * .setOnConfirmClickListener(text, l).setOnCancelClickListener(text, l).build().shown()
 */
public class UpdateDialog extends Dialog {

    public interface onConfirmClickListener {
        void onClick(View v);
    }

    public interface onCancelClickListener {
        void onClick(View v);
    }

    /**
     * A static factory named like the class so that calls read UpdateDialog.Builder(activity); the
     * Builder constructor is private, so this is the only way to get one.
     */
    public static Builder Builder(Activity activity) {
        return new Builder(activity);
    }

    private UpdateDialog(final Builder builder) {
        super(builder.activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_title)).setText(builder.title);
        ((TextView) findViewById(R.id.update_message)).setText(builder.message);
        Button confirm = (Button) findViewById(R.id.update_confirm);
        // A null text leaves the button blank.
        confirm.setText(builder.confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets a dialog built without setOnConfirmClickListener show a
                // confirm button that does nothing.
                if (builder.confirmListener != null) {
                    builder.confirmListener.onClick(v);
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.update_cancel);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the dialog and returns it.
     */
    public UpdateDialog shown() {
        show();
        return this;
    }

    /**
     * Every field stays null until its setter runs; build does not check any of them.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private onConfirmClickListener confirmListener;
        private onCancelClickListener cancelListener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnConfirmClickListener(String text, onConfirmClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(String text, onCancelClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public UpdateDialog build() {
            return new UpdateDialog(this);
        }
    }
}
