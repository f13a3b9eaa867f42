/*
 * Installs itself as the process-wide uncaught-exception handler, keeping the previous one. On a
 * crash it logs the stack trace and closes video sessions and the muxer when a MainView exists. It
 * then opens PatchDialogActivity with the trace and stops PocService. Finally it cancels
 * notification 1 and exits the app.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.MainView;
import com.jaltatix.PatchDialogActivity;
import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private final static String TAG = CrashHandler.class.getSimpleName();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private CrashHandler(Context context){
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is saved first, so it can still be called when handling declines.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void init(Context context){
        instance = new CrashHandler(context);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so the saved handler runs only
        // in that case.
        if(!handleException(e)){
            if(defaultHandler != null){
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    public boolean handleException(Throwable ex){
        if(ex == null){
            return false;
        }

        String content = CommonUtil.getStackTrace(ex);
        Log.e(TAG,"handleException："+content);
        if(MainView.Self!=null){
            MainView.Self.endAllOnlineVideoSession();
            MainView.Self.getMediaMuxerManager().stopMediaMuxer(null);
        }
        Intent intent = new Intent(context, PatchDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the context is not necessarily an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dialog reads the stack trace from the "ErrorContent" extra.
        intent.putExtra("ErrorContent", content);
        context.startActivity(intent);
        context.stopService(new Intent(context, PocService.class));
        AndroidUtil.CancelNotification(context, 1);
        AndroidUtil.exit(context);
        return true;
    }
}
