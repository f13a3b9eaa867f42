package com.jaltatix;

import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.shadows.PictureServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helpers for the message, photo, file and SOS jobs; as a rule it runs the picture server. */
final class Messaging extends ExternalResource {
    PictureServer pictures;

    @Override
    protected void before() throws Throwable {
        pictures = PictureServer.start();
    }

    @Override
    protected void after() {
        if (PictureServer.current() != null) {
            PictureServer.current().stop();
        }
    }

    /** Logs the account in from the main screen. */
    static void logIn(Host host, String account, String password) throws InterruptedException {
        host.startService();
        host.launch();
        host.login(account, password);
        Host.idle(1000);
    }

    /** Lets the clock run until the condition holds (background threads are at work); fails after 10 s. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Host.idle(20);
        }
    }

    /** The texts of the row the list's adapter draws at position, joined by "|". */
    static String row(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** Taps the row at position, as the list does. */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        Host.idle(100);
    }

    /** Long-presses the row of the main screen's list whose text contains name. */
    static void longPress(Host host, String name) {
        ListView list = (ListView) host.view(R.id.ListView_main);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().contains(name)) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row of the main screen's list whose text contains name. */
    static void tapMain(Host host, String name) {
        ListView list = (ListView) host.view(R.id.ListView_main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(name)) {
                list.performItemClick(null, i, i);
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A list of the screen on top (a file browser tab, say), by id. */
    static AdapterView<?> list(Host host, int id) {
        return (AdapterView<?>) host.mainView.getContentView().findViewById(id);
    }

    /** Writes a file of the app's storage (below the external storage root). */
    static java.io.File file(String path, byte[] bytes) throws java.io.IOException {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The system's sound pool behind the app's player ("player", or "allChannelPlayer" for
     * alarms); the test plays the system, which reports when a sound has loaded.
     */
    static SoundPool soundPool(PocService service, String player) throws ReflectiveOperationException {
        Object p = field(service.getSoundPlayManager(), player);
        return p == null ? null : (SoundPool) field(p, "soundPool");
    }

    /** Whether the app keeps the sound type looping (until every caller has stopped it). */
    static boolean looping(PocService service, int type) throws ReflectiveOperationException {
        return ((java.util.Map<?, ?>) field(service.getSoundPlayManager(), "loopPlays")).containsKey(type);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
