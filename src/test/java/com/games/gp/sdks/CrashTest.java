/*
 * Checks that after initAPI an uncaught exception on another thread is written to the event file
 * with its thread name and cause, and that the handler then tries to exit with status 0, which a
 * temporary security manager blocks.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reports: initAPI installs GMGUncaughtExceptionHandler, whose report reaches the event file. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        // Kept so the finally block can put back whatever handler was there before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        GPSDK.initAPI(StartJobsTest.game(), false, null, "GameSDK");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GMGUncaughtExceptionHandler);
        SecurityManager security = System.getSecurityManager();
        // An array so the anonymous class can write to it; -1 means no exit was tried.
        int[] exits = {-1};
        // the handler ends the process with System.exit(0): refused for this test
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the manager from blocking the rest of the
            // test.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0] = status;
                // Throwing stops the exit after its status has been recorded.
                throw new SecurityException("no exit in a test");
            }
        });
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom", new ArithmeticException("cause"));
            }, "game-thread");
            crash.start();
            // Joining waits for the thread to end, and the default handler runs on that thread
            // before it ends.
            crash.join();
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(0, exits[0]);
        // written by the handler itself, before the process would end
        String events = new String(Files.readAllBytes(new File(Global.gameContext.getFilesDir(), "gpsdk_log/events.json").toPath()));
        // If the event is missing, indexOf gives -1 and substring throws, which fails the test.
        String report = events.substring(events.indexOf("\"category\":\"Exception\",\"action\":\"boom\""));
        assertTrue(report, report.contains("problem at thread:game-thread") && report.contains("ArithmeticException: cause"));
    }
}
