package com.games.gp.sdks.account;

import static org.junit.Assert.*;

import com.games.gp.sdks.StartJobsTest;
import com.games.gp.sdks.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the game server down (never started here) GPSDK's calls answer empty or failed, and nothing crashes. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @Test
    public void callsAnswerEmptyWithoutCrashing() throws Exception {
        GPSDK.initAPI(StartJobsTest.game(), false, null, "GameSDK");
        assertEquals("GameSDK.onGotPackListData()", TestSupport.waitForUnity("GameSDK.onGotPackListData("));
        // every log that finds no user starts a login too: take a call that no running login turns away
        List<Protocol<User>> logins = new ArrayList<>();
        TestSupport.waitFor("a login", () -> logins.add(GPSDK.fastLogin()) && logins.get(logins.size() - 1) != null);
        Protocol<User> login = logins.get(logins.size() - 1);
        assertNull(login.head);
        assertNull(login.data);
        assertEquals("", GPSDK.getUid());
        assertEquals("", GPSDK.getToken());
        assertEquals("", GPSDK.getLogInit());
        assertEquals(0, GPSDK.getNeverReadMailNum());
        GPSDK.getCDKey("GIFT100");
        assertEquals("GameSDK.onGotCDKey()", TestSupport.waitForUnity("GameSDK.onGotCDKey("));
        GPSDK.getRanksDataT("OnRanks");
        GPSDK.uploadRankScoreT(10, "OnUpload");
        GPSDK.uploadUserRankDataT("OnUserInfo");
        for (String call : new String[]{"OnRanks", "OnUpload", "OnUserInfo"}) {
            assertEquals("SDKLinkUI." + call + "()", TestSupport.waitForUnity("SDKLinkUI." + call + "("));
        }
    }
}
