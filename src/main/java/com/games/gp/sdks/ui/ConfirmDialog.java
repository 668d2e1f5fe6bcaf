/*
 * Builds a modal question dialog on BaseDialog's white panel: an optional caller view, then the
 * message in black, then a row of Cancel and OK. Each button closes the dialog and then reports
 * its answer to the listener.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.account.BaseDialog;
import com.games.gp.sdks.share.OnResultListener;

/**
 * A question with OK and Cancel, optionally under a view of the caller's; the answer is reported
 * as OnResult(true or false, null), then the dialog closes. Only the buttons answer.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * Same dialog with nothing placed above the message.
     */
    public ConfirmDialog(Context context, String message, OnResultListener listener) {
        this(context, null, message, listener);
    }

    public ConfirmDialog(Context context, View top, String message, final OnResultListener listener) {
        super(context, android.R.style.Theme_Dialog);
        // Back and taps outside the dialog do nothing, so the listener is told only through a
        // button.
        setCancelable(false);
        LinearLayout root = whitePanel();
        if (top != null) {
            root.addView(top);
        }

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        root.addView(text);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // Width 0 with weight 1 on each button splits the row evenly; Cancel is added first, so it
        // sits on the left.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LL_WP, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LL_WP, 1));
        root.addView(buttons);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the dialog is already gone when the listener runs; the
                // listener is only used here and in Cancel's click, so a null one fails on the
                // first click, not at construction.
                dismiss();
                listener.OnResult(true, null);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.OnResult(false, null);
            }
        });
        setContentView(root);
    }
}
