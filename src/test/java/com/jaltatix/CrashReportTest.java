/*
 * Throws from a worker thread after logging in by IP and checks what the uncaught exception
 * handler does: it starts PatchDialogActivity, stops PocService and kills the process. The report
 * activity is then built from the captured intent. It sends a report beginning with VersionName
 * and containing the exception to the picture server run by the Messaging rule. Once it gains
 * window focus, it shows the message in an alert dialog.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 20, crash report: an uncaught exception is reported to the picture server of the login IP and shown. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule
    public final Host host = new Host();
    @Rule
    public final Messaging messaging = new Messaging();

    @Test
    public void anUncaughtExceptionEndsTheAppAndIsReportedAndShown() throws Exception {
        host.startService();
        host.launch();
        host.click(R.id.RadioButton_mainIp);
        host.type(R.id.EditText_mainIp, "127.0.0.1");
        host.login("1001", "111111");
        Host.idle(1000);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        // join returns only after the handler has run on the worker thread, so the activity start,
        // the service stop and the kill are already recorded.
        worker.start();
        worker.join();
        Intent report = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PatchDialogActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(PocService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Building the activity from the recorded intent is what triggers sending the report, so
        // the wait below polls the server's received exceptions.
        ActivityController<PatchDialogActivity> patch = Robolectric.buildActivity(PatchDialogActivity.class, report).setup();
        Messaging.await(() -> !messaging.pictures.exceptions().isEmpty());
        String sent = messaging.pictures.exceptions().get(0);
        assertTrue(sent.startsWith("VersionName:"));
        assertTrue(sent.contains("java.lang.IllegalStateException: worker failed"));
        // The alert appears only after the activity gains window focus, so focus is given before
        // the wait.
        patch.windowFocusChanged(true);
        Host.idle(2000);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("worker failed"));
    }
}
