package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * Queue of monitor-group requests to the engine. One request is out at a time; the engine's
 * UpdateMonitor answer (cancelMonitorGroupId) lets the next one go. An unanswered request is sent
 * again, and dropped after MaxAttempts tries.
 *
 * The monitored groups are saved once the queue has drained and monitored again after the next
 * login (autoMonitorGroup).
 */
public class MonitorGroupManager {
    private static final String TAG = MonitorGroupManager.class.getSimpleName();
    private static final int Time_Retry = 5000;
    private static final int MaxAttempts = 3;
    private static MonitorGroupManager instance;
    private PocService service;
    private ArrayList<Long> monitorGroupIdQueue = new ArrayList<Long>();
    private int attempts;
    private SendMonitorCallBack sendMonitorCallBack = new SendMonitorCallBack();

    private MonitorGroupManager(PocService service) {
        this.service = service;
    }

    public static MonitorGroupManager getInstance(PocService service) {
        if (instance == null) {
            instance = new MonitorGroupManager(service);
        }
        return instance;
    }

    public void addMonitorGroupId(long id) {
        Log.i(TAG, "addMonitorGroupId:" + id);
        if (monitorGroupIdQueue.contains(id)) {
            return;
        }
        monitorGroupIdQueue.add(id);
        if (monitorGroupIdQueue.size() == 1) {
            sendNext();
        }
    }

    /**
     * The engine has answered for this group, so its request leaves the queue.
     */
    public void cancelMonitorGroupId(long id) {
        Log.i(TAG, "cancelMonitorGroupId:" + id);
        int index = monitorGroupIdQueue.indexOf(id);
        if (index < 0) {
            return;
        }
        monitorGroupIdQueue.remove(index);
        if (index == 0) {
            sendNext();
        }
    }

    public int getQueueSize() {
        return monitorGroupIdQueue.size();
    }

    public void StopMonitor() {
        Log.i(TAG, "StopMonitor");
        monitorGroupIdQueue.clear();
        service.getHandler().removeCallbacks(sendMonitorCallBack);
    }

    /**
     * Saves the ids of the real groups (index 0 is the all-users group, temporary groups are left
     * out) that are monitored now.
     */
    public void saveMonitorGroupIds() {
        StringBuilder ids = new StringBuilder();
        int count = service.GroupCount();
        for (int i = 1; i < count; i++) {
            if (service.GroupIsTmpGroup(i) != 1 && service.hasMonitorGroup(i)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(service.GetGroupId(i));
            }
        }
        Log.i(TAG, "saveMonitorGroupIds:" + ids);
        AndroidUtil.saveSharedPreferences(service, Constant.MonitorGroupIds, ids.toString());
    }

    /**
     * Monitors the saved groups again, those that this account still has and does not monitor yet.
     */
    public void autoMonitorGroup() {
        String ids = AndroidUtil.loadSharedPreferences(service, Constant.MonitorGroupIds, "");
        Log.i(TAG, "autoMonitorGroup:" + ids);
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String idString : ids.split(",")) {
            try {
                long id = Long.parseLong(idString.trim());
                int groupIdx = service.getGroupIdx(id);
                if (groupIdx > 0 && !service.hasMonitorGroup(groupIdx)) {
                    addMonitorGroupId(id);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "autoMonitorGroup:" + e.getMessage());
            }
        }
    }

    private void sendNext() {
        attempts = 0;
        service.getHandler().removeCallbacks(sendMonitorCallBack);
        if (!monitorGroupIdQueue.isEmpty()) {
            service.getHandler().post(sendMonitorCallBack);
        }
    }

    class SendMonitorCallBack implements Runnable {
        @Override
        public void run() {
            if (attempts >= MaxAttempts && !monitorGroupIdQueue.isEmpty()) {
                Log.e(TAG, "no answer for " + monitorGroupIdQueue.get(0));
                monitorGroupIdQueue.remove(0);
                attempts = 0;
            }
            if (monitorGroupIdQueue.isEmpty()) {
                return;
            }
            long id = monitorGroupIdQueue.get(0);
            attempts++;
            Log.i(TAG, "realAddMonitorGroup:" + id + ",attempt:" + attempts);
            service.realAddMonitorGroup(id);
            service.getHandler().postDelayed(this, Time_Retry);
        }
    }
}
