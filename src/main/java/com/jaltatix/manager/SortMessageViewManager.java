/*
 * Shows the sorted conversation list, one row per group chat or one-to-one conversation, read from
 * sortMessageList. updateListView has DataBaseManager fill that list for the service's id,
 * notifyClearMessage empties it, and both then call notifyDataSetChanged so the adapter redraws
 * from the shared list. Each row stores its MyMessage as the view tag; a tap turns it into a
 * MessageTag and asks MainView to open the detail view. The selection listener records the row and
 * the time, so listViewRequestFocus can restore the highlighted row and callers can see when it
 * last moved.
 */
package com.jaltatix.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;

import java.util.ArrayList;

public class SortMessageViewManager{
	private final static String TAG = SortMessageViewManager.class.getSimpleName();
	private MainView mainView;
	private View View_Message;
	private ListView messageListView;
	private BaseAdapter messageListViewAdapter;
	/**
	 * A single list owned by this manager and filled in place. The adapter reads it directly, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<MyMessage> sortMessageList = new ArrayList<MyMessage>();
	private ImageView ImageView_messageback;
	private RelativeLayout RelativeLayout_message_title;
	/**
	 * The last row selected or tapped; listViewRequestFocus restores it.
	 */
	private int messageItemPosition;
	private DataBaseManager dataBaseManager;
	private long lastSelectItemTime;

	public SortMessageViewManager(MainView mainView){
		this.mainView = mainView;
		dataBaseManager = DataBaseManager.getInstance(mainView);
		initView();
	}
	
	public void initView(){
		// SkinType 1 uses the QiXiang layout on those devices and the black layout on others; any
		// other value uses the normal layout.
		int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
		if(skinType==1){
			if(Config.isQiXiangDevice()) {
				View_Message = mainView.getLayoutInflater().inflate(R.layout.message_qixiang, null);
			}else{
				View_Message = mainView.getLayoutInflater().inflate(R.layout.message_black, null);
			}
		}else{
			View_Message = mainView.getLayoutInflater().inflate(R.layout.message, null);
		}
		messageListView = (ListView) View_Message.findViewById(R.id.ListView_messageList);
		ImageView_messageback = (ImageView) View_Message.findViewById(R.id.ImageView_messageback);
		RelativeLayout_message_title = (RelativeLayout) View_Message.findViewById(R.id.RelativeLayout_title);
		messageListViewAdapter=new SortMessageListViewAdapter();
		messageListView.setAdapter(messageListViewAdapter);
		messageListView.setOnItemClickListener(new MessageListItemClickListener());
		// The list is made focusable so key navigation can move the selection, which is what
		// drives MessageListItemSelectedListener.
		messageListView.setFocusable(true);
		messageListView.setFocusableInTouchMode(true);
		messageListView.setOnItemSelectedListener(new MessageListItemSelectedListener());
	    // The back image is shown only in the Zfy version.
	    if(Config.IsZfyVersion()){
	        ImageView_messageback.setVisibility(View.VISIBLE);
        }else{
            ImageView_messageback.setVisibility(View.GONE);
        }
	}

	public void listViewRequestFocus(){
		// Posted to the handler so focus and selection are applied on a later pass of the UI
		// thread's message queue rather than during the caller's work.
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				messageListView.setFocusable(true);
				messageListView.requestFocus();
				AndroidUtil.setSelection(messageListView, messageItemPosition);
			}
		});
	}

	public ListView getListView(){
		return messageListView;
	}

	public View getView(){
		return View_Message;
	}


	public void notifyClearMessage(){
		sortMessageList.clear();
		messageListViewAdapter.notifyDataSetChanged();
	}
	
	public void updateListView(){
		// The list object itself is handed to DataBaseManager to fill, together with the service's
		// id.
		dataBaseManager.getSortMessages(sortMessageList,mainView.getService().GetId());
		messageListViewAdapter.notifyDataSetChanged();
	}


	class MessageListItemSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			messageItemPosition = position;
			// Wall-clock milliseconds of the latest selection, exposed through
			// getLastSelectItemTime.
			lastSelectItemTime = System.currentTimeMillis();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	private class SortMessageListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sortMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return sortMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
			// A recycled row keeps the layout it was inflated with, so a skin change only shows in
			// newly inflated rows.
			if(convertView==null){
				if(skinType==1){
					if(Config.isQiXiangDevice()){
						mainView.getLayoutInflater().inflate(R.layout.item_message_qixiang, null);
					}else{
						mainView.getLayoutInflater().inflate(R.layout.item_message_black, null);
					}
					convertView = mainView.getLayoutInflater().inflate(R.layout.item_message_black, null);
				}else{
					convertView = mainView.getLayoutInflater().inflate(R.layout.item_message, null);
				}
			}
			convertView.setVisibility(View.VISIBLE);
			ImageView ImageView_head = (ImageView) convertView.findViewById(R.id.ImageView_head);
			TextView TextView_name = (TextView) convertView.findViewById(R.id.TextView_name);
			TextView TextView_message = (TextView) convertView.findViewById(R.id.TextView_message);
			TextView TextView_time = (TextView) convertView.findViewById(R.id.TextView_time);
			TextView TextView_messageNum = (TextView) convertView.findViewById(R.id.TextView_messageNum);
			MyMessage myMessage = sortMessageList.get(position);
			String time = AndroidUtil.getMessageTime(myMessage.getTime(), 1);
			TextView_time.setText(time);
			// A groupId above 0 marks a group row. Its preview is prefixed with the sender:
			// otherName when otherId is above 0, otherwise the service's own name. Content types 1
			// to 4 give text as "name:text" and picture, voice or video as a bracketed label; any
			// other value leaves the preview text untouched.
			if(myMessage.getGroupId()>0){
				if(skinType==1){
					ImageView_head.setImageResource(R.drawable.icon_group);
				}else{
					ImageView_head.setImageResource(R.drawable.group);
				}
				TextView_name.setText(myMessage.getGroupName());
				if(myMessage.getContentType()==3){
					if(myMessage.getOtherId()>0){
						TextView_message.setText(myMessage.getOtherName() + " [" + mainView.getString(R.string.Picture)+ "]");
					}else{
						TextView_message.setText(mainView.getService().GetSelfName() + " [" + mainView.getString(R.string.Picture)+ "]");
					}
				}else if(myMessage.getContentType()==1){
					if(myMessage.getOtherId()>0){
						TextView_message.setText(myMessage.getOtherName() + ":" + myMessage.getMessage());
					}else{
						TextView_message.setText(mainView.getService().GetSelfName() + ":" + myMessage.getMessage());
					}
				}else if(myMessage.getContentType()==2){
					if(myMessage.getOtherId()>0){
						TextView_message.setText(myMessage.getOtherName() + " [" + mainView.getString(R.string.voice) + "]");
					}else{
						TextView_message.setText(mainView.getService().GetSelfName() + " [" + mainView.getString(R.string.voice) + "]");
					}
				}else if(myMessage.getContentType()==4){
					if(myMessage.getOtherId()>0){
						TextView_message.setText(myMessage.getOtherName() + " [" + mainView.getString(R.string.Video) + "]");
					}else{
						TextView_message.setText(mainView.getService().GetSelfName() + " [" + mainView.getString(R.string.Video) + "]");
					}
				}
				// The unread count is kept per group in preferences, for example group 12 is
				// stored under "message_group_12". A missing key or 0 hides the badge.
				int newMessageNum = AndroidUtil.loadSharedPreferences(mainView, "message_group_"+myMessage.getGroupId(), 0);
				if(newMessageNum>0){
					TextView_messageNum.setVisibility(View.VISIBLE);
					TextView_messageNum.setText(""+newMessageNum);
				}else{
					TextView_messageNum.setVisibility(View.GONE);
				}
			}else{
				// A one-to-one row. An otherId of 1 replaces the skin's user icon with the upload
				// icon and shows the MyUpload title; -1 or 4294967295 show the system title; any
				// other id shows otherName.
				if(skinType==1){
					ImageView_head.setImageResource(R.drawable.icon_user);
				}else{
					ImageView_head.setImageResource(R.drawable.message_user);
				}
				if(myMessage.getOtherId()==1L) {
					ImageView_head.setImageResource(R.drawable.video_upload);
				}
				if(myMessage.getOtherId()==-1L || myMessage.getOtherId()==4294967295L) {
					TextView_name.setText(mainView.getString(R.string.system));
				}else if (myMessage.getOtherId()==1L){
					TextView_name.setText(mainView.getString(R.string.MyUpload));
				}else{
					TextView_name.setText(myMessage.getOtherName());
				}
				if(myMessage.getContentType()==3){
					TextView_message.setText("[" + mainView.getString(R.string.Picture)+ "]");
				}else if(myMessage.getContentType()==1){
					TextView_message.setText(myMessage.getMessage());
				}else if(myMessage.getContentType()==2){
					TextView_message.setText("[" + mainView.getString(R.string.voice) + "]");
				}else if(myMessage.getContentType()==4){
					TextView_message.setText("[" + mainView.getString(R.string.Video) + "]");
				}
				// The per-user unread key follows the same pattern, for example otherId 7 is
				// stored under "message_user_7".
				int newMessageNum = AndroidUtil.loadSharedPreferences(mainView, "message_user_"+myMessage.getOtherId(), 0);
				if(newMessageNum>0){
					TextView_messageNum.setVisibility(View.VISIBLE);
					TextView_messageNum.setText(""+newMessageNum);
				}else{
					TextView_messageNum.setVisibility(View.GONE);
				}
				
			}
			// The click listener reads the message back from this tag.
			convertView.setTag(myMessage);
			return convertView;
		}
	}
	
	
	
	public class MessageListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			messageItemPosition = position;
			// A row without a tag is ignored. Otherwise a group row opens MessageTag(groupId, 1)
			// and any other row opens MessageTag(otherId, 0).
			MyMessage myMessage = (MyMessage) view.getTag();
			if(myMessage!=null){
				MessageTag messageTag;
				if(myMessage.getGroupId()>0){
					messageTag = new MessageTag(myMessage.getGroupId(), 1);
					messageTag.setName(myMessage.getGroupName());
				}else{
					messageTag = new MessageTag(myMessage.getOtherId(), 0);
					messageTag.setName(myMessage.getOtherName());
				}
				mainView.showDetailMessageView(messageTag);
			}
		}
	}

	/**
	 * Stays 0 until the first selection.
	 */
	public long getLastSelectItemTime() {
		return lastSelectItemTime;
	}
}
