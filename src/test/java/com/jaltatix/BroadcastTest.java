/*
 * Checks the app's broadcast and provider entry points. After boot, the main activity starts only
 * when the AutoStart preference is true. A set.account broadcast stores the account, and a login
 * broadcast yields a service start intent with showUI false that logs in without opening any
 * activity. Broadcasts from another package without the app's permission change nothing, and that
 * package never receives the app's own account broadcasts. The content provider reports the
 * auto-login account's number, name and group once the service is online.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 and 17: boot and login broadcasts, auto login at start, the info provider. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void bootStartsTheAppAndTheLoginBroadcastLogsInWithoutUi() throws Exception {
        // With AutoStart false, boot must start neither an activity nor a service. Each getNext
        // call consumes what it returns, so the later check sees only the second boot.
        AndroidUtil.saveSharedPreferences(host.app, Constant.AutoStart, false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(100);
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertNull(shadowOf(host.app).getNextStartedService());
        AndroidUtil.saveSharedPreferences(host.app, Constant.AutoStart, true);
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(100);
        assertEquals(MainView.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // set.account only stores the credentials; it is the login broadcast that asks for a
        // service start.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.account").putExtra("account", "1004").putExtra("password", "444444"));
        Host.idle(100);
        assertEquals("1004", AndroidUtil.loadSharedPreferences(host.app, "Account", ""));
        host.app.sendBroadcast(new Intent("com.jaltatix.login").putExtra("account", "1002").putExtra("password", "222222"));
        Host.idle(100);
        // Robolectric records service starts without running them, so the captured intent is run
        // by hand. Its showUI false is why no activity start is recorded at the end.
        Intent start = shadowOf(host.app).getNextStartedService();
        assertFalse(start.getBooleanExtra("showUI", true));
        host.startService(start);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertEquals("Bob", host.service.GetSelfName());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /** Another installed app, without the app's broadcast permission, neither hears the account nor drives the app. */
    @Test
    public void accountBroadcastsAndControlsStayWithHoldersOfThePermission() throws Exception {
        // A second installed package gets its own context, so its receivers and broadcasts carry
        // that package's identity rather than the app's.
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "com.example.other";
        shadowOf(host.app.getPackageManager()).installPackage(otherApp);
        Context other = host.app.createPackageContext(otherApp.packageName, 0);
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.jaltatix.save.account");
        filter.addAction("com.jaltatix.shareinfo");
        other.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        host.saveAccount("1001", "111111");
        host.startService();
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        // The heartbeat count for 1001 is taken now, so any wake-up the other package managed to
        // trigger would show as a rise.
        int heartbeats = Host.server().heartbeats("1001");

        // The other package's requests must all be ignored: get.info must not make the app
        // announce to it, set.account must not replace 1001, and the wake-ups must not add
        // heartbeats.
        other.sendBroadcast(new Intent("com.jaltatix.get.info").putExtra("password", ""));
        other.sendBroadcast(new Intent("com.jaltatix.set.account").putExtra("account", "1002").putExtra("password", "222222"));
        // Two wake-ups send a heartbeat whether or not the CPU is held.
        other.sendBroadcast(new Intent(KeepAliveUtil.Action_WakeUp));
        other.sendBroadcast(new Intent(KeepAliveUtil.Action_WakeUp));
        // The app's own get.info request does make it announce. The save.account and shareinfo
        // broadcasts it sends are recorded by Robolectric but never reach the other package's
        // receiver.
        host.app.sendBroadcast(new Intent("com.jaltatix.get.info").putExtra("password", ""));
        Host.idle(1000);
        assertEquals("1001", AndroidUtil.loadSharedPreferences(host.app, "Account", ""));
        assertEquals(heartbeats, Host.server().heartbeats("1001"));
        assertTrue(heard.isEmpty());
        assertEquals("111111", Broadcasts.last("com.jaltatix.save.account").getStringExtra("password"));
        // The same password goes out in two forms: as typed in save.account, for example 111111,
        // and as its SHA-1 in shareinfo.
        assertEquals(AndroidUtil.getSha1("111111"), Broadcasts.last("com.jaltatix.shareinfo").getStringExtra("password"));
    }

    @Test
    public void providerGivesTheAccountNameAndGroupOfTheAutoLogin() throws Exception {
        host.saveAccount("1003", "333333");
        host.startService();
        Host.idle(1000);
        // The info URI answers with a row whose account, name and group_name columns describe the
        // account that logged in automatically; try-with-resources closes the cursor.
        try (Cursor cursor = host.app.getContentResolver().query(
                Uri.parse("content://com.jaltatix.PocContentProvider/info"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1003", cursor.getString(cursor.getColumnIndex("account")));
            assertEquals("Carol", cursor.getString(cursor.getColumnIndex("name")));
            assertEquals("Dispatch", cursor.getString(cursor.getColumnIndex("group_name")));
        }
    }
}
