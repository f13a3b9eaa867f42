/*
 * Drives the conversation page for one MessageTag. getView inflates the layout once and wires the
 * list, send and file buttons. show fills in a missing title and loads the messages.
 * updateListView refills the shared messages list from the service's database and scrolls to the
 * end. Sending first stores the message, and the returned row id goes out with it. The adapter
 * draws rows from that same list, and the click listener resends failed file messages by the row's
 * id.
 */
package com.jaltatix.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The conversation page of one message tag: its messages, oldest first, and the input that sends
 * a text to the user or group. Tapping a file message that failed sends it again.
 */
public class DetailMessageManager {
    private static final String TAG = DetailMessageManager.class.getSimpleName();
    private MainView mainView;
    private View View_DetailMessage;
    private TextView TextView_title;
    private ListView ListView_messages;
    private EditText EditText_input;
    private MessageListAdapter adapter;
    /**
     * Refilled in place by the database manager on each updateListView. The adapter and the click
     * listener both index into it, so a position refers to the last load.
     */
    private ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
    /**
     * The tag on screen. While it is null, updateListView and sendText return at once.
     */
    private MessageTag messageTag;

    public DetailMessageManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        // Views are inflated once and the same tree is returned later, so show can call this first
        // without rebuilding anything.
        if (View_DetailMessage == null) {
            View_DetailMessage = mainView.getLayoutInflater().inflate(R.layout.detail_message, null);
            TextView_title = (TextView) View_DetailMessage.findViewById(R.id.TextView_detailTitle);
            ListView_messages = (ListView) View_DetailMessage.findViewById(R.id.ListView_detailMessages);
            EditText_input = (EditText) View_DetailMessage.findViewById(R.id.EditText_detailInput);
            adapter = new MessageListAdapter();
            ListView_messages.setAdapter(adapter);
            ListView_messages.setOnItemClickListener(new MessageClickListener());
            ((Button) View_DetailMessage.findViewById(R.id.Button_detailSend)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendText();
                }
            });
            ((Button) View_DetailMessage.findViewById(R.id.Button_detailFile)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainView.getFileManager().showView(true, MyFileManager.TYPE_SELECT, 7, true, true);
                }
            });
        }
        return View_DetailMessage;
    }

    /**
     * Shows the conversation of the tag; a tag without a name takes the group's or user's name.
     */
    public void show(MessageTag messageTag) {
        getView();
        PocService service = mainView.getService();
        // Type 1 is looked up as a group through its index; any other type as a user id. The name
        // is written back into the tag, so the lookup runs once per tag object.
        if (messageTag.getName() == null && service != null) {
            if (messageTag.getType() == 1) {
                messageTag.setName(service.GetGroupName(service.getGroupIdx(messageTag.getId())));
            } else {
                messageTag.setName(service.getUserName(messageTag.getId()));
            }
        }
        this.messageTag = messageTag;
        TextView_title.setText(messageTag.getName());
        updateListView();
    }

    public void updateListView() {
        PocService service = mainView.getService();
        // The adapter is null until getView has run, so a refresh before the page exists does
        // nothing.
        if (messageTag == null || service == null || adapter == null) {
            return;
        }
        service.getDataBaseManager().getMessages(messages, service.GetId(), messageTag.getId(), messageTag.getType());
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; with no messages the position passed is -1.
        ListView_messages.setSelection(messages.size() - 1);
    }

    /**
     * Stores the text and sends it as a message (acknowledged by each receiver) and as a chat
     * (whose result marks it failed). Nothing is sent while not online.
     */
    private void sendText() {
        PocService service = mainView.getService();
        // Leading and trailing spaces are removed, so a text of only spaces is not sent.
        String text = EditText_input.getText().toString().trim();
        if (service == null || messageTag == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (!service.isOnLine()) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.nowIsNotLogged));
            return;
        }
        MyMessage message = new MyMessage();
        message.setMyId(service.GetId());
        // Type 1 marks the user's own message: the adapter shows the self name for it, and only
        // such messages can be resent or show read counts. Content type 1 is plain text.
        message.setType(1);
        message.setContentType(1);
        message.setMessage(text);
        message.setState(0);
        message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
        if (messageTag.getType() == 1) {
            message.setGroupId(messageTag.getId());
            message.setGroupName(messageTag.getName());
        } else {
            message.setOtherId(messageTag.getId());
            message.setOtherName(messageTag.getName());
        }
        // The row id returned here goes out with the message. getStatus later counts read records
        // by that same id.
        long id = service.getDataBaseManager().addMessage(message);
        Log.i(TAG, "sendText:" + id + "," + messageTag.getType() + "," + messageTag.getId());
        if (messageTag.getType() == 1) {
            service.SendGroupMsg(id, messageTag.getId(), text);
        } else {
            service.SendUserMsg(id, messageTag.getId(), text);
        }
        service.SendChat(messageTag.getId(), messageTag.getType(), text);
        // The input is cleared only after sending. An offline attempt returns earlier and keeps
        // the text for another try.
        EditText_input.setText("");
        mainView.updateMessageByMessageTag(messageTag, true);
    }

    private String getContent(MyMessage message) {
        if (message.getContentType() == 1) {
            return message.getMessage();
        } else if (message.getContentType() == 2) {
            return "[" + mainView.getString(R.string.voice) + "]";
        } else if (message.getContentType() == 3) {
            return "[" + mainView.getString(R.string.Picture) + "]";
        } else if (message.getContentType() == 4) {
            return "[" + mainView.getString(R.string.Video) + "]";
        }
        // Content types other than 1 to 4 are shown by file name; for example, a uri ending in
        // /a/report.pdf shows report.pdf. Without a uri, the text is empty.
        return message.getUriString() == null ? "" : new File(message.getUriString()).getName();
    }

    private String getStatus(MyMessage message) {
        int state = message.getState();
        // States 1, 3 and 6 all count as sending, and 4 as failed. Any other state shows a read
        // count only for the user's own messages with at least one read record, and otherwise no
        // status.
        if (state == 1 || state == 3 || state == 6) {
            return mainView.getString(R.string.DetailMessageManagerSending);
        } else if (state == 4) {
            return mainView.getString(R.string.DetailMessageManagerFailed);
        } else if (message.getType() == 1) {
            // Runs a database count for each visible own message every time its row is drawn.
            int count = mainView.getService().getDataBaseManager().getMessageRecordCount(message.getId());
            if (count > 0) {
                return String.format(mainView.getString(R.string.DetailMessageManagerRead), count);
            }
        }
        return null;
    }

    private class MessageListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, but both text views are set on every call, so no text from an
            // earlier row stays.
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            MyMessage message = messages.get(position);
            // The user's own messages show the self name; others show the stored sender name.
            String name = message.getType() == 1 ? mainView.getService().GetSelfName() : message.getOtherName();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name + "  " + message.getTime());
            String content = getContent(message);
            String status = getStatus(message);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(status == null ? content : content + " (" + status + ")");
            return convertView;
        }
    }

    /**
     * A sent file message that failed is sent again: a picture through the picture server, any
     * other file through the engine (or the upload for "my uploads").
     */
    private class MessageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyMessage message = messages.get(position);
            // Only the user's own messages in failed state 4 that have a file uri are resent. A
            // tap on any other row does nothing.
            if (message.getType() != 1 || message.getState() != 4 || message.getUriString() == null) {
                return;
            }
            MessageManager messageManager = mainView.getService().getMessageManager();
            // Pictures whose other id is 1 go the same way as other files.
            if (message.getContentType() == 3 && message.getOtherId() != 1) {
                // The message's long id is narrowed to int for the retry call.
                messageManager.retrySendPhoto((int) message.getId());
            } else {
                messageManager.retrySendFile((int) message.getId());
            }
        }
    }
}
