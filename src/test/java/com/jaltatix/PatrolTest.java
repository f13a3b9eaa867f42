/*
 * Drives patrol check-ins through NFC and GPS punch broadcasts and the patrol manager's check
 * page. Tests pick event options and attachments, then upload the results. uploadAndWait paces the
 * app's upload thread against the test server's answers, and rows, results and clickRow read the
 * page. Further checks cover refusals (offline, no privilege, no fresh fix, unknown card, too
 * soon) and a reminder dialog whose positive button stops further reminders.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.patrol2.PatrolUploadResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: punch card, check page, event uploads and their results, reminders. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    @Rule
    public final Host host = new Host();

    private void login(String account, String password) throws Exception {
        host.startService();
        host.launch();
        host.login(account, password);
        Host.idle(1000);
    }

    /**
     * The card data rides in the "data" extra of the NFC punch broadcast; one second of idling
     * lets the check page open.
     */
    private void punchCard(String data) {
        host.app.sendBroadcast(new Intent("com.jaltatix.nfc.pushcard").putExtra("data", data));
        Host.idle(1000);
    }

    /**
     * Presses OK and lets the upload run until the result page has each event's answer. The app's
     * upload thread puts an event's row on the page right after sending it; the clock waits for
     * that row, so the engine's answer never comes before it.
     */
    private void uploadAndWait(int events) {
        // The outer loop runs until the required number of results are answered. The inner loop
        // runs only the main looper, without moving the clock, while the page shows fewer result
        // rows than the server has received events. Both loops fail after 15 s of wall-clock time.
        host.click(R.id.TextView_ok);
        ListAdapter page = host.mainView.getPatrolManager().getListView().getAdapter();
        long end = System.currentTimeMillis() + 15000;
        while (results(page, true) < events) {
            while (results(page, false) < Host.server().patrolEventsReceived("1001")) {
                assertTrue("no result row after " + rows(), System.currentTimeMillis() < end);
                // Running just the looper and yielding lets the upload thread post its row without
                // the clock advancing toward the engine's answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no answer after " + rows(), System.currentTimeMillis() < end);
            // Advancing the clock by 10 ms lets the engine's answer for the rows already shown
            // arrive.
            Host.idle(10);
        }
        Host.idle(100);
    }

    /** The upload results on the page, or only those answered. */
    private static int results(ListAdapter page, boolean answered) {
        // Only PatrolUploadResult items are counted; with answered set, an item counts only once
        // it reports success or failure, so rows still in progress are left out.
        int n = 0;
        for (int i = 0; i < page.getCount(); i++) {
            Object item = page.getItem(i);
            if (item instanceof PatrolUploadResult && (!answered
                    || ((PatrolUploadResult) item).isSuccess() || ((PatrolUploadResult) item).isFailed())) {
                n++;
            }
        }
        return n;
    }

    /** The rows of the check page: the name, then " ✓" when uploaded or the progress or failure shown. */
    private List<String> rows() {
        // Only child views currently laid out are read, and rows without a name view are skipped.
        // A visible success icon wins over the progress text, giving for example "Gate -> Open ✓".
        ListView list = host.mainView.getPatrolManager().getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.TextView_name);
            if (name != null) {
                TextView progress = row.findViewById(R.id.TextView_progress);
                rows.add(name.getText() + (row.findViewById(R.id.ImageView_success).getVisibility() == View.VISIBLE ? " ✓"
                        : progress.getVisibility() == View.VISIBLE ? " " + progress.getText() : ""));
            }
        }
        return rows;
    }

    private void clickRow(String name) {
        ListView list = host.mainView.getPatrolManager().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.TextView_name);
            // Names must match exactly through contentEquals, and only laid-out rows are searched;
            // a miss fails with the current rows listed.
            if (text != null && name.contentEquals(text.getText())) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows());
    }

    @Test
    public void cardCheckInShowsTheSitesEventsAndUploadsTheTickedResultAndNote() throws Exception {
        login("1001", "111111");
        punchCard("04A1B2C3-7");
        assertSame(host.mainView.getPatrolManager().getView(), host.mainView.getContentView());
        assertEquals("North gate", host.text(R.id.TextView_main));
        // The NFC punch opens the North gate page, which lists that site's events.
        assertEquals(Arrays.asList("Gate", "Lights"), rows());

        clickRow("Gate");
        // Clicking an event replaces the list with that event's options.
        assertEquals(Arrays.asList("Locked", "Open"), rows());
        clickRow("Open");
        host.type(R.id.EditText_checkText, "Gate forced");
        // Two uploads follow: the chosen option and the typed note.
        uploadAndWait(2);

        // The server gets the choice first and the note second, and both rows end with the success
        // mark.
        assertEquals(Arrays.asList("7:1:Gate=Open", "7:2:Gate forced"), Host.server().patrolEvents("1001"));
        assertEquals(Arrays.asList("Gate -> Open ✓", "Gate forced ✓"), rows());
        assertTrue(host.spoken().contains("Check-in success,Patrol point:North gate"));
    }

    @Test
    public void gpsCheckInUploadsAPictureWithProgressAndAMissingFileFails() throws Exception {
        login("1001", "111111");
        File picture = new File(host.app.getFilesDir(), "seal.jpg");
        // The picture is 1000 zero bytes, and its size shows up as (1000) in the server's record.
        Files.write(picture.toPath(), new byte[1000]);
        // A page left with Cancel; its picture is not uploaded with the next check-in (2 s later).
        punchCard("04A1B2C3-7");
        pick(R.id.Button_checkPicture, Uri.fromFile(picture));
        host.click(R.id.TextView_cancel);
        // Thread.sleep lets two seconds of real time pass, not just looper time.
        Thread.sleep(2000);
        // A fresh GPS fix comes before the GPS punch, so the site is chosen by position and the
        // Store room page opens.
        HostDevice.fix(host, LocationManager.GPS_PROVIDER, 22.5470, 114.0621);
        host.app.sendBroadcast(new Intent("com.jaltatix.gps.pushcard"));
        Host.idle(1000);
        assertEquals("Store room", host.text(R.id.TextView_main));

        // gone.mp4 is never written, so its upload must fail with patrolErrorFileNotExist.
        File gone = new File(host.app.getFilesDir(), "gone.mp4");
        pick(R.id.Button_checkPicture, Uri.fromFile(picture));
        // The video button's picker asks for the external video content URI.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick(R.id.Button_checkVideo, Uri.fromFile(gone)).getData());
        assertEquals(host.mainView.getString(R.string.Picture) + ": " + host.mainView.getString(R.string.added),
                host.text(R.id.Button_checkPicture));
        clickRow("Seal");
        clickRow("Tag \"B\" cut");
        // Three results are awaited: the picture, the failed video and the chosen option.
        uploadAndWait(3);

        // Only the picture and the choice reach the server, picture first; the missing video never
        // arrives.
        assertEquals(Arrays.asList("8:3:seal.jpg(1000)", "8:1:Seal=Tag \"B\" cut"), Host.server().patrolEvents("1001"));
        String notFound = host.mainView.getString(R.string.patrolErrorFileNotExist);
        assertEquals(Arrays.asList("seal.jpg ✓", "gone.mp4 " + notFound, "Seal -> Tag \"B\" cut ✓"), rows());
        // The result at list position 1 reports progress 100 once its upload has finished.
        assertEquals(100, ((PatrolUploadResult) host.mainView.getPatrolManager().getListView().getItemAtPosition(1)).getProgress());
        assertTrue(host.spoken().contains(notFound));
    }

    /** Picks a file through the attachment button's first choice; MainView hands the result to patrol. The picker's intent. */
    private Intent pick(int button, Uri file) {
        host.click(button);
        // The first choice of the attachment popup starts the picker, and its intent gets a
        // RESULT_OK answer carrying the file's URI.
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.TextView_Bottom_One).performClick();
        Intent picker = shadowOf(host.mainView).getNextStartedActivityForResult().intent;
        shadowOf(host.mainView).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        Host.idle(100);
        return picker;
    }

    @Test
    public void checkInsAreRefusedOfflineWithoutPrivilegeTooSoonOrWithoutAFreshFixAndErrorsAreShown() throws Exception {
        host.startService();
        host.launch();
        // Punching before any login is refused with the spoken not-logged message.
        punchCard("04A1B2C3-7");
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.nowIsNotLogged)));
        host.login("1003", "333333");
        Host.idle(1000);
        punchCard("04A1B2C3-7");
        // Account 1003 lacks the patrol privilege, so the toast ends with noPrivilege.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(host.mainView.getString(R.string.noPrivilege)));

        // The set.account broadcast switches to 1001; four seconds cover the logout and the new
        // login.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.account").putExtra("account", "1001").putExtra("password", "111111"));
        Host.idle(4000);
        // No GPS fix has been fed in this test, so the GPS punch fails with NoLatestPositioning.
        host.app.sendBroadcast(new Intent("com.jaltatix.gps.pushcard"));
        Host.idle(1000);
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.CheckInFailed) + ","
                + host.mainView.getString(R.string.NoLatestPositioning)));
        // An unknown card raises an alert dialog, and its message is spoken as well.
        punchCard("FFFF0000-1");
        String notMatched = host.mainView.getString(R.string.patrolErrorCardIdNotMatched);
        assertEquals(notMatched, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(host.spoken().contains(notMatched));
        // A valid card punched about a second after the previous punch is refused with the
        // tooFrequentOperation toast.
        punchCard("04A1B2C3-7");
        assertEquals(host.mainView.getString(R.string.tooFrequentOperation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reminderOffersNoLongerRemindWhichCancelsTheRulesAlarm() throws Exception {
        login("1001", "111111");
        // PatrolReminder is switched on at run time through the set.key broadcast with vtype 3.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key").putExtra("key", "PatrolReminder")
                .putExtra("value", "true").putExtra("vtype", 3));
        Host.idle(100);
        Host.server().patrolDue("1001", 31);
        Host.idle(100);
        AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String due = host.mainView.getString(R.string.patrolPoint) + ":North gate," + host.mainView.getString(R.string.TimeToPatrol);
        // The dialog's message joins the patrol point, the site name and TimeToPatrol, and the
        // same text is spoken.
        assertEquals(due, shadowOf(reminder).getMessage().toString());
        assertTrue(host.spoken().contains(due));

        // The positive button is the "no longer remind" choice. A second due notice then opens no
        // new dialog, and the reminder is spoken only once.
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Host.server().patrolDue("1001", 31);
        Host.idle(100);
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, host.spoken().stream().filter(due::equals).count());
    }
}
