/*
 * Builds and drives a main screen of a title bar with group and user names, an error label, and a
 * grid or pager of module icons, and hands it to MainView as its content view. initView inflates
 * the layout once, styles it from Config's skin type and version, and fills iconList, which both
 * adapters share and render through getConvertView_main2. Clicks from either widget reach
 * onItemClick_MyGridView by position, so iconList order and the click branches must stay aligned.
 * The Construct methods switch MainView to this screen and refresh texts, and refreshing the
 * adapters redraws icons whose look depends on mainView.getCurrentStatus().
 */
package com.jaltatix.manager;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Icon;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextView;
import com.jaltatix.view.MyGridView;
import com.jaltatix.view.MyViewPager;

import java.util.ArrayList;

public class ZfyViewManager {

	private static final String TAG = ZfyViewManager.class.getSimpleName();
	private MainView mainView;

	/**
	 * Root of the inflated layout; it is created once in initView and the same instance is passed
	 * to setContentView each time this screen is shown.
	 */
	public View View_Main2;
	private TextView TextView_currentGroupName;
	private TextView TextView_currentUserName;
	private TextView TextView_error;
	private LinearLayout LinearLayout_main2_title;
	private MyGridView GridView_main2;
	/**
	 * Both widgets exist in the layout; Config.useZfyPagerView() makes the pager visible and hides
	 * the grid, otherwise the layout's own visibility stands.
	 */
	private MyViewPager ViewPager_main2; // Main2主界面

	private MyGridViewAdapter myGridViewAdapter;
	private Main2PagerAdapter main2PagerAdapter;
	/**
	 * Module icons in display order, filled only for skin types 1 and 2 (nine entries each,
	 * positions 0 to 8); any other skin type leaves it empty, so both adapters show nothing.
	 */
	private ArrayList<Icon> iconList = new ArrayList<>();
	private Main2PagerClickListener main2PagerClickListener = new Main2PagerClickListener();
	/**
	 * Page views cached by position so instantiateItem can rebind an earlier view instead of
	 * inflating a new one.
	 */
	private ArrayList<View> pageViewList_main2 = new ArrayList<>();

	/**
	 * Badge view of the position 7 item, captured while that item is bound; it stays null until
	 * the item has been rendered once.
	 */
	private ImageView ImageView_message_number;

	/**
	 * initView runs here, so every view field is set before any other method of this manager can
	 * be called.
	 */
	public ZfyViewManager(MainView mainView) {
		this.mainView = mainView;
		initView();
	}

	public void initView() {
		// Inflated without a parent; the view is attached only when MainView.setContentView
		// receives it.
		View_Main2 = mainView.getLayoutInflater().inflate(R.layout.main2, null);
		TextView_currentGroupName = View_Main2.findViewById(R.id.TextView_currentGroupName);
		TextView_currentUserName = View_Main2.findViewById(R.id.TextView_currentUserName);
		GridView_main2 = View_Main2.findViewById(R.id.GridView_main);
		TextView_error = View_Main2.findViewById(R.id.TextView_error);
		LinearLayout_main2_title = View_Main2.findViewById(R.id.LinearLayout_title);
		ViewPager_main2 = View_Main2.findViewById(R.id.ViewPager_main);

		// The adapter is attached while iconList is still empty; the notifyDataSetChanged call
		// after the list is filled makes the pager read the real count.
		main2PagerAdapter = new Main2PagerAdapter();
		ViewPager_main2.setAdapter(main2PagerAdapter);

		if(Config.useZfyPagerView()) {
			ViewPager_main2.setVisibility(View.VISIBLE);
			GridView_main2.setVisibility(View.GONE);
		}
		TextView_currentUserName.setText(mainView.getString(R.string.nowIsNotLogged));
		TextView_currentGroupName.setText(mainView.getString(R.string.notInGroup));

		// Skin type 2 gets a blue title, a white user name background and a watcher that reapplies
		// that background on every change of the user name text.
		if(Config.getZfyVersionSkinType() == 2) {
			AndroidUtil.setBackgroundResource(LinearLayout_main2_title, R.drawable.background_blue, true);
			AndroidUtil.setBackgroundResource(TextView_currentUserName, R.drawable.background_white, true);
			View_Main2.setBackgroundColor(mainView.getResources().getColor(R.color.background_gray));
			TextView_currentUserName.setTextColor(mainView.getResources().getColor(R.color.text_blue));

			TextView_currentUserName.addTextChangedListener(new CurrentUserNameTextWatcher());
		}

		// setCompoundDrawables draws with the drawable's current bounds, so the size (dp30 by
		// dp30) must be set first.
		Drawable drawable= mainView.getResources().getDrawable(R.drawable.error);
		drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
		TextView_error.setCompoundDrawables(drawable, null, null, null);

		((MarqueeTextView)TextView_currentGroupName).setIsFocused(true);

		// The order added here fixes the position numbers that getConvertView_main2 and
		// onItemClick_MyGridView test: 0 PTT, 1 video record, 2 video upload, 3 audio record, 4
		// files, 5 upload or photo, 6 map or check-in, 7 messages or app list, 8 settings.
		if(Config.getZfyVersionSkinType() == 1) {
			iconList.add(new Icon(R.drawable.module_ptt, mainView.getString(R.string.PTTCall)));
			iconList.add(new Icon(R.drawable.module_video_record, mainView.getString(R.string.VideoRecord)));
			iconList.add(new Icon(R.drawable.module_video_upload, mainView.getString(R.string.VideoUpload)));
			iconList.add(new Icon(R.drawable.module_audio_record, mainView.getString(R.string.AudioRecord)));
			iconList.add(new Icon(R.drawable.module_file, mainView.getString(R.string.FileManager)));
			iconList.add(new Icon(R.drawable.module_file_upload, mainView.getString(R.string.FileUpload)));
			iconList.add(new Icon(R.drawable.module_map, mainView.getString(R.string.tab2)));
			// The position 7 label follows Config.isFangyuanVersion(); the click handler tests the
			// same flag to pick app list or messages.
			if(Config.isFangyuanVersion())
				iconList.add(new Icon(R.drawable.module_message, mainView.getString(R.string.AppList)));
			else
				iconList.add(new Icon(R.drawable.module_message, mainView.getString(R.string.tab3)));
			iconList.add(new Icon(R.drawable.module_setting, mainView.getString(R.string.setting)));
		}else if(Config.getZfyVersionSkinType() == 2) {
			iconList.add(new Icon(R.drawable.module_ptt2, mainView.getString(R.string.PTTCall)));
			iconList.add(new Icon(R.drawable.module_video_record2, mainView.getString(R.string.VideoRecord)));
			iconList.add(new Icon(R.drawable.module_video_upload2, mainView.getString(R.string.VideoUpload)));
			iconList.add(new Icon(R.drawable.module_audio_record2, mainView.getString(R.string.AudioRecord)));
			iconList.add(new Icon(R.drawable.module_file2, mainView.getString(R.string.FileManager)));
			// This version replaces positions 5 and 6 with photo and check-in;
			// onItemClick_MyGridView tests the same VersionType for those positions.
			if (Config.VersionType == Config.VERSION_zfy_guangming) {
				iconList.add(new Icon(R.drawable.module_photo, mainView.getString(R.string.TakePhoto)));
				iconList.add(new Icon(R.drawable.module_patrol, mainView.getString(R.string.checkIn)));
			} else {
				iconList.add(new Icon(R.drawable.module_file_upload2, mainView.getString(R.string.FileUpload)));
				iconList.add(new Icon(R.drawable.module_map2, mainView.getString(R.string.tab2)));
			}
			if(Config.isFangyuanVersion())
				iconList.add(new Icon(R.drawable.module_applist, mainView.getString(R.string.AppList)));
			else
				iconList.add(new Icon(R.drawable.module_message2, mainView.getString(R.string.tab3)));
			iconList.add(new Icon(R.drawable.module_setting2, mainView.getString(R.string.setting)));
		}

		// Created after iconList is complete so the grid's first layout sees all icons.
		myGridViewAdapter = new MyGridViewAdapter();
		main2PagerAdapter.notifyDataSetChanged();
		GridView_main2.setAdapter(myGridViewAdapter);
		GridView_main2.setOnItemClickListener(new MyGridViewClickListener());

		// This device model shows the grid as a single column.
		if (Build.MODEL.equals("CL200A")) {
            GridView_main2.setNumColumns(1);
		}

		// This version clears the top and side margins of the name labels and the grid, keeping
		// the user name's bottom margin and the grid's side margins.
		if (Config.VersionType == Config.VERSION_zfy_jy) {
			ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) TextView_currentGroupName.getLayoutParams();
			layoutParams1.setMargins(0, 0, 0, 0);

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) TextView_currentUserName.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin);

			ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) GridView_main2.getLayoutParams();
			layoutParams2.setMargins(layoutParams2.leftMargin, 0, layoutParams2.rightMargin, 0);
		}

		// These versions use larger title text; getConvertView_main2 also enlarges their icons to
		// dp80.
		if (Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_zfy_klx) {
            TextView_currentGroupName.setTextSize(25);
            TextView_currentUserName.setTextSize(22);
		}


	}


	/**
	 * Shows this screen in its logged-out state: refreshes both adapters so the PTT and video
	 * upload icons are rebound against the current status, then resets both title texts.
	 */
	public void ConstructLoginView(){
		mainView.setContentView(View_Main2);
		myGridViewAdapter.notifyDataSetChanged();
		main2PagerAdapter.notifyDataSetChanged();
		TextView_currentGroupName.setText(mainView.getString(R.string.notInGroup));
		TextView_currentUserName.setText(mainView.getString(R.string.nowIsNotLogged));
	}


	
	/**
	 * Switches content only if MainView is showing its offline view, then writes the user name as
	 * the User label, a colon and the service's self name.
	 */
	public void ConstructMainView() {

		if (mainView.currentIsOfflineView())
			mainView.setContentView(View_Main2);
		// Refreshing the grid and the pager redraws the PTT and video upload icons, which change
		// with the login status.
		String userName = mainView.getService().GetSelfName();
		TextView_currentUserName.setText(mainView.getString(R.string.User) + ":" + userName);

		myGridViewAdapter.notifyDataSetChanged();
		main2PagerAdapter.notifyDataSetChanged();
	}

	public View getView() {
		return View_Main2;
	}

	/**
	 * Three cases: with no temporary group and PocService.ShowType 3 it only logs and leaves the
	 * title text as is; when the service reports no group it shows the not-in-group text;
	 * otherwise it shows the active group name.
	 */
	public void updateTitle(){
		String activeGroupName = mainView.getService().GetActiveGroupName();
		if (!mainView.getService().HasTmpGroup() && PocService.ShowType == 3)
            Log.e("UpdateGroup",mainView.getString(R.string.buddyList));
		else if (mainView.getService().isNotInGroup()) {
            Log.e("UpdateGroup","isNotInGroup");
            TextView_currentGroupName.setText(mainView.getString(R.string.group) + ": "
                    + mainView.getString(R.string.notInGroup));
		} else {
            Log.e("UpdateGroup",activeGroupName);
            TextView_currentGroupName.setText(mainView.getString(R.string.group) + ":"
                    + activeGroupName);
		}
	}

	/**
	 * Same user name format as ConstructMainView, reading the name from the service again.
	 */
	public void UpdateName() {
		TextView_currentUserName.setText(mainView.getString(R.string.User)+":"+mainView.getService().GetSelfName());
	}

	public View getGridView() {
		return GridView_main2;
	}

	/**
	 * Forwards the grid position to the handler shared with the pager.
	 */
	class MyGridViewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			onItemClick_MyGridView(position);
		}
	}

	/**
	 * The background is set through post, so it runs from the title view's message queue after the
	 * current configuration callback returns; it sets the blue background whatever the skin type.
	 */
	public void onConfigurationChanged() {
		if (LinearLayout_main2_title != null) {
			LinearLayout_main2_title.post(new Runnable() {
				@Override
				public void run() {
					AndroidUtil.setBackgroundResource(LinearLayout_main2_title, R.drawable.background_blue, true);
				}
			});
		}
	}

	/**
	 * Shared binder for grid cells and pager pages: reuses convertView when given, otherwise
	 * inflates a new item, then sets icon, label, badge, padding and size by position.
	 */
	public View getConvertView_main2(View convertView, int position) {
        if (convertView == null)
            convertView = mainView.getLayoutInflater().inflate(R.layout.item_grid_icon, null);
        ImageView ImageView_icon = convertView.findViewById(R.id.ImageView_icon);
        TextView TextView_name = convertView.findViewById(R.id.TextView_name);
        ImageView ImageView_messageNum = convertView.findViewById(R.id.ImageView_messageNum);

        // The bitmap is created at a third of the screen width in both dimensions, e.g. a 720 px
        // wide screen gives 240 by 240; the offline branches below may replace it with a plain
        // resource.
        ImageView_icon.setImageDrawable(AndroidUtil.createBitmapDrawable(mainView, iconList.get(position).getDrawableId(), AndroidUtil.getScreenWidthPixels(mainView) / 3, AndroidUtil.getScreenWidthPixels(mainView) / 3));

        TextView_name.setText(iconList.get(position).getName());
        if (Config.VersionType == Config.VERSION_zfy_jy) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) TextView_name.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
		}
        // Only the position 7 item has a badge: it is shown when the stored count under "message_"
        // plus the service id (default 0) is above zero and the build is not the Fangyuan version.
        if (position == 7) {
			Integer currentMessageNum = AndroidUtil.loadSharedPreferences(mainView, "message_" + mainView.getService().GetId(), 0);
			if (currentMessageNum > 0 && !Config.isFangyuanVersion())
				ImageView_messageNum.setVisibility(View.VISIBLE);
			else
				ImageView_messageNum.setVisibility(View.GONE);
			ImageView_message_number = ImageView_messageNum;
		} else {
			ImageView_messageNum.setVisibility(View.GONE);
		}
		// Positions 6 to 8, the last row of a three-column grid, get no bottom padding; all others
		// get dp5.
		if (position == 6 || position == 7 || position == 8)
			convertView.setPadding(0, 0, 0, 0);
		else
			convertView.setPadding(0, 0, 0, AndroidUtil.getDp(mainView, R.dimen.dp5));
		// When status is not 2 (the value that onItemClick_MyGridView treats as logged in) the PTT
		// and video upload icons switch to their offline images for the current skin.
		if (position == 0 && mainView.getCurrentStatus() != 2) {
			if (Config.getZfyVersionSkinType() == 1)
				ImageView_icon.setImageResource(R.drawable.module_ptt_offline);
			else if (Config.getZfyVersionSkinType() == 2)
				ImageView_icon.setImageResource(R.drawable.module_ptt_offline2);
		}
        if (position == 2 && mainView.getCurrentStatus() != 2) {
            if (Config.getZfyVersionSkinType() == 1)
                ImageView_icon.setImageResource(R.drawable.module_video_upload_offline);
            else if (Config.getZfyVersionSkinType() == 2)
                ImageView_icon.setImageResource(R.drawable.module_video_upload_offline2);
		}
        // Icon size: fixed dp80 for these versions, 120 px on the CL200A model, otherwise a third
        // of the shorter screen side minus dp25, e.g. a 1080 by 1920 portrait screen gives 360
        // minus the dp25 pixel value.
        if (Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_zfy_klx) {
            ViewGroup.LayoutParams layoutParams = ImageView_icon.getLayoutParams();
            layoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp80);
            layoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp80);
            ImageView_icon.setLayoutParams(layoutParams);
        } else {
            if (Build.MODEL.endsWith("CL200A")) {
                ViewGroup.LayoutParams layoutParams = ImageView_icon.getLayoutParams();
                layoutParams.height = 120;
                layoutParams.width = 120;
                ImageView_icon.setLayoutParams(layoutParams);
			} else {
                ViewGroup.LayoutParams layoutParams = ImageView_icon.getLayoutParams();
                int width = AndroidUtil.getScreenWidthPixels(mainView);
                int height = AndroidUtil.getScreenHeightPixels(mainView);
                if (width < height) {
                    layoutParams.height = width / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
                    layoutParams.width = width / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
				} else {
                    layoutParams.height = height / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
                    layoutParams.width = height / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
				}
                ImageView_icon.setLayoutParams(layoutParams);
			}
		}

		// Skin type 2 uses black labels to match its gray background.
		if (Config.getZfyVersionSkinType() == 2)
			TextView_name.setTextColor(mainView.getResources().getColor(R.color.text_black));
        return convertView;
	}

	/**
	 * Maps each position to its module; each branch must match the icon placed at that index of
	 * iconList.
	 */
	public void onItemClick_MyGridView(int position) {
		if (position == 0)
            mainView.setContentView(mainView.getGroupManager().getView());
        else if (position == 1)
            mainView.recordVideo();
        else if (position == 2)
            mainView.uploadVideo();
        else if (position == 3)
            mainView.recordAudio();
        else if (position == 4) {
			// On this device model files open in an external activity named by package and class
			// instead of the in-app file manager.
			if (Build.MODEL.equals("tvz580"))
				AndroidUtil.startActivity(mainView.getApplicationContext(), "com.hytera.mediaplay", "com.hytera.mediaplay.view.activity.PbListActivity");
			else
				mainView.getFileManager().showView(false, 0, 15, false, true);
		} else if (position == 5) {
			// This version takes a photo; others open the file manager with different arguments
			// from position 4.
			if (Config.VersionType == Config.VERSION_zfy_guangming)
				mainView.takePhoto();
			else
				mainView.getFileManager().showView(true, 0, 15, true, true);
		} else if (position == 6) {
			// This version pushes a check-in through the service; others open the map only when
			// status is 2, and otherwise show a toast, speak the not-logged-in text and return.
			if (Config.VersionType == Config.VERSION_zfy_guangming)
				mainView.getService().pushCard("", 1);
			else {
				if (mainView.getCurrentStatus() != 2) {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.nowIsNotLogged));
					mainView.voiceBroadcast(mainView.getString(R.string.nowIsNotLogged), true);
					return;
				}
				mainView.setContentView(mainView.getMapManager().getView());
			}
		} else if (position == 7) {
			if (Config.isFangyuanVersion())
				mainView.getAppListManager().showView();
			else
				mainView.setContentView(mainView.getSortMessageManager().getView());
		} else if (position == 8)
            mainView.setContentView(mainView.getSettingManager().getView());
	}

	public void hideErrorView() {
		TextView_error.setVisibility(View.GONE);
	}

	public void showErrorView() {
		TextView_error.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebinds every grid cell and, through POSITION_NONE, recreates every pager page, so
	 * status-dependent icons and the badge are redrawn.
	 */
	public void notifyDataSetChanged() {
		myGridViewAdapter.notifyDataSetChanged();
		main2PagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches to this screen only from the offline view and leaves the title texts unchanged.
	 */
	public void ConstructLoginingView() {
		if (mainView.currentIsOfflineView())
			mainView.setContentView(View_Main2);
	}

	/**
	 * Affects only the badge captured while binding position 7, and does nothing in the Fangyuan
	 * version, where the badge is never used.
	 */
	public void setMessageNumberImageViewVisibility(int visibility) {
		if(ImageView_message_number != null && !Config.isFangyuanVersion())
			ImageView_message_number.setVisibility(visibility);
	}

	/**
	 * One page per icon. Returning POSITION_NONE from getItemPosition makes every
	 * notifyDataSetChanged destroy and re-instantiate all pages, which rebinds them through
	 * getConvertView_main2.
	 */
	public class Main2PagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return iconList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the page view itself, as instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// A cached view is rebound in place; otherwise the new view is appended, which matches
			// position only when pages are first created in order 0, 1, 2 and onward.
			if (pageViewList_main2.size() > position) {
				view = getConvertView_main2(pageViewList_main2.get(position), position);
				pageViewList_main2.set(position, view);
			} else {
				view = getConvertView_main2(null, position);
				pageViewList_main2.add(view);
			}
			// The tag carries the position that Main2PagerClickListener reads back on click.
			view.setTag(position);
			view.setOnClickListener(main2PagerClickListener);
			container.addView(view);
			return pageViewList_main2.get(position);
		}
	}

	class Main2PagerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tag is always an Integer, set in instantiateItem before the listener is
			// attached.
			int position = ((Integer) view.getTag()).intValue();
			onItemClick_MyGridView(position);
		}
	}

	/**
	 * Grid adapter over iconList; item ids are the positions themselves.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return iconList.size();
		}

		@Override
		public Object getItem(int position) {
			return iconList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            return getConvertView_main2(convertView, position);
		}

		@Override
		public CharSequence[] getAutofillOptions() {
			return null;
		}
	}

	/**
	 * Attached only for skin type 2; after every change of the user name text it sets the white
	 * background again.
	 */
	class CurrentUserNameTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("CurrentUserNameTextWatcher", "text:" + s.toString());
			AndroidUtil.setBackgroundResource(TextView_currentUserName, R.drawable.background_white, true);
		}
	}

}
