/*
 * Builds a translucent dialog with a title, a scrolling list and a Close button. On show it
 * fetches the mails on a new thread and fills the list on the main thread. Each mail is a head,
 * bold while unread, and a hidden body; tapping the head shows the body, records the mail as read
 * through MailBiz and reports the new unread count to the game's callback. Dismissing the dialog
 * calls the mail-close listener in SDKCallbacks.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's mails; tapping one shows its text and marks it read. The game's listener is
 * told when the dialog closes.
 */
public class MailDialog extends BaseDialog {
    private LinearLayout listLayout;

    public MailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout root = whitePanel();

        TextView title = new TextView(context);
        title.setText("Mail");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        root.addView(title);

        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        // Height 0 with weight 1 gives the scroll view only the space left after the title and the
        // button, so Close stays on screen however long the list is.
        root.addView(scrollView, new LinearLayout.LayoutParams(LL_MP, 0, 1));

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);

        // A dismiss listener rather than the button's click, so the game hears of the close
        // whether it came from the button, the back key or any other dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (SDKCallbacks.mMailListener != null) {
                    SDKCallbacks.mMailListener.onClose();
                }
            }
        });
    }

    @Override
    public void show() {
        // The dialog appears at once with an empty list, and the fetch runs off the main thread.
        super.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final JSONArray mails = MailBiz.getInstance().loadMails();
                // Views may only be changed on the main thread, so the list is built through a
                // main-looper handler. When the fetch fails, loadMails returns the previous list
                // or an empty one, and that is what is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMails(mails);
                    }
                });
            }
        }.start();
    }

    private void showMails(JSONArray mails) {
        // Clearing first makes each show rebuild the list rather than append a second copy.
        listLayout.removeAllViews();
        for (int i = 0; i < mails.length(); i++) {
            final JSONObject mail = mails.optJSONObject(i);
            final int mailId = mail.optInt("id");
            final TextView head = new TextView(context);
            head.setText(mail.optString("title") + "  " + mail.optString("time"));
            head.setTextColor(Color.BLACK);
            head.setTypeface(null, MailBiz.getInstance().isRead(mailId) ? Typeface.NORMAL : Typeface.BOLD);
            head.setPadding(0, 20, 0, 20);
            final TextView content = new TextView(context);
            content.setText(mail.optString("content"));
            content.setTextColor(Color.DKGRAY);
            content.setVisibility(View.GONE);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.setVisibility(View.VISIBLE);
                    // Only the first tap on an unread mail writes the read mark and reports the
                    // count; later taps just show the body again, which stays visible.
                    if (!MailBiz.getInstance().isRead(mailId)) {
                        MailBiz.getInstance().setRead(mailId);
                        head.setTypeface(null, Typeface.NORMAL);
                        if (SDKCallbacks.mInf != null) {
                            // The count is taken from the list MailBiz already holds, here the one
                            // just loaded.
                            SDKCallbacks.mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
                        }
                    }
                }
            });
            listLayout.addView(head);
            listLayout.addView(content);
        }
    }
}
