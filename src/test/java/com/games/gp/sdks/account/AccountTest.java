package com.games.gp.sdks.account;

import static org.junit.Assert.*;

import com.games.gp.sdks.StartJobsTest;
import com.games.gp.sdks.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPSDK's calls to the game server that need no initAPI: login, ranks, mail count; help and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void enterTheGame() throws Exception {
        TestSupport.startServer();
        StartJobsTest.game();
    }

    @Test
    public void guestLoginIsKept() throws Exception {
        Protocol<User>[] first = new Protocol[1];
        Thread login = new Thread(() -> first[0] = GPSDK.fastLogin());
        synchronized (Utils.class) { // holds the login at the device id
            login.start();
            while (login.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            assertNull(GPSDK.fastLogin());
        }
        login.join();
        User user = first[0].data;
        assertEquals(1, first[0].head.status);
        assertTrue(GPSDK.getToken().matches("[0-9a-f]{32}"));
        Global.curAccount = null; // as after a restart
        assertEquals(String.valueOf(user.uid), GPSDK.getUid());
        assertEquals(user.nickname, GPSDK.getNickName());
        assertEquals(user.uid, GPSDK.fastLogin().data.uid);
    }

    @Test
    public void ranksBestFirst() throws Exception {
        String uid = String.valueOf(GPSDK.fastLogin().data.uid);
        GPSDK.uploadRankScoreT(300, "OnUpload");
        assertEquals("SDKLinkUI.OnUpload({\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"" + uid + "\",\"score\":300}})",
                TestSupport.waitForUnity("SDKLinkUI.OnUpload("));
        GPSDK.uploadUserRankDataT("OnUserInfo");
        assertEquals("SDKLinkUI.OnUserInfo({\"status\":1,\"msg\":\"ok\"})", TestSupport.waitForUnity("SDKLinkUI.OnUserInfo("));
        StartJobsTest.http("/ranks/setRanks", "guid=999001&score=900");
        GPSDK.getRanksDataT("OnRanks");
        String ranks = TestSupport.waitForUnity("SDKLinkUI.OnRanks(");
        JSONArray data = new JSONObject(ranks.substring(18, ranks.length() - 1)).getJSONArray("data");
        assertEquals("999001 900 " + uid + " 300", data.getJSONObject(0).getString("uid") + " " + data.getJSONObject(0).getInt("score")
                + " " + data.getJSONObject(1).getString("uid") + " " + data.getJSONObject(1).getInt("score"));
    }

    @Test
    public void unreadMailCount() {
        GPSDK.fastLogin();
        assertEquals(3, GPSDK.getNeverReadMailNum());
        MailBiz.getInstance().setRead(2);
        MailBiz.getInstance().setRead(2);
        MailBiz.getInstance().setRead(99);
        assertEquals(2, GPSDK.getNeverReadMailNum());
    }

    @Test
    public void helpAndAboutTexts() {
        assertEquals("Tap the screen to fly. Dodge the rocks and collect coins.\n", GPSDK.gethelpstr());
        assertEquals("GP Game version 1.0\n", GPSDK.getaboutstr());
    }
}
