package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the database ids of sent messages until the engine reports their send result. The engine
 * reports results (HandleSendChat, HandleSendFile) without an id and in the order of sending, so
 * each result belongs to the oldest id still waiting.
 *
 * Text messages are already sent when their id arrives; for a file message this sends the file.
 */
public class SendMessageManager {
    private static final String TAG = SendMessageManager.class.getSimpleName();
    private static SendMessageManager instance;
    private PocService service;
    private ArrayList<Long> sendMsgIds = new ArrayList<Long>();

    private SendMessageManager(PocService service) {
        this.service = service;
    }

    public static SendMessageManager getInstance(PocService service) {
        if (instance == null) {
            instance = new SendMessageManager(service);
        }
        return instance;
    }

    public synchronized void addSendMsgId(long id) {
        Log.i(TAG, "addSendMsgId:" + id);
        MyMessage message = service.getDataBaseManager().getMessage(id);
        if (message != null && isFileMessage(message)) {
            File file = new File(message.getUriString());
            if (!file.exists()) {
                Log.e(TAG, "no file:" + file);
                service.getMessageManager().HandleSendFile(-2, id);
                return;
            }
            sendMsgIds.add(id);
            if (message.getGroupId() != 0) {
                service.realSendFile(file.getAbsolutePath(), message.getGroupId(), 1);
            } else {
                service.realSendFile(file.getAbsolutePath(), message.getOtherId(), 0);
            }
        } else {
            sendMsgIds.add(id);
        }
    }

    /**
     * A file still waiting can be dropped; its result, should one come, is then not applied.
     */
    public synchronized boolean cancelSendMsgId(long id) {
        boolean canceled = sendMsgIds.remove(Long.valueOf(id));
        Log.i(TAG, "cancelSendMsgId:" + id + ":" + canceled);
        return canceled;
    }

    /**
     * A file's result goes to MessageManager.HandleSendFile (states, one resend after a timeout);
     * a resent file waits again for its result. A text message that failed is marked failed (4).
     */
    public synchronized void HandleSendResult(int result) {
        if (sendMsgIds.isEmpty()) {
            Log.e(TAG, "HandleSendResult:" + result + ", nothing waiting");
            return;
        }
        long id = sendMsgIds.remove(0);
        Log.i(TAG, "HandleSendResult:" + result + ",id:" + id);
        MyMessage message = service.getDataBaseManager().getMessage(id);
        if (message == null) {
            return;
        }
        if (isFileMessage(message)) {
            boolean resend = (result == -1 || result == -3)
                    && (message.getState() == 1 || message.getState() == 6)
                    && new File(message.getUriString()).exists();
            if (resend) {
                sendMsgIds.add(id);
            }
            service.getMessageManager().HandleSendFile(result, id);
        } else if (result < 0) {
            message.setState(4);
            service.updateMessage(message);
        }
    }

    private boolean isFileMessage(MyMessage message) {
        return !TextUtils.isEmpty(message.getUriString());
    }
}
