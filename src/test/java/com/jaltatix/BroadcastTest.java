package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 17: boot and login broadcasts, auto login at start, the info provider. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void bootStartsTheAppAndTheLoginBroadcastLogsInWithoutUi() throws Exception {
        AndroidUtil.saveSharedPreferences(host.app, Constant.AutoStart, false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(100);
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertNull(shadowOf(host.app).getNextStartedService());
        AndroidUtil.saveSharedPreferences(host.app, Constant.AutoStart, true);
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(100);
        assertEquals(MainView.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        host.app.sendBroadcast(new Intent("com.jaltatix.set.account").putExtra("account", "1004").putExtra("password", "444444"));
        Host.idle(100);
        assertEquals("1004", AndroidUtil.loadSharedPreferences(host.app, "Account", ""));
        host.app.sendBroadcast(new Intent("com.jaltatix.login").putExtra("account", "1002").putExtra("password", "222222"));
        Host.idle(100);
        Intent start = shadowOf(host.app).getNextStartedService();
        assertFalse(start.getBooleanExtra("showUI", true));
        host.startService(start);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertEquals("Bob", host.service.GetSelfName());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void providerGivesTheAccountNameAndGroupOfTheAutoLogin() throws Exception {
        host.saveAccount("1003", "333333");
        host.startService();
        Host.idle(1000);
        try (Cursor cursor = host.app.getContentResolver().query(
                Uri.parse("content://com.jaltatix.PocContentProvider/info"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("1003", cursor.getString(cursor.getColumnIndex("account")));
            assertEquals("Carol", cursor.getString(cursor.getColumnIndex("name")));
            assertEquals("Dispatch", cursor.getString(cursor.getColumnIndex("group_name")));
        }
    }
}
