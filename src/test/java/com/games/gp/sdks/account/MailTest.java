package com.games.gp.sdks.account;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.games.gp.sdks.StartJobsTest;
import com.games.gp.sdks.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mail: the unread count, the mail dialog, reading a mail, closing the dialog. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    @Test
    public void mailDialogShowsAndCountsReadMails() throws Exception {
        TestSupport.startServer();
        GPSDK.initAPI(StartJobsTest.game(), false, null, "GameSDK");
        assertEquals(3, GPSDK.getNeverReadMailNum());
        boolean[] closed = {false};
        GPSDK.showMailDialog(() -> closed[0] = true);
        Dialog[] mail = new Dialog[1];
        TestSupport.waitFor("the mails", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MailDialog && texts(d).size() == 8) { // title, 3 mails with their texts, Close
                    mail[0] = d;
                }
            }
            return mail[0] != null;
        });
        List<TextView> texts = texts(mail[0]);
        assertEquals("Maintenance  2026-12-05", texts.get(3).getText().toString());
        assertEquals(View.GONE, texts.get(4).getVisibility());
        texts.get(3).performClick();
        assertEquals(View.VISIBLE, texts.get(4).getVisibility());
        assertEquals("GameSDK.onMailCountChanged(2)", TestSupport.waitForUnity("GameSDK.onMailCountChanged("));
        assertEquals(2, GPSDK.getNeverReadMailNum());
        texts.get(7).performClick(); // Close
        TestSupport.waitFor("the listener", () -> closed[0]);
        assertFalse(mail[0].isShowing());
    }

    static List<TextView> texts(Dialog dialog) {
        return TestSupport.views(dialog.getWindow().getDecorView(), TextView.class);
    }
}
