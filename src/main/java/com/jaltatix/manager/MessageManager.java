/*
 * Turns incoming text, picture, voice and file notifications into stored chat records, and drives
 * the upload and download of pictures and other files, tracking each record's progress in a
 * numeric state. Most entry points post their work onto the service's handler, so database writes,
 * retries and UI refreshes run in the order they were posted there. SendPhotoUser and
 * SendPhotoGroup first hop to a worker thread, then post back through sendPhoto. Transfer results
 * flow into HandleDownLowPhoto or HandleSendFile, which reload the record by its database id, move
 * its state (1 or 6 in flight, 3 after one automatic retry, 4 failed, 0 done), save it and refresh
 * the list if a main view is attached. Unread counters live in shared preferences, and the SOS
 * alert list and the debounced tone and speech callbacks are shared state on the single instance.
 */
package com.jaltatix.manager;

import android.app.AlertDialog;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Message;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.PictureCompressUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageManager {

    private static final String TAG = MessageManager.class.getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static MessageManager instance;

    private MessageManager(PocService service) {
        this.service = service;
    }

    /**
     * Lazily creates the instance. The service passed on any later call is ignored, so every
     * caller shares the first service's handler, database and views.
     */
    public static MessageManager getInstance(PocService service) {
        if (instance == null) {
            instance = new MessageManager(service);
        }
        return instance;
    }

    private PocService service;
    /**
     * Holds senders whose SOS has already raised the looping alarm, speech and dialog. NotifyMsg
     * adds to it and only stopSOSWarn empties it, so a second SOS from the same sender before then
     * raises none of these again.
     */
    private ArrayList<Long> alertSOSUserIds = new ArrayList<Long>();

    /**
     * Re-queues a failed outgoing file by its database id. Records in state 0 or 5 are left alone,
     * and a missing local file means nothing happens. Otherwise the state becomes 6 and the id
     * goes to the upload thread when otherId is 1, or to the send-message queue for any other
     * value.
     */
    public void retrySendFile(final int id) {
        try {
            MyMessage message = service.getDataBaseManager().getMessage(id);
            if (message == null) {
                Log.e("retrySendFile", "no message");
                return;
            }
            if (message.getState() == 0 || message.getState() == 5) {
                Log.e("retrySendFile", "state:" + message.getState());
                return;
            }
            File file = new File(message.getUriString());
            if (file.exists()) {
                // Setting state 6 is what later lets cancelSendFile act on this record;
                // updateMessage saves it and refreshes the list through the handler.
                message.setState(6);
                updateMessage(message);
                if (message.getOtherId() == 1) {
                    service.getFileUploadThread().addFile(file, id);
                } else {
                    service.getSendMessageManager().addSendMsgId(id);
                }
            }
        } catch (Exception e) {
            Log.e("retrySendFile", e.getMessage());
        }
    }

    /**
     * Cancels a queued send only while the record is in state 6. The row is deleted and the list
     * refreshed only when the owning queue reports that it removed the id, so a false result
     * leaves the record untouched.
     */
    public void cancelSendFile(final long id) {
        try {
            MyMessage message = service.getDataBaseManager().getMessage(id);
            if (message == null) {
                Log.e("cancelSendFile", "no message");
                return;
            }
            if (message.getState() != 6) {
                Log.e("cancelSendFile", "state:" + message.getState());
                return;
            }
            boolean canceled = false;
            if (message.getOtherId() == 1) {
                canceled = service.getFileUploadThread().cancelSendFile(id);
            } else {
                canceled = service.getSendMessageManager().cancelSendMsgId(id);
            }
            if (canceled) {
                service.getDataBaseManager().deleteMessage(id);
                if (service.getMainView() != null) {
                    service.getMainView().updateMessageList(message, false);
                }
            }
        } catch (Exception e) {
            Log.e("cancelSendFile", e.getMessage());
        }
    }

    /**
     * Hands the file straight to the upload thread with no state change and no existence check.
     */
    public void sendFile(File file, long sqlId
    ) {
        service.getFileUploadThread().addFile(file, sqlId);
    }

    /**
     * Runs the database write and the list refresh on the handler thread, so callers on any thread
     * get them in posting order.
     */
    public void updateMessage(final MyMessage message) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                service.getDataBaseManager().updateMessage(message);
                if (service.getMainView() != null) {
                    service.getMainView().updateMessageList(message, false);
                }
            }
        });
    }

    /**
     * Type 1 bumps the group counter for id and any other type bumps the user counter; the
     * account-wide total is bumped in every case. For example, type 0 with id 42 increments
     * message_user_42 and the message_ key for the own account id.
     */
    public void updateUnreadMessageNumber(int type, long id) {
        if (type == 1) {
            updateUnreadGroupMessageNumber(id);
        } else {
            updateUnreadUserMessageNumber(id);
        }
        updateUnreadTotalMessageNumber();
    }

    /**
     * Read, increment, write on the key message_user_<id> with 0 as the default, so a first
     * message stores 1 and a stored 3 becomes 4.
     */
    public void updateUnreadUserMessageNumber(long id) {
        int unreadNumber = AndroidUtil.loadSharedPreferences(service, "message_user_" + id, 0);
        AndroidUtil.saveSharedPreferences(service, "message_user_" + id, ++unreadNumber);
    }

    /**
     * Same counting as the user counter, under message_group_<id>.
     */
    public void updateUnreadGroupMessageNumber(long id) {
        int unreadNumber = AndroidUtil.loadSharedPreferences(service, "message_group_" + id, 0);
        AndroidUtil.saveSharedPreferences(service, "message_group_" + id, ++unreadNumber);
    }

    /**
     * The total is kept per logged-in account under message_<own id>, so each account keeps its
     * own total.
     */
    public void updateUnreadTotalMessageNumber() {
        int unreadNumber = AndroidUtil.loadSharedPreferences(service, "message_" + service.GetId(), 0);
        AndroidUtil.saveSharedPreferences(service, "message_" + service.GetId(), ++unreadNumber);
    }

    /**
     * Stores a picture whose bytes arrived inline. It adds a content-type 3 record, writes the
     * bytes into the receive folder, then marks the record done through HandleDownLowPhoto with
     * code 0, so no download is made.
     */
    public void NotifyPhotoMsg(final long userId, final long groupid, final String url, final byte[] data) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null data array throws here and the catch only logs it, so no record is
                    // added.
                    Log.d("NotifyPhotoMsg", "userId:" + userId + ",groupid :" + groupid + ",url :" + url + ",data :"
                            + data.length);
                    String fileName = url.trim();
                    // Keeps only the part after the last slash: "dir/sub/p.jpg" gives "p.jpg". A
                    // url with no slash is used whole, because lastIndexOf returns -1 and the
                    // substring starts at 0.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    Log.d("NotifyPhotoMsg", "fileName:" + fileName);
                    MyMessage message = new MyMessage();
                    message.setOtherId(userId);
                    message.setMyId(service.GetId());
                    // The picture-id slot holds 0 here, unlike the downloading overload, which
                    // stores the server picture id for retries.
                    message.setData(ByteUtil.longToBytes(0));
                    // -1 and 0xFFFFFFFF mark a system sender
                    if (userId == -1 || userId == 4294967295l) {
                        message.setOtherName(service.getString(R.string.system));
                    } else {
                        message.setOtherName(service.getUserName(userId));
                    }
                    message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
                    // A sender id of 0 yields type 1 and any other id type 0; every Notify method
                    // in this class uses the same rule.
                    if (userId == 0) {
                        message.setType(1);
                    } else {
                        message.setType(0);
                    }
                    message.setGroupId(groupid);
                    message.setMessage(null);
                    message.setContentType(3);
                    message.setGroupName(service.GetGroupName(service.getGroupIdx(groupid)));
                    // addMessage returns the database id that HandleDownLowPhoto later uses to
                    // reload and update this record.
                    long id = service.getDataBaseManager().addMessage(message);

                    String path = null;
                    // Pictures with a group id above 0 go to the receive folder of type 1, and all
                    // others to type 0; downloadPicture chooses the folder by the same rule.
                    if (groupid > 0) {
                        path = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), userId, 1, groupid)
                                .getAbsolutePath() + "/" + fileName;
                    } else {
                        path = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), userId, 0, groupid)
                                .getAbsolutePath() + "/" + fileName;
                    }
                    CommonUtil.writeFile(path, data, false);
                    // Code 0 makes the delayed handler set state 0, store this path and refresh
                    // the system album.
                    HandleDownLowPhoto(0, id, fileName, path);
                    // Sender ids of 0 or below play no tone.
                    if (userId > 0) {
                        playVoice();
                    }
                    if (service.getMainView() != null) {
                        service.getMainView().UI_NotifyMsg(message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Uploads a stored picture through AppAction and routes the result. Success marks the record
     * done through HandleSendFile(1), then notifies the receiver: as a user when sendType is 0, as
     * a group otherwise. Failure passes -1, so HandleSendFile can retry once.
     */
    public void uploadPicture(final long sqlId, long senderId, final long RecvId, String FileName, File file,
                              final int sendType) {
        Log.e("SendPhotoToUser", "sqlId:" + sqlId + ",id:" + service.GetId() + ",RecvId:" + RecvId + ",FileName:"
                + FileName + ",file:" + file);
        AppAction.getInstance(service).uploadPicture(senderId, RecvId, FileName, file, sendType, sqlId,
                new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String Result) {
                        Log.e("uploadPicture", "onSuccess:" + Result);
                        HandleSendFile(1, sqlId);
                        if (sendType == 0) {
                            service.NotifyPhotoToUser(RecvId);
                        } else {
                            service.NotifyPhotoToGroup(RecvId);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent) {
                        Log.e("uploadPicture", "onFailure:" + errorEvent);
                        HandleSendFile(-1, sqlId);
                    }
                });
    }

    /**
     * Fetches a picture by id for record sqlId. On success the bytes are written as Name in the
     * receive folder chosen by groupId. Both outcomes go to HandleDownLowPhoto, with a path only
     * on success.
     */
    public void downloadPicture(final long sqlId, long picId, final long otherId, final String Name, String url,
                                final long groupId) {
        Log.e("downloadPicture", ",id:" + service.GetId() + ",picId:" + picId + ",FileName:" + Name);
        AppAction.getInstance(service).downloadPicture(service.GetId(), picId, Name, url,
                new ActionCallbackListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] Result) {
                        int type = 0;
                        if (groupId > 0) {
                            type = 1;
                        }
                        File fileDir = AndroidUtil.getRecvPicturesDir(service, service.GetAccount(), otherId, type,
                                groupId);
                        // fileDir is a File, so concatenation uses its path text: a folder ending
                        // in recv and Name p.jpg give recv/p.jpg inside that folder.
                        final String path = fileDir + "/" + Name;
                        CommonUtil.writeFile(path, Result, false);
                        HandleDownLowPhoto(0, sqlId, Name, path);
                    }

                    @Override
                    public void onFailure(String errorEvent) {
                        HandleDownLowPhoto(-1, sqlId, Name, null);
                    }
                });
    }

    /**
     * Applies a download result 500 ms later on the handler by reloading the record. Code 0 stores
     * the path and state 0. Any other code retries once from state 1 (moving to state 3 with a
     * fresh downloadPicture) and gives up with state 4 from state 3. Example: first failure 1 to 3
     * plus a retry, second failure 3 to 4. Records in other states are saved unchanged.
     */
    public void HandleDownLowPhoto(final int code, final long sqlId, final String fileName, final String filePath) {
        service.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "HandleDownLowPhoto  code" + code + " sqlId:" + sqlId);
                    MyMessage message = service.getDataBaseManager().getMessage(sqlId);
                    if (message == null) {
                        Log.e(TAG, "HandleDownLowPhoto message" + message);
                        return;
                    }
                    if (code == 0) {
                        message.setState(0);
                        message.setUriString(filePath);
                        AndroidUtil.RefreshSystemAlbumFile(service, filePath);
                    } else if (message.getState() == 1) {
                        // first failure: retry the download once
                        message.setState(3);
                        // The downloading NotifyPhotoMsg stored the picture id as bytes in the
                        // data field and the url as the message text, so the retry recovers both
                        // from the record.
                        long id = ByteUtil.bytes2Long(message.getData());
                        downloadPicture(sqlId, id, message.getOtherId(), fileName, message.getMessage(),
                                message.getGroupId());
                    } else if (message.getState() == 3) {
                        message.setState(4);
                    }
                    // Runs after the branch so the new state is saved; the retry started above
                    // reports back through this same method.
                    service.getDataBaseManager().updateMessage(message);
                    if (service.getMainView() != null) {
                        service.getMainView().updateMessageList(message, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "HandleDownLowPhoto" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Handles a batch of items the server lists as not yet received. After 500 ms the text is
     * parsed one item per line, and items sent by this account are skipped. Type-0 items become
     * downloaded picture records and type-1 items become text messages through NotifyMsg.
     */
    public void NotifyUnAcceptPhoto(final String url, final String data) {
        service.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Message> messages = getPictureList(url, data);
                    Log.d("NotifyUnAcceptPhoto", "size:" + messages.size());
                    for (Message message : messages) {
                        if (message.getUserId() == service.GetId()) {
                            continue;
                        }
                        if (message.getMsgType() == 0) {
                            // Resolves to the five-argument overload that downloads by picture id.
                            // After parseMessage, getRecvId is 0 for user sends, so those are
                            // filed without a group.
                            NotifyPhotoMsg(message.getId(), message.getUserId(), message.getUrl(), message.getFileName(),
                                    message.getRecvId());
                        } else if (message.getMsgType() == 1) {
                            // The time is passed as null, so NotifyMsg stamps these messages with
                            // the current time rather than the upload time.
                            NotifyMsg(message.getText(), message.getUserId(), service.getUserName(message.getUserId()),
                                    message.getRecvId(), null);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "NotifyUnAcceptPhoto:" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Records an incoming picture that must still be downloaded. It saves a content-type 3 record
     * in state 1, with the picture id in the data bytes and the url as message text, then starts
     * downloadPicture with the new database id.
     */
    public void NotifyPhotoMsg(final long picId, final long otherId, final String url, final String fileName,
                               final long groupId) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("NotifyPhotoMsg", "picId:" + picId + ",fileName :" + fileName + ",url :" + url);
                    MyMessage message = new MyMessage();
                    message.setOtherId(otherId);
                    message.setMyId(service.GetId());
                    message.setData(ByteUtil.longToBytes(picId));
                    if (otherId == -1 || otherId == 4294967295l) {
                        message.setOtherName(service.getString(R.string.system));
                    } else {
                        message.setOtherName(service.getUserName(otherId));
                    }
                    message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
                    if (otherId == 0) {
                        message.setType(1);
                    } else {
                        message.setType(0);
                    }
                    message.setGroupId(groupId);
                    message.setMessage(url);
                    message.setContentType(3);
                    message.setState(1);
                    message.setGroupName(service.GetGroupName(service.getGroupIdx(groupId)));
                    long id = service.getDataBaseManager().addMessage(message);
                    downloadPicture(id, picId, otherId, fileName, url, message.getGroupId());
                    // Senders above 0 get the tone. When no main view is attached the unread
                    // counters are bumped here, exactly as updateUnreadMessageNumber would: the
                    // group counter for a positive group id, otherwise the user counter, plus the
                    // account total.
                    if (otherId > 0) {
                        playVoice();
                        if (service.getMainView() == null) {
                            if (message.getGroupId() > 0) {
                                int unreadNumber = AndroidUtil.loadSharedPreferences(service,
                                        "message_group_" + message.getGroupId(), 0);
                                AndroidUtil.saveSharedPreferences(service,
                                        "message_group_" + message.getGroupId(), ++unreadNumber);
                            } else {
                                int unreadNumber = AndroidUtil.loadSharedPreferences(service,
                                        "message_user_" + message.getOtherId(), 0);
                                AndroidUtil.saveSharedPreferences(service,
                                        "message_user_" + message.getOtherId(), ++unreadNumber);
                            }
                            int unreadMessageNumber = AndroidUtil.loadSharedPreferences(service,
                                    "message_" + service.GetId(), 0);
                            AndroidUtil.saveSharedPreferences(service, "message_" + service.GetId(),
                                    ++unreadMessageNumber);
                        }
                    }
                    if (service.getMainView() != null) {
                        service.getMainView().UI_NotifyMsg(message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the handler. The receiver is the user id for sendType 0 and the group id for any
     * other type. A missing local file skips the upload silently and leaves the record's state as
     * it was.
     */
    public void sendPhoto(final Message picture) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(picture.getUrl());
                if (file.exists()) {
                    if (picture.getSendType() == 0) {
                        uploadPicture(picture.getSqlId(), service.GetId(), picture.getUserId(), picture.getFileName(),
                                file, picture.getSendType());
                    } else {
                        uploadPicture(picture.getSqlId(), service.GetId(), picture.getGroupId(), picture.getFileName(),
                                file, picture.getSendType());
                    }
                }
            }
        });
    }

    /**
     * Splits the batch on newlines and parses each line; a null base url or null text returns an
     * empty list.
     */
    public ArrayList<Message> getPictureList(String fromUrl, String in) {
        ArrayList<Message> list = new ArrayList<Message>();
        if (fromUrl == null || in == null) {
            return list;
        }
        String[] s = in.split("\n");
        for (int i = 0; i < s.length; i++) {
            list.add(parseMessage(fromUrl, s[i]));
        }
        return list;
    }

    // Parses one line of comma separated "Key:Value" fields; a value may itself hold colons.
    public Message parseMessage(String fromUrl, String in) {
        // Unknown keys are ignored, and a repeated key overwrites the earlier value. A non-numeric
        // Id, SenderId, Size, SendType, MsgType or RecvId throws NumberFormatException.
        Message message = new Message();
        String[] fields = in.split(",");
        for (int i = 0; i < fields.length; i++) {
            // The limit of 2 splits only at the first colon, so Path:dir:x keeps "dir:x" as the
            // value.
            String[] strings = fields[i].split(":", 2);
            if (strings[0].equals("Id")) {
                message.setId(Long.parseLong(strings[1]));
            } else if (strings[0].equals("SenderId")) {
                message.setUserId(Long.parseLong(strings[1]));
            } else if (strings[0].equals("Path")) {
                message.setUrl(strings[1]);
            } else if (strings[0].equals("UploadTime")) {
                message.setUploadTime(strings[1]);
            } else if (strings[0].equals("Size")) {
                message.setSize(Integer.valueOf(strings[1]));
            } else if (strings[0].equals("SendType")) {
                message.setSendType(Integer.valueOf(strings[1]));
            } else if (strings[0].equals("MsgType")) {
                message.setMsgType(Integer.valueOf(strings[1]));
            } else if (strings[0].equals("RecvId")) {
                message.setRecvId(Integer.valueOf(strings[1]));
            }
        }
        // Example with base "base" and the line
        // Id:7,SenderId:12,Path:/pic/a.jpg,MsgType:0,SendType:0: the file name becomes a.jpg, the
        // url becomes base/pic/a.jpg, and RecvId becomes 0. With MsgType 1 the Path value is used
        // as the message text instead.
        if (message.getMsgType() == 0) {
            String[] string = message.getUrl().split("/");
            message.setFileName(string[string.length - 1]);
            message.setUrl(fromUrl + message.getUrl());
        } else if (message.getMsgType() == 1) {
            message.setText(message.getUrl());
        }
        // User sends (SendType 0) are given RecvId 0 whatever the line held, so callers treat them
        // as having no group.
        if (message.getSendType() == 0) {
            message.setRecvId(0);
        }
        return message;
    }

    /**
     * Picture counterpart of retrySendFile. States 0 and 5 are skipped. With the file present, the
     * state goes back to 1 and the picture is resent to its group when a group id is set,
     * otherwise to its user.
     */
    public void retrySendPhoto(final int id) {
        try {
            MyMessage message = service.getDataBaseManager().getMessage(id);
            if (message == null) {
                Log.e("retrySendPhoto", "no message");
                return;
            }
            if (message.getState() == 0 || message.getState() == 5) {
                Log.e("retrySendPhoto", "state:" + message.getState());
                return;
            }
            File file = new File(message.getUriString());
            if (file.exists()) {
                // HandleSendFile treats state 1 as a first attempt, so if this resend fails it
                // gets one more automatic try.
                message.setState(1);
                if (message.getGroupId() != 0) {
                    SendPhotoGroup(message.getGroupId(), file, id);
                } else {
                    SendPhotoUser(message.getOtherId(), file, id);
                }
                service.getDataBaseManager().updateMessage(message);
                if (service.getMainView() != null) {
                    service.getMainView().updateMessageList(message, false);
                }
            }
        } catch (Exception e) {
            Log.e("retrySendPhoto", e.getMessage());
        }
    }

    /**
     * Applies an upload result 500 ms later. Codes 1 and 0 set state 0. Codes -1 and -3 resend
     * once from state 1 or 6, moving to state 3, and from state 3 set state 4 with a spoken
     * failure. Code -2 sets state 4 with the failure tone. Any other code saves the record
     * unchanged.
     */
    public void HandleSendFile(final int code, final long id) {
        service.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("HandleSendFile", "code:" + code);
                    MyMessage message = service.getDataBaseManager().getMessage(id);
                    Log.e("HandleSendFile", "message:" + message);
                    if (message == null) {
                        Log.e("HandleSendFile", "message is null");
                        return;
                    }
                    if (code == 1) {
                        message.setState(0);
                    } else if (code == 0) {
                        message.setState(0);
                    } else if (code == -1 || code == -3) {
                        if (message.getState() == 1
                                || message.getState() == 6) {
                            Log.e("HandleSendFile", "timeout");
                            message.setState(3);
                            // A resend needs the local file. Images go back through the picture
                            // upload path and videos through the service's file send. A file of
                            // neither type stays in state 3 and nothing is resent.
                            File file = new File(message.getUriString());
                            if (file.exists()) {
                                Log.e("HandleSendFile", "resend");
                                if (MediaFile.isImageFileType(file.getAbsolutePath())) {
                                    if (message.getGroupId() != 0) {
                                        Log.e("HandleSendFile", "SendPhotoGroup");
                                        SendPhotoGroup(message.getGroupId(), file, id);
                                    } else {
                                        Log.e("HandleSendFile", "SendPhotoUser");
                                        SendPhotoUser(message.getOtherId(), file, id);
                                    }
                                } else if (MediaFile.isVideoFileType(file.getAbsolutePath())) {
                                    if (message.getGroupId() != 0) {
                                        // The group id is passed with 1 and the user id with 0.
                                        service.realSendFile(file.getAbsolutePath(), message.getGroupId(), 1);
                                    } else {
                                        service.realSendFile(file.getAbsolutePath(), message.getOtherId(), 0);
                                    }
                                }
                            } else {
                                Log.e("HandleSendFile", "not exist");
                                // A file that no longer exists cannot be resent, so the record
                                // fails at once instead of waiting for another result.
                                message.setState(4);
                                service.playVoice(4);
                            }
                        } else if (message.getState() == 3) {
                            Log.e("HandleSendFile", "failed");
                            message.setState(4);
                            service.voice(service.getString(R.string.UploadFailed), true);
                        }
                    } else if (code == -2) {
                        message.setState(4);
                        service.playVoice(4);
                    }
                    service.getDataBaseManager().updateMessage(message);
                    if (service.getMainView() != null) {
                        service.getMainView().updateMessageList(message, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "HandleSendFile: " + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Uses a new thread only to check the size and build the upload request; sendPhoto then posts
     * the actual upload onto the handler. A file longer than Integer.MAX_VALUE bytes is dropped
     * with a log and its state is not changed.
     */
    public void SendPhotoUser(final long UserId, final File file, final long sqlid) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (file.length() > Integer.MAX_VALUE) {
                        Log.e("SendPhotoUser", "fileSize too long");
                        return;
                    }
                    Log.e("SendPhotoUser", ",id:" + sqlid + "file:" + file.toString());
                    final Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setFileName(file.getName());
                    message.setUserId(UserId);
                    // sendPhoto reads only the user id when sendType is 0, so the group id is set
                    // to -1 here; SendPhotoGroup does the same with the user id.
                    message.setGroupId(-1);
                    message.setSendType(0);
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoUser", e.toString());
                }
            }
        }).start();
    }

    /**
     * Group counterpart of SendPhotoUser. sendType 1 makes sendPhoto upload to the group id.
     */
    public void SendPhotoGroup(final long GroupId, final File file, final long sqlid) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (file.length() > Integer.MAX_VALUE) {
                        Log.e("SendPhotoGroup", "fileSize too long");
                        return;
                    }
                    Log.e("SendPhotoGroup", ",id:" + sqlid + "file:" + file.toString());
                    final Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setFileName(file.getName());
                    message.setUserId(-1);
                    message.setGroupId(GroupId);
                    message.setSendType(1);
                    Log.e("SendPhotoGroup", "sendPhoto");
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoGroup", e.toString());
                }
            }
        }).start();
    }


    /**
     * Sends a picture, compressing it first on a worker thread when it is large. The compressed
     * copy is written to the picture folder under the original name plus .jpg and sent from the
     * handler, then the original is deleted. A missing file does nothing.
     */
    public void compressAndSendPicture(final File imageFile, final long otherId, final int type, final boolean needPlayVoice) {
        Log.i("PocService",
                "compressAndSendPicture:" + imageFile.length() + " path:" + imageFile + " size:" + AndroidUtil
                        .formatFileSize(imageFile.length()));
        if (imageFile != null && imageFile.exists()) {
            // compress pictures larger than 2 MB before sending
            if (imageFile.length() / 1024 > 2048) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For photo.png the output is photo.png.jpg in the picture folder.
                        final String outPath = Config.getPicturePath(service) + "/" + imageFile.getName() + ".jpg";
                        try {
                            Log.i("compressAndSendPicture", "compressByQuality begin");
                            PictureCompressUtil.compressByQuality(imageFile.getAbsolutePath(), outPath, 1024, false);
                            Log.i("compressAndSendPicture", "compressByQuality end");
                            // Sending is posted back to the handler so it runs on the same thread
                            // as the other send and notify work. Nothing is sent if compression
                            // left no output file.
                            service.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    File outFile = new File(outPath);
                                    if (outFile.exists()) {
                                        Log.i("compressAndSendPicture", "out size:" + AndroidUtil.formatFileSize(outFile.length()));
                                        service.sendFile(new File(outPath), otherId, type, needPlayVoice);
                                        // The original is deleted only after the compressed copy
                                        // was handed to sendFile.
                                        if (imageFile != null && imageFile.exists()) {
                                            imageFile.delete();
                                        }
                                        AndroidUtil.RefreshSystemAlbumFile(service, outPath);
                                    }

                                }
                            });
                        } catch (IOException e) {
                            Log.i("compressAndSendPicture", "IOException:" + e.getMessage());
                            // A permission failure gets its own toast and any other IO error shows
                            // the upload-failed toast; in either case service.sendFile is not
                            // called.
                            if (AndroidUtil.checkPermissionDeniedException(service, e)) {
                                service.ShowToast(service.getString(R.string.noPrivilege));
                            } else {
                                service.ShowToast(service.getString(R.string.UploadFailed));
                            }
                        }
                    }
                }).start();
            } else {
                // Small pictures are sent on the calling thread, and the album is refreshed with
                // the original path.
                service.sendFile(imageFile, otherId, type, needPlayVoice);
                AndroidUtil.RefreshSystemAlbumFile(service, imageFile.getAbsolutePath());
            }
        }
    }


    /**
     * Stores an incoming text message and reacts to its content for senders above 0. A message
     * starting with SOS in any case triggers the alarm path, and the call-alarm text shows an info
     * dialog. PrivateCallAlarm returns before the view is told. Other text plays a tone or is
     * spoken, depending on the speaker and broadcast settings.
     */
    public void NotifyMsg(final String message, final long otherId, final String otherName, final long groupId,
                          final String time) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean MessageBroadcast = AndroidUtil.loadSharedPreferences(service, "MessageBroadcast",
                        Constant.getDefaultMessageBroadcast());
                // This alarm text is handled before anything is stored, so it never appears in the
                // message list.
                if (message.equals("JTKD:ALARM")) {
                    if (Config.handleOtherMessage()) {
                        service.receiveJTKDAlarm(otherName);
                    }
                    return;
                }
                MyMessage msg = new MyMessage();
                msg.setOtherId(otherId);
                msg.setMyId(service.GetId());
                if (otherId == -1 || otherId == 4294967295l) {
                    msg.setOtherName(service.getString(R.string.system));
                } else {
                    msg.setOtherName(otherName);
                }
                // A null time, as NotifyUnAcceptPhoto passes, becomes the current local time in
                // yyyy-MM-dd HH:mm:ss.
                String receiveTime = time;
                if (receiveTime == null) {
                    receiveTime = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
                }
                msg.setTime(receiveTime);
                if (otherId == 0) {
                    msg.setType(1);
                } else {
                    msg.setType(0);
                }
                msg.setGroupId(groupId);
                msg.setData(null);
                msg.setMessage(message);
                msg.setGroupName(service.GetGroupName(service.getGroupIdx(groupId)));
                msg.setContentType(1);
                msg.setState(0);
                service.getDataBaseManager().addMessage(msg);

                if (otherId > 0) {
                    // toUpperCase makes "sos", "Sos help" and "SOS" all match; only the prefix is
                    // checked.
                    if (msg.getMessage().toUpperCase().startsWith("SOS")){
                        if (Config.handleOtherMessage()) {
                            AndroidUtil.ScreenOn(service);
                            AndroidUtil.sendBroadcast(service, "com.dfl.receive.on");
                            // The service's SOS list gets every SOS sender, even one whose alarm
                            // already sounded, without duplicate entries.
                            if (!service.getSOSUserIds().contains(otherId)){
                                service.getSOSUserIds().add(otherId);
                            }
                            // Only a sender not yet alerted gets the looping sound, the speech and
                            // the dialog. After stopSOSWarn clears this list, a new SOS from the
                            // same sender alerts again.
                            if (!alertSOSUserIds.contains(otherId)) {
                                alertSOSUserIds.add(otherId);
                                // Special-screen and screen-less devices skip the looping sound;
                                // the Sepura build passes 38 instead of 6.
                                if (!Config.isSpecialScreen() && !Config.isNoScreenDevice()) {
                                    if (Config.VersionType == Config.VERSION_Sepura) {
                                        service.getSoundPlayManager().loopPlay(38, "LoopVoice_SOS", true);
                                    } else {
                                        service.getSoundPlayManager().loopPlay(6, "LoopVoice_SOS", true);
                                    }
                                }
                                String text = String.format(service.getString(R.string.sendSOSToYou), otherName);
                                // For these builds the spoken and shown text uses the SendAlarm
                                // wording with the stored sender name instead of the sendSOSToYou
                                // wording.
                                if (Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_fl_spddt || Config.VersionType == Config.Version_fl_spddt_bukongqiu
                                         || Config.VersionType == Config.Version_fl_spddt_notautostart
                                        || Config.VersionType == Config.VERSION_puxing_fl  || Config.VersionType == Config.VERSION_TYT98_FL
                                        || Config.VersionType == Config.VERSION_zfy_klx_M9_fl) {
                                    text = String.format(
                                            service.getString(R.string.SendAlarm),
                                            msg.getOtherName());
                                }
                                service.voice(AndroidUtil.getZhName(text), false);
                                if (service.getMainView() != null
                                        && !service.getMainView().isFinishing()) {
                                    text = text + "," + service.getString(R.string.Time) + ":" + receiveTime;
                                    AlertDialog SOSAlertDialog =
                                            AndroidUtil.alert(service.getMainView(), "SOS", text,
                                                    service.getResources().getColor(R.color.danger),
                                                    new SOSAlertCallBack(), null, true);
                                    // On devices where isSTDevice is true, the warning stops and
                                    // the dialog closes by itself after 3000 ms.
                                    if (Constant.isSTDevice()) {
                                        service.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                service.stopSOSWarn();
                                                AndroidUtil.dismissDialog(SOSAlertDialog);
                                            }
                                        }, 3000);
                                    }
                                }
                            }
                            // Brings the main activity forward for every SOS handled, including
                            // repeats from a sender already alerted.
                            AndroidUtil.startMainActivity(service, service.getPackageName());
                        }
                    }else if (msg.getMessage().equals(service.getString(R.string.CallAlarmContent))){
                        if (Config.handleOtherMessage()) {
                            AndroidUtil.startMainActivity(service.getApplicationContext(), service.getPackageName());
                            AndroidUtil.sendBroadcast(service, "com.dfl.receive.on");
                            service.getSoundPlayManager().play(24, 1);
                            if (service.getMainView() != null
                                    && !service.getMainView().isFinishing()) {
                                // The dialog title is the sender name, and the body is the
                                // call-alarm text followed by the receive time.
                                String text = service.getString(R.string.CallAlarmContent) + service.getString(R.string.Time) + ":" + receiveTime;
                                AndroidUtil.alert(service.getMainView(), msg.getOtherName(),
                                            text,
                                            service.getResources().getColor(R.color.info),
                                            null, null);
                            }
                        }
                    }else if (msg.getMessage().equals("PrivateCallAlarm")) {
                            // Returns before UI_NotifyMsg, so this message is stored but an open
                            // view is not told of it.
                            return;
                    } else if (service.getSpeakerId() > 0) {
                        playVoice();
                    } else if (MessageBroadcast) {
                        String text = String.format(service.getString(R.string.ReceiveUserMessage),
                                msg.getOtherName());
                        // Special messages are announced without their text; all others have the
                        // text appended after a colon.
                        if (!AndroidUtil.isSpecialMessage(message)) {
                            text = text + ":" + message;
                        }
                        // That build speaks only if the separate VoiceBroadcast setting is also
                        // on; every other build speaks whenever MessageBroadcast is on.
                        if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
                            boolean VoiceBroadcast = AndroidUtil.loadSharedPreferences(service, "VoiceBroadcast",
                                    Constant.getDefaultVoiceBroadcast());
                            if (VoiceBroadcast) {
                                playMessage(text);
                            }
                        } else {
                            playMessage(text);
                        }
                    } else {
                        playVoice();
                    }
                }
                if (service.getMainView() != null) {
                    service.getMainView().UI_NotifyMsg(msg);
                }
            }
        });
    }

    /**
     * The pending speech callback, kept so that a newer playMessage can cancel it before it runs.
     */
    private PlayMessageCallBack playMessageCallBack;

    class PlayMessageCallBack implements Runnable {
        private String message;

        public PlayMessageCallBack(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            service.voice(message, true, true);
        }
    }

    /**
     * Debounces speech by 1000 ms. Each call cancels the pending one, so two messages 400 ms apart
     * speak only the second text.
     */
    protected void playMessage(String message) {
        service.getHandler().removeCallbacks(playMessageCallBack);
        playMessageCallBack = new PlayMessageCallBack(message);
        service.getHandler().postDelayed(playMessageCallBack, 1000);
    }

    /**
     * One shared runnable, so removing and re-posting it in playVoice keeps at most one tone
     * pending.
     */
    private PlayVoiceCallBack playVoiceCallBack = new PlayVoiceCallBack();

    class PlayVoiceCallBack implements Runnable {

        @Override
        public void run() {
            // The Undercover build never plays the tone, though the callback is still scheduled.
            if (Config.VersionType == Config.VERSION_Undercover) {
                return;
            }
            service.playVoice(5);
        }
    }

    /**
     * Debounces the notification tone by 2000 ms: five messages each under two seconds apart play
     * one tone, two seconds after the last. The Datang_Prison build schedules nothing.
     */
    protected void playVoice() {
        Log.i(TAG, "playVoice");
        if (Config.VersionType == Config.VERSION_Datang_Prison) {
            return;
        }
        service.getHandler().removeCallbacks(playVoiceCallBack);
        service.getHandler().postDelayed(playVoiceCallBack, 2000);
    }

    /**
     * Stores incoming voice data only when contentType is 2; any other type is ignored. The record
     * takes the active group's id and name rather than one passed in, and the view gets
     * UI_NotifyData instead of UI_NotifyMsg.
     */
    public void NotifyData(final byte[] data, final long otherId, final String otherName, final int contentType,
                           final String path, final String message, final int codeFormat) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (contentType == 2) {
                    MyMessage msg = new MyMessage();
                    msg.setMyId(service.GetId());
                    msg.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
                    if (otherId == 0) {
                        msg.setType(1);
                    } else {
                        msg.setType(0);
                    }
                    msg.setData(data);
                    msg.setGroupId(service.GetActiveGroupId());
                    msg.setGroupName(service.GetActiveGroupName());
                    msg.setOtherId(otherId);
                    msg.setOtherName(otherName);
                    msg.setContentType(2);
                    msg.setUriString(path);
                    msg.setMessage(message);
                    msg.setFormat(codeFormat);
                    msg.setState(0);
                    service.getDataBaseManager().addMessage(msg);
                    if (service.getMainView() != null) {
                        service.getMainView().UI_NotifyData(msg);
                    }
                }
            }
        });
    }

    /**
     * Invoked through the SOS dialog's callback; it stops the service's SOS warning.
     */
    class SOSAlertCallBack implements AndroidUtil.AlertCallBack {
        @Override
        public void Callback() {
            service.stopSOSWarn();
        }
    }

    /**
     * Clears the alerted-sender list so the next SOS from anyone alerts again, and stops the
     * looping sound started with the matching id in NotifyMsg.
     */
    public void stopSOSWarn() {
        alertSOSUserIds.clear();
        if (Config.VersionType == Config.VERSION_Sepura) {
            service.getSoundPlayManager().stopLoopPlay(38, "LoopVoice_SOS");
        } else {
            service.getSoundPlayManager().stopLoopPlay(6, "LoopVoice_SOS");
        }
    }

    /**
     * Records an incoming file that is already stored at path. Audio gets content type 2 and video
     * content type 4; other files leave the content type unset here. The record is saved in state
     * 0 and no download is made.
     */
    public void NotifyFileMsg(final long userId, final long groupid, final String path) {
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("NotifyFileMsg", "userId:" + userId + ",groupid :" + groupid + ",path :" + path);
                    MyMessage message = new MyMessage();
                    message.setOtherId(userId);
                    message.setMyId(service.GetId());
                    if (userId == -1 || userId == 4294967295l) {
                        message.setOtherName(service.getString(R.string.system));
                    } else {
                        message.setOtherName(service.getUserName(userId));
                    }
                    message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
                    if (userId == 0) {
                        message.setType(1);
                    } else {
                        message.setType(0);
                    }
                    message.setGroupId(groupid);
                    message.setMessage(null);
                    message.setGroupName(service.GetGroupName(service.getGroupIdx(groupid)));
                    message.setState(0);
                    message.setUriString(path);
                    if (MediaFile.isAudioFileType(path)) {
                        message.setContentType(2);
                    } else if (MediaFile.isVideoFileType(path)) {
                        message.setContentType(4);
                    }
                    service.getDataBaseManager().addMessage(message);

                    // Only senders above 0 play the tone, and no unread counter is changed here.
                    if (userId > 0) {
                        playVoice();
                    }
                    if (service.getMainView() != null) {
                        service.getMainView().UI_NotifyMsg(message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "NotifyPhotoMsg:" + e.getMessage());
                }
            }
        });
    }

}
