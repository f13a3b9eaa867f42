/*
 * Files are queued from any thread through addFile and uploaded by this daemon thread, which must
 * be started by its owner. The loop takes one entry, starts the upload and blocks on a latch until
 * the upload's callback reports, so the next file never starts before the previous result is in.
 * The queue is the only state shared between callers and the thread, and it is a thread-safe
 * blocking queue.
 */
package com.jaltatix.util;

import com.jaltatix.PocService;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Uploads "my upload" files (messages to otherId 1) one at a time through AppAction. Each result
 * goes to MessageManager.HandleSendFile: 1 on success, -1 on failure.
 */
public class FileUploadThread extends Thread {
    private static final String TAG = FileUploadThread.class.getSimpleName();
    private static final long UploadRecvId = 1;

    private static class UploadFile {
        File file;
        long messageId;

        UploadFile(File file, long messageId) {
            this.file = file;
            this.messageId = messageId;
        }
    }

    private PocService service;
    private LinkedBlockingQueue<UploadFile> queue = new LinkedBlockingQueue<UploadFile>();

    public FileUploadThread(PocService service) {
        super(TAG);
        this.service = service;
        // The loop has no exit of its own, only an interrupt during take, so daemon status keeps
        // it from holding the process open.
        setDaemon(true);
    }

    public void addFile(File file, long messageId) {
        Log.i(TAG, "addFile:" + file + ",messageId:" + messageId);
        // The queue is unbounded, so offer never rejects; the same messageId can be queued twice.
        queue.offer(new UploadFile(file, messageId));
    }

    /**
     * Drops a file that is still waiting; false when it is not queued (already uploading or done).
     */
    public boolean cancelSendFile(long messageId) {
        for (UploadFile uploadFile : queue) {
            // The run thread may take this entry between the match and remove; remove then returns
            // false and the search goes on to later entries with the same id.
            if (uploadFile.messageId == messageId && queue.remove(uploadFile)) {
                Log.i(TAG, "cancelSendFile:" + messageId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        while (true) {
            UploadFile uploadFile;
            try {
                // Blocks until a file is queued; an interrupt here is the only way the thread
                // ends.
                uploadFile = queue.take();
            } catch (InterruptedException e) {
                Log.e(TAG, "run:" + e.getMessage());
                return;
            }
            try {
                upload(uploadFile);
            } catch (Exception e) {
                Log.e(TAG, "upload:" + e.getMessage());
                service.getMessageManager().HandleSendFile(-1, uploadFile.messageId);
            }
        }
    }

    private void upload(final UploadFile uploadFile) throws InterruptedException {
        Log.i(TAG, "upload:" + uploadFile.file + ",messageId:" + uploadFile.messageId);
        // The callback may run on another thread; the latch holds this thread until it has run,
        // keeping uploads one at a time.
        final CountDownLatch done = new CountDownLatch(1);
        AppAction.getInstance(service).uploadPicture(service.GetId(), UploadRecvId, uploadFile.file.getName(),
                uploadFile.file, 0, uploadFile.messageId, new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "upload onSuccess:" + result);
                        service.getMessageManager().HandleSendFile(1, uploadFile.messageId);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(String errorEvent) {
                        Log.e(TAG, "upload onFailure:" + errorEvent);
                        service.getMessageManager().HandleSendFile(-1, uploadFile.messageId);
                        done.countDown();
                    }
                });
        done.await();
    }
}
