/*
 * Shows a message in black text above an OK button, on the panel from whitePanel, in the
 * platform's dialog theme. OK only dismisses the dialog and reports nothing back.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with an OK button that closes it.
 */
public class ShowInfoDialog extends BaseDialog {

    public ShowInfoDialog(Context context, String message) {
        super(context, android.R.style.Theme_Dialog);
        LinearLayout root = whitePanel();

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        root.addView(text);

        Button ok = new Button(context);
        // The platform's own string resource, so the button's label is in the device's language.
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
