/*
 * Wraps a title-less Dialog that uses the dialog_loading layout and forwards show, dismiss and
 * isShowing to it. Nothing changes the Dialog's default cancel behaviour.
 */
package www.gcplus.union.com.app.alterview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import www.gcplus.union.R;

/**
 * Small loading dialog: a spinner and the "loading" text.
 */
public class Loading {
    private final Dialog dialog;

    public Loading(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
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
}
