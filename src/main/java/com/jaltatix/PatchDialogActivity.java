/*
 * Shows the crash report screen. On create it reads the error text from the intent and sends it
 * with device info. Once the window first gains focus, a dialog appears after 2 s offering restart
 * or exit. The exit button and the dismiss listener both stop PocService, finish, cancel the main
 * notification and exit.
 */
package com.jaltatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jaltatix.api.AppAction;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class PatchDialogActivity extends Activity {
    private static final String TAG = PatchDialogActivity.class.getSimpleName();
    private String exceptionContent;
    /**
     * Focus can change many times, so this flag makes sure the dialog is posted only once.
     */
    private boolean hasPostedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        exceptionContent = intent.getStringExtra("ErrorContent");
        Log.e(TAG, "exceptionContent：" + exceptionContent);
        String info = AndroidUtil.getDeviceInfo(this);
        // The report is sent at creation, before the user can pick anything in the dialog.
        AppAction.getInstance(this)
                .sendException(info + exceptionContent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasPostedDialog) {
            hasPostedDialog = true;
            // A Handler created on the main thread runs this after 2000 ms. The isFinishing check
            // skips the dialog if the activity is already closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    showExceptionDialog();
                }
            }, 2000);
        }
    }

    public void showExceptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Small screens show only the message, with no title or icon.
        if (AndroidUtil.isSmallScreen(this)) {
            builder.setMessage(exceptionContent);
        } else {
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(exceptionContent);
            builder.setIcon(R.drawable.exclamation);
        }
        builder.setPositiveButton(R.string.restart,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.restartApp(getApplicationContext());
                    }
                });
        builder.setNegativeButton(R.string.exit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopService(new Intent(PatchDialogActivity.this, PocService.class));
                        finish();
                        AndroidUtil.CancelNotification(PatchDialogActivity.this, Constant.Notification_Main);
                        AndroidUtil.exit(PatchDialogActivity.this);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Pressing either button also dismisses the dialog, so this listener runs after that
        // button's handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopService(new Intent(PatchDialogActivity.this, PocService.class));
                finish();
                AndroidUtil.CancelNotification(PatchDialogActivity.this, Constant.Notification_Main);
                AndroidUtil.exit(PatchDialogActivity.this);
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog height is set to 70% of the screen; for example, a 1920 px screen gives 1344
        // px.
        lp.height = (int) (AndroidUtil.getScreenHeightPixels(this) * 0.7);
        dialog.getWindow().setAttributes(lp);
    }

}
