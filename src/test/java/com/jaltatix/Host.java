package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.shadows.PocClient;
import com.jaltatix.shadows.PocServer;
import com.jaltatix.shadows.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part, as Android would: the service, its binder, the launcher activity, the
 * system's text-to-speech and network. Used as a rule it ends the app's process after each test.
 */
public final class Host extends ExternalResource {
    private static final long STEP_MS = 10;

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<PocService> serviceController;
    public PocService service;
    public ActivityController<MainView> activityController;
    public MainView mainView;

    public PocService startService() throws InterruptedException {
        return startService(new Intent(app, PocService.class));
    }

    /** Starts the service with the intent, as the system does for startService. */
    public PocService startService(Intent intent) throws InterruptedException {
        serviceController = Robolectric.buildService(PocService.class, intent).create();
        service = serviceController.get();
        startTextToSpeech();
        serviceController.startCommand(0, 1);
        ShadowPocEngine.awaitTaskRunReturn(5000);
        idle(1000);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PocService.class), service.onBind(null));
        return service;
    }

    public MainView launch() {
        activityController = Robolectric.buildActivity(MainView.class).setup();
        mainView = activityController.get();
        idle(1000);
        return mainView;
    }

    /** The system's TTS engine binds and has the device's language. */
    private static void startTextToSpeech() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** What the app said through the system's TTS so far. */
    public List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** The device's network comes or goes, and the system broadcasts the change. */
    public void setNetwork(boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    public View view(int id) {
        return mainView.getContentView().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
        idle(100);
    }

    /** Types account and password on the main screen and presses Login. */
    public void login(String account, String password) {
        type(R.id.EditText_mainAccount, account);
        type(R.id.EditText_mainPassword, password);
        click(R.id.Button_mainLogin);
    }

    /** A login the user saved earlier. */
    public void saveAccount(String account, String password) {
        AndroidUtil.saveSharedPreferences(app, "Account", account);
        AndroidUtil.saveSharedPreferences(app, "Password", password);
    }

    public boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    public static PocServer server() {
        return PocServer.get();
    }

    /**
     * Lets the host's clock run for millis, in small steps; at each step the engine thread and the
     * main looper run everything due.
     */
    public static void idle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        settle();
        while (SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(Math.min(STEP_MS, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
            settle();
        }
    }

    private static void settle() {
        PocClient engine = server().engine();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        try {
            do {
                engine.awaitIdle(5000);
                mainLooper.idle();
            } while (!engine.isIdle() || !mainLooper.isIdle());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        end();
    }

    /** Ends the app's process, as between two runs. */
    public void end() {
        ShadowPocEngine.reset();
        try {
            AppProcess.end();
        } catch (Exception e) {
            throw new AssertionError("ending the app's process", e);
        }
    }
}
