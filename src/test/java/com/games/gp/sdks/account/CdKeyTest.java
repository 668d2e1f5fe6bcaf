package com.games.gp.sdks.account;

import static org.junit.Assert.*;

import com.games.gp.sdks.StartJobsTest;
import com.games.gp.sdks.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPSDK.getCDKey: the server's answer, a used or an unknown code's error too, reaches onGotCDKey. */
@RunWith(RobolectricTestRunner.class)
public class CdKeyTest {

    @Test
    public void cdKeyAnswersReachTheGame() throws Exception {
        TestSupport.startServer();
        GPSDK.initAPI(StartJobsTest.game(), false, null, "GameSDK");
        String[][] answers = {{"GIFT200", "{\"status\":1,\"msg\":\"ok\",\"data\":{\"cdkey\":\"GIFT200\",\"reward\":\"gold:200\"}}"},
                {"GIFT200", "{\"status\":2,\"msg\":\"cdkey already used\"}"}, {"NOPE", "{\"status\":3,\"msg\":\"cdkey not found\"}"}};
        for (int i = 0; i < answers.length; i++) {
            GPSDK.getCDKey(answers[i][0]);
            int count = i + 1;
            TestSupport.waitFor("CD key answer " + count, () -> TestSupport.unityMessages().stream()
                    .filter(m -> m.startsWith("GameSDK.onGotCDKey(")).count() == count);
            assertTrue(TestSupport.unityMessages().contains("GameSDK.onGotCDKey(" + answers[i][1] + ")"));
        }
    }
}
