/*
 * Drives a patrol check-in screen. A card or GPS check-in goes out through the service. The
 * server's site reply opens a page listing that site's events, taken from the rule list loaded by
 * handlePatrolList, and tapping an event shows its results to tick. OK queues the ticked results,
 * the typed text and any picked picture, audio or video files, and a background thread sends them
 * one at a time, waiting for HandlePatrolEvent before each next send. Each sent item becomes a row
 * on a results page whose progress, success or failure is applied to the newest row. One adapter
 * serves all three list modes, chosen by currentShowType and the static currentShowViewType, so
 * both must be set before the list is refreshed.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.patrol2.PatrolEvent;
import com.jaltatix.patrol2.PatrolNotify;
import com.jaltatix.patrol2.PatrolResult;
import com.jaltatix.patrol2.PatrolRule;
import com.jaltatix.patrol2.PatrolSite;
import com.jaltatix.patrol2.PatrolUpload;
import com.jaltatix.patrol2.PatrolUploadResult;
import com.jaltatix.patrol2.PatrolUploadResultMsg;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.UriToFilePath;
import com.jaltatix.view.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:Patrol Manager
 */

public class Patrol2Manager {
	private static final String TAG = Patrol2Manager.class.getSimpleName();
	/**
	 * List modes held in currentShowType: 1 lists the site's events, 2 lists one event's results
	 * with checkboxes, 3 lists the uploaded items and their status.
	 */
	private static final int ShowType_EventList = 1;
	private static final int ShowType_ResultList = 2;
	private static final int ShowType_Patrol_Result = 3;
	/**
	 * Page kinds passed to showPatrolView and held in currentShowViewType: the check-in page where
	 * results are picked, or the page showing upload progress.
	 */
	public static final int SHOWVIEW_REQUEST = 0;
	public static final int SHOWVIEW_RESULT = 1;
	private int currentShowType = ShowType_EventList;
	/**
	 * Static, so every instance of this class shares one page kind; the OK button, getCount and
	 * showPatrolPopupWindow all branch on it.
	 */
	private static int currentShowViewType = 0;
	private MainView mainView;
	/**
	 * With HTML escaping off, characters such as <, > and = go into JSON unchanged, which matters
	 * for the event and result texts uploadPatrol embeds in its item strings.
	 */
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private PatrolSite showSite;
	private PatrolEvent showEvent;
	/**
	 * Blank event with an empty result list, inserted by getCount when a rule has no events so the
	 * list shows one row.
	 */
	private PatrolEvent emptyEvent;
	/**
	 * Row for the item just sent, written by the upload thread and appended to updateResultsList
	 * when showPatrolView(SHOWVIEW_RESULT) runs.
	 */
	private PatrolUploadResult updateEventResult;
	/**
	 * Events parsed from the current rule's event JSON in showPatrolView; each result's status is
	 * changed in place by the list click handler.
	 */
	private List<PatrolEvent> EventList;
	/**
	 * Results of the event last tapped, shared by reference with that event, so toggling a
	 * checkbox changes the event's own data.
	 */
	private List<PatrolResult> ResultList;
	/**
	 * One row per uploaded item, in send order; set to null by uploadPatrol so each check-in
	 * starts with an empty results page.
	 */
	private List<PatrolUploadResult> updateResultsList;
	private List<PatrolResult> emptyResultList = new ArrayList<PatrolResult>();
	/**
	 * Rules from the last handlePatrolList call, searched by site id in getRule.
	 */
	private List<PatrolRule> rules;
	/**
	 * Queue of items to send, created lazily by addPatrolUpload and cleared when a new check-in
	 * page opens or the upload thread finishes.
	 */
	private List<PatrolUpload> patrolUploadList;

	/**
	 * Volatile because the upload thread reads it while HandlePatrolEvent sets it back to true;
	 * false means a sent item is still waiting for its reply.
	 */
	private volatile boolean patrolCanUpload = true;

	/**
	 * Time of the last accepted check-in; canPushCard refuses another within 2000 ms of it.
	 */
	private long lastPushCardTime;
	private long lastSelectItemTime;

	private AppAction appAction;
	private View View_Check;
	private TextView TextView_title;
	private TextView TextView_time;
	private ListView ListView_patrol;
	private TextView TextView_cancel;
	private TextView TextView_ok;
	private TextView TextView_back;
	private LinearLayout LinearLayout_event;
	private EditText EditText_checkText;
	private Button Button_checkPicture;
	private Button Button_checkAudio;
	private Button Button_checkVideo;
	private PatrolListAdapter checkListAdapter;
	/**
	 * Bottom chooser created by initBottomDialog and closed by the chooser click handlers through
	 * AndroidUtil.dismissPopupWindow.
	 */
	private PopupWindow pop;

	private Drawable Drawable_title_patrol;
	private Drawable Drawable_title_patrol_gray;

	/**
	 * Row view inflated once and reused by notifyPatrolListDataSetChanged to work out list height.
	 */
	private View patrolListMeasureView;
	/**
	 * Output file handed to the camera in checkPicture; onActivityResult reads it for request
	 * 1005, because the image is written there.
	 */
	private File takePictureFile;

	/**
	 * Builds the whole page once from view_checkpoint and wires its buttons and list; later calls
	 * only swap data and call setContentView with this same view.
	 */
	public Patrol2Manager(MainView mainView) {
		this.mainView = mainView;
		this.appAction = AppAction.getInstance(mainView);

		View_Check = mainView.getLayoutInflater().inflate(R.layout.view_checkpoint, null);
		TextView_title = (TextView) View_Check.findViewById(R.id.TextView_main);
		TextView_time = (TextView) View_Check.findViewById(R.id.TextView_time);
		ListView_patrol = (ListView) View_Check.findViewById(R.id.ListView_check);
		TextView_cancel = (TextView) View_Check.findViewById(R.id.TextView_cancel);
		TextView_ok = (TextView) View_Check.findViewById(R.id.TextView_ok);
		TextView_back = (TextView) View_Check.findViewById(R.id.TextView_back);
		LinearLayout_event = (LinearLayout) View_Check.findViewById(R.id.LinearLayout_event);
		EditText_checkText = (EditText) View_Check.findViewById(R.id.EditText_checkText);
		Button_checkPicture = (Button) View_Check.findViewById(R.id.Button_checkPicture);
		Button_checkAudio = (Button) View_Check.findViewById(R.id.Button_checkAudio);
		Button_checkVideo = (Button) View_Check.findViewById(R.id.Button_checkVideo);

		((MarqueeTextView) TextView_title).setIsFocused(true);

		// Cancel only closes the page, so nothing queued is sent.
		TextView_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainView.removeTopContentView();
			}
		});

		// OK closes the page first, and only on a check-in page does it queue and send the picked
		// items; on the results page it only closes.
		TextView_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainView.removeTopContentView();
				if (currentShowViewType == SHOWVIEW_REQUEST) {
					uploadPatrol();
					mainView.getService().playVoice(28);
				}
			}
		});

		// Back leaves the result list for the event list; on the event list it only hides itself.
		// In both cases the button weights and focus chain are then rebuilt.
		TextView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentShowType == ShowType_ResultList) {
					currentShowType = ShowType_EventList;
					TextView_back.setVisibility(View.INVISIBLE);
					notifyPatrolListDataSetChanged();
				} else if (currentShowType == ShowType_EventList) {
					TextView_back.setVisibility(View.INVISIBLE);
					notifyPatrolListDataSetChanged();
				}
				updateBottomButtonWeight();
			}
		});

		ListView_patrol.setFocusable(true);
		ListView_patrol.setFocusableInTouchMode(true);
		checkListAdapter = new PatrolListAdapter();
		ListView_patrol.setAdapter(checkListAdapter);
		// The click handler reads each row's model object from its tag rather than from position,
		// so the empty header view added below does not offset the lookup.
		ListView_patrol.setOnItemClickListener(new PatrolListItemClickListener());
		ListView_patrol.setOnItemSelectedListener(new ListItemSelectedListener());
		// Empty header and footer views wrap the rows; they add no data.
		ListView_patrol.addHeaderView(new View(mainView));
		ListView_patrol.addFooterView(new View(mainView));

		// The placeholder event has empty text and an empty result list, so tapping it never opens
		// a result list.
		emptyEvent = new PatrolEvent();
		emptyEvent.setEvent("");
		emptyEvent.setResult(emptyResultList);

		// setCompoundDrawables uses each drawable's own bounds, so both title icons are sized to
		// the dp20 dimension here, once.
		int size = mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
		Drawable_title_patrol = mainView.getResources().getDrawable(R.drawable.patrol);
		Drawable_title_patrol.setBounds(0, 0, size, size);
		Drawable_title_patrol_gray = mainView.getResources().getDrawable(R.drawable.patrol_gray);
		Drawable_title_patrol_gray.setBounds(0, 0, size, size);

		// Circular-screen builds get 15 px of side and bottom padding; the top padding is kept.
		if (Config.VersionType == Config.VERSION_yl_CircularScreen) {
			View_Check.setPadding(15, View_Check.getPaddingTop(), 15, 15);
		}

		Button_checkPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPicture();
			}
		});
		Button_checkAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkAudio();
			}
		});
		Button_checkVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkVideo();
			}
		});
	}

	/**
	 * Refreshes the rows, then has AndroidUtil.setListViewHeight resize the list from the current
	 * row count, measured against one inflated row kept for reuse.
	 */
	protected void notifyPatrolListDataSetChanged() {
		checkListAdapter.notifyDataSetChanged();
		if (patrolListMeasureView == null) {
			patrolListMeasureView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint, null);
		}
		AndroidUtil.setListViewHeight(ListView_patrol, checkListAdapter.getCount(), 10, patrolListMeasureView);
	}

	/**
	 * Reads t as seconds and multiplies by 1000 for milliseconds, so "90" becomes 90000; a
	 * non-numeric string is logged and gives an empty string.
	 */
	private String formatTimestamp(String t) {
		String dateString = "";
		try {
			long timestamp = Long.valueOf(t) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			dateString = sdf.format(timestamp);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return dateString;
	}

	/**
	 * When Config reports patrol version 1, the event section is always hidden, whatever value is
	 * passed.
	 */
	public void setEventViewVisibility(int visibility) {
		if (Config.getPatrolVersion(mainView) == 1)
			LinearLayout_event.setVisibility(View.GONE);
		else
			LinearLayout_event.setVisibility(visibility);
	}

	/**
	 * Counts back, OK and cancel when they are not GONE, so an INVISIBLE button still takes a
	 * weight share but stays out of the focus chain, which holds only VISIBLE ones.
	 */
	private void updateBottomButtonWeight() {
		int visibleCount = 0;
		ArrayList<View> viewListViews = new ArrayList<View>();
		viewListViews.add(ListView_patrol);
		if (TextView_back.getVisibility() != View.GONE) {
			visibleCount++;
			if (TextView_back.getVisibility() == View.VISIBLE)
				viewListViews.add(TextView_back);
		}
		if (TextView_ok.getVisibility() != View.GONE) {
			visibleCount++;
			if (TextView_ok.getVisibility() == View.VISIBLE)
				viewListViews.add(TextView_ok);
		}
		if (TextView_cancel.getVisibility() != View.GONE) {
			visibleCount++;
			if (TextView_cancel.getVisibility() == View.VISIBLE)
				viewListViews.add(TextView_cancel);
		}

		// The list always comes first in the ordered views handed to
		// AndroidUtil.refreshNextFocusUpDownId, followed by the visible buttons in the order back,
		// OK, cancel.
		AndroidUtil.refreshNextFocusUpDownId(viewListViews);

		// A total weight of 3 is split evenly over the counted buttons; with all three counted,
		// each gets 3 / 3 = 1.
		float weight = 3f / visibleCount;
		weight = Math.round(weight * 100) / 100;
		Log.i("updateBottomButtonWeight", "weight:" + weight);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) TextView_cancel.getLayoutParams();
		lp.weight = weight;
		TextView_cancel.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) TextView_ok.getLayoutParams();
		lp.weight = weight;
		TextView_ok.setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams) TextView_back.getLayoutParams();
		lp.weight = weight;
		TextView_back.setLayoutParams(lp);
	}

	/**
	 * For a check-in page this needs showSite from handlePatrolRequestResult and the rules from
	 * handlePatrolList. For a results page it needs updateEventResult set by the upload thread.
	 */
	public void showPatrolView(int viewType) {
		currentShowViewType = viewType;
		if (viewType == SHOWVIEW_REQUEST) {
			// With no site or no rule for the site id, only the list is refreshed and the page is
			// not shown.
			if (showSite == null) {
				notifyPatrolListDataSetChanged();
				return;
			}
			PatrolRule rule = getRule(showSite.getSite_id());
			if (rule == null) {
				notifyPatrolListDataSetChanged();
				return;
			}
			// The rule stores its events as a JSON array of PatrolEvent. The parsed list is kept
			// both here and on the site, because getView reads its size from the site.
			String eventJson = rule.getEvent_json();
			Log.i("HandlePatrolList:", "巡更事件:" + eventJson);
			EventList = gson.fromJson(eventJson, new TypeToken<List<PatrolEvent>>() {
			}.getType());
			showSite.setEventList(EventList);

			TextView_title.setVisibility(View.VISIBLE);
			TextView_time.setText(showSite.getTime());
			TextView_title.setText(rule.getRule_name() + "(" + rule.getSite_name() + ")");
			this.setEventViewVisibility(View.VISIBLE);
			EditText_checkText.setText("");
			// Attachments picked on an earlier page that was left without OK are not uploaded here.
			patrolUploadList = null;
			Button_checkPicture.setText(mainView.getString(R.string.Picture));
			Button_checkAudio.setText(mainView.getString(R.string.Audio));
			Button_checkVideo.setText(mainView.getString(R.string.Video));
			currentShowType = ShowType_EventList;
			// 显示页面
			showPatrolPopupWindow();
			mainView.getService().playVoice(28);
		} else if (viewType == SHOWVIEW_RESULT) {
			if (updateResultsList == null)
				updateResultsList = new ArrayList<PatrolUploadResult>();
			updateResultsList.add(updateEventResult);
			currentShowType = ShowType_Patrol_Result;
			// 显示页面
			showPatrolPopupWindow();
		}
		notifyPatrolListDataSetChanged();
	}

	/**
	 * Sets the page as content and resets the bottom buttons. Back starts hidden on every page,
	 * and cancel is hidden on a results page, which leaves OK alone there.
	 */
	public void showPatrolPopupWindow() {
		// 如果之前是不显示界面状态，则提升语音
		if (mainView.getContentView() != View_Check && currentShowViewType == SHOWVIEW_RESULT)
			mainView.getService().voice(mainView.getService().getString(R.string.checkInSuccess) + ","
					+ mainView.getService().getString(R.string.patrolPoint) + ":" + showSite.getName()
					, true);

		mainView.setContentView(View_Check);
		TextView_back.setText(mainView.getService().getString(R.string.Return));
		TextView_back.setVisibility(View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the cancel button's space, and updateBottomButtonWeight
		// still gives it a weight share.
		if (currentShowViewType == SHOWVIEW_RESULT)
			TextView_cancel.setVisibility(View.INVISIBLE);
		else
			TextView_cancel.setVisibility(View.VISIBLE);

		updateBottomButtonWeight();
	}

	/**
	 * On small screens a request to show the time hides it instead; other visibility values pass
	 * through unchanged.
	 */
	public void setTimeVisibility(int visibility) {
		if (visibility == View.VISIBLE && AndroidUtil.isSmallScreen(mainView))
			visibility = View.GONE;
		TextView_time.setVisibility(visibility);
	}

	/**
	 * IC卡巡更
	 */
	public void CheckNFC(String point_id, String cardId) {
		// Only the card id is sent to the service, with mode 0.
		mainView.getService().patrol(cardId, 0);
	}

	/**
	 * GPS巡更
	 */
	public void CheckGPS(String lat, String lng) {
		// Sends the position as "lat;lng" with mode 1; for example 1.5 and 2.5 become "1.5;2.5".
		mainView.getService().patrol(lat + ";" + lng, 1);
	}

	/**
	 * Reply to a card or GPS check-in. On code 0, data is the site JSON; any other code is turned
	 * into a message by parsePatrolCode, then shown and spoken.
	 */
	public void handlePatrolRequestResult(int code, String data) {
		Log.d(TAG, "handlePatrolRequestResult :" + code);
		if (code == 0) {
			try {
				if (mainView != null) {
					Type type = new TypeToken<PatrolSite>() {}.getType();
					showSite = gson.fromJson(data, type);
					Log.d(TAG, "handlePatrolRequestResult :" + 11111111);
					// Task-type patrols open the event page; other types only announce success
					// with the site name.
					if (Config.isTaskPatrolType())
						showPatrolView(SHOWVIEW_REQUEST);
					else {
						if (showSite != null)
							mainView.getService().voice(mainView.getService().getString(R.string.checkInSuccess) + ","
									+ mainView.getService().getString(R.string.patrolPoint) + ":" + showSite.getName()
									, true);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "CheckGPS gson.fromJson error: " + e.getMessage());
			}
		} else {
			// For example, code -3 gives the GPS out-of-range message, and an unlisted code such
			// as -50 gives the generic patrol error.
			String errorInfo = parsePatrolCode(code);
			mainView.getService().alert(errorInfo);
			mainView.getService().voice(errorInfo, true);
		}
	}

	/**
	 * Posts to the main handler so the alert and voice run on the UI thread whatever thread calls
	 * this.
	 */
	public void handlePushCard(final String data, final int mode) {
		// 推送卡号
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				String info = data;
				// A null text or negative mode is reported as a failed check-in instead of showing
				// data.
				if (info == null || mode < 0)
					info = mainView.getService().getString(R.string.CheckInFailed);
				Log.i("handlePushCard", "mode:" + mode + " info:" + info);
				mainView.getService().alert(info);
				mainView.getService().voice(info, true);
			}
		});
	}

	/**
	 * Parses the site JSON and reports success with the site name as both speech and an alert.
	 */
	public void NotifyPointInfo(String info) {
		Type type = new TypeToken<PatrolSite>() {}.getType();
		PatrolSite site = gson.fromJson(info, type);

		String msg = mainView.getString(R.string.checkInSuccess) + ","
				+ mainView.getString(R.string.patrolPoint) + ":" + site.getName();
		mainView.getService().voice(msg,false);
		AndroidUtil.alert(mainView,msg);
	}

	/**
	 * Reminder that a site is due. It does nothing unless the service state is 2, the
	 * PatrolReminder preference is on (default from Constant) and privilege 32 is held.
	 */
	public void NotifyTimeToPatrol(final String info) {
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mainView.getService().GetCurrentState() != 2)
					return;
				if (!AndroidUtil.loadSharedPreferences(mainView, "PatrolReminder", Constant.getDefaultPatrolReminder()))
					return;
				if (!mainView.getService().hasPrivilege(32))
					return;
				Type type = new TypeToken<PatrolNotify>() {}.getType();
				final PatrolNotify notify = gson.fromJson(info, type);
				String msg = mainView.getString(R.string.patrolPoint) + ":" + notify.getName() + ","
						+ mainView.getString(R.string.TimeToPatrol);
				// A dialog appears only for task-type patrols. Small screens get a plain alert;
				// others get a dialog whose "no longer remind" button cancels the alarm for this
				// rule id.
				if (Config.isTaskPatrolType() && mainView != null) {
					if (mainView.isSmallScreen()) {
						AndroidUtil.alert(mainView, null, msg, mainView.getResources().getColor(R.color.info), null, null, true);
					} else {
						AndroidUtil.alert(mainView, mainView.getString(R.string.PatrolReminder), msg, R.string.NoLongerRemind,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mainView.getService().getPocEngine().PatrolAlarmCancel(notify.getRule_id());
									}
								},
								R.string.ok, null, 0, null);
					}
				}
				// The reminder is spoken once the checks pass, whether or not a dialog was shown.
				mainView.getService().voice(msg, false);
			}
		});
	}

	/**
	 * Checks come in order: service state, then privilege 32, then a 2000 ms throttle. For
	 * example, a second push 1500 ms after an accepted one is refused with a toast.
	 */
	public boolean canPushCard() {
		// 判断是否登录
		if (mainView.getService().GetCurrentState() != 2) {
			mainView.getService().voice(mainView.getString(R.string.nowIsNotLogged), true);
			return false;
		}
		// 判断是否拥有权限
		if (!mainView.getService().hasPrivilege(32)) {
			AndroidUtil.showToast(mainView, mainView.getString(R.string.checkIn) + ":"
					+ mainView.getString(R.string.noPrivilege));
			mainView.getService().voice(mainView.getString(R.string.noPrivilege), true);
			return false;
		}
		// lastPushCardTime is set only by pushCard after all its own checks pass, so refused
		// attempts do not restart the throttle.
		if (System.currentTimeMillis() - lastPushCardTime <= 2000) {
			AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
			return false;
		}
		return true;
	}

	/**
	 * IC卡巡更
	 */
	public void pushCard(String data, int mode) {
		// Mode 1 is a GPS check-in using the service's last position, and mode 0 is a card
		// check-in; any other mode passes the checks and stamps the time but sends nothing.
		if (!this.canPushCard())
			return;
		if (mode == 1) {
			// 判断是否最新定位
			long lastGpsTime = System.currentTimeMillis() - mainView.getService().getLastGpsTime();
			// The last GPS fix must be at most 3 * 60 * 1000 = 180000 ms old; a fix taken 200 s
			// ago gives 200000 and the check-in fails.
			if (lastGpsTime > 3 * 60 * 1000) {
				String msg = mainView.getString(R.string.CheckInFailed) + ","
						+ mainView.getString(R.string.NoLatestPositioning);
				mainView.getService().voice(msg, true);
				mainView.getService().alert(msg);
				return;
			}
		}
		Log.i(TAG, "pushCard :" + data + " mode:" + mode);
		AndroidUtil.showToast(mainView, mainView.getString(R.string.checkIn) + "...");
		// The time is stamped before sending, so the throttle counts from this accepted attempt.
		lastPushCardTime = System.currentTimeMillis();

		AndroidUtil.startMainActivity(mainView, mainView.getPackageName());

		if (mainView != null) {
			if (mode == 1) {
				CheckGPS(String.valueOf(mainView.getService().getLastLat()), String.valueOf(mainView.getService().getLastLng()));
			} else if (mode == 0) {
				// Card data is split on "-" with the card id first; "A1-7" sends card "A1" and
				// gives "7" as the point.
				String[] arr = data.split("-");
				CheckNFC(arr[1], arr[0]);
			}
		}
	}

	/**
	 * Turns every ticked result of every event into a type 1 item, then hands the whole queue to
	 * uploadPatrolEvent. It relies on EventList having been parsed by showPatrolView for the page
	 * being confirmed.
	 */
	public void uploadPatrol() {
		// Clearing the rows here makes the results page list only this check-in's items.
		updateResultsList = null;
		for (int i = 0; i < this.EventList.size(); i++) {
			List<PatrolResult> resultList = this.EventList.get(i).getResult();
			for (int j = 0; j < resultList.size(); j++) {
				if (resultList.get(j).getStatus() == 1) {
					// Only results with status 1 (checked in the result list) are queued. The
					// string carries event, result and flag fields, and getView reads it back as
					// PatrolUploadResultMsg for type 1 rows. The texts are written as JSON strings,
					// so a quote or backslash in them is escaped.
					String item = "{\"event\":" + gson.toJson(this.EventList.get(i).getEvent()) + ", " + "\"result\":"
							+ gson.toJson(resultList.get(j).getContent()) + ", " + "\"flag\":"
							+ resultList.get(j).getRemind_flag() + "}";
					addPatrolUpload(1, item);
				}
			}
		}
		// Attachments picked while the page was open were queued earlier by onActivityResult, so
		// they go ahead of these result items in send order.
		uploadPatrolEvent();
	}

	/**
	 * Time of the last row selection, set by ListItemSelectedListener.
	 */
	public long getLastSelectItemTime() {
		return lastSelectItemTime;
	}


	public ListView getListView() {
		return ListView_patrol;
	}

	/**
	 * Focuses the view whose id is set as the list's next-focus-down id, searched within the page;
	 * nothing happens when no such view is found.
	 */
	public void requestBottomFocus() {
		View viewTemp = View_Check.findViewById(ListView_patrol.getNextFocusDownId());
		if (viewTemp != null) {
			viewTemp.requestFocus();
			Log.i(TAG, viewTemp.getId() + " requestFocus");
		}
	}

	public View getView() {
		return View_Check;
	}

	/**
	 * Maps a negative reply code to a localized message; any code without its own case keeps the
	 * generic patrolError text.
	 */
	public String parsePatrolCode(int code) {
		String result = mainView.getService().getString(R.string.patrolError);
		switch (code) {
			case -91:
				result = mainView.getService().getString(R.string.patrolErrorNoServerResponseStatus);
				break;
			case -1:
				result = mainView.getService().getString(R.string.patrolErrorProtocol);
				break;
			case -2:
				result = mainView.getService().getString(R.string.patrolErrorCardIdNotMatched);
				break;
			case -3:
				result = mainView.getService().getString(R.string.patrolErrorGPSOutRange);
				break;
			case -4:
				result = mainView.getService().getString(R.string.patrolErrorSiteNotExist);
				break;
			case -5:
				result = mainView.getService().getString(R.string.patrolErrorSiteIdOrgIdNotMatched);
				break;
			case -6:
				result = mainView.getService().getString(R.string.patrolErrorAccountNotExist);
				break;
			case -7:
				result = mainView.getService().getString(R.string.patrolErrorPasswordIncorrect);
				break;
			case -8:
				result = mainView.getService().getString(R.string.patrolErrorCreateToken);
				break;
			case -9:
				result = mainView.getService().getString(R.string.patrolErrorGetVersion);
				break;
			case -10:
				result = mainView.getService().getString(R.string.patrolErrorDataNotExist);
				break;
			case -11:
				result = mainView.getService().getString(R.string.patrolErrorHeaderOrgIdNotMatchBodyOrgId);
				break;
			case -12:
				result = mainView.getService().getString(R.string.patrolErrorPatrolTimeExpired);
				break;
			case -13:
				result = mainView.getService().getString(R.string.patrolErrorSystem);
				break;
			case -14:
				result = mainView.getService().getString(R.string.patrolErrorTokenInvalid);
				break;
			case -15:
				result = mainView.getService().getString(R.string.patrolErrorAccountExpired);
				break;
			case -16:
				result = mainView.getService().getString(R.string.patrolErrorTokenExpired);
				break;
			case -19:
				result = mainView.getService().getString(R.string.patrolErrorNoPrivilege);
				break;
			case -96:
				result = mainView.getService().getString(R.string.patrolErrorNoServerResponse);
				break;
			case -97:
				result = mainView.getService().getString(R.string.patrolErrorRequestServerTimeout);
				break;
			case -98:
				result = mainView.getService().getString(R.string.patrolErrorCurrentRequestBusy);
				break;
			case -99:
				result = mainView.getService().getString(R.string.patrolErrorPrivilege);
				break;
			case -100:
				result = mainView.getService().getString(R.string.patrolErrorUnknown);
				break;
			case -79:
				result = mainView.getService().getString(R.string.patrolErrorOutOfSchedule);
				break;
			case -80:
				result = mainView.getService().getString(R.string.patrolErrorParseJson);
				break;
			case -81:
				result = mainView.getService().getString(R.string.patrolErrorExistNullData);
				break;
			case -82:
				result = mainView.getService().getString(R.string.patrolErrorUploadEventTimeout);
				break;
			case -83:
				result = mainView.getService().getString(R.string.patrolErrorOpenFileFailed);
				break;
			case -84:
				result = mainView.getService().getString(R.string.patrolErrorApplyMemoryFailed);
				break;
			case -85:
				result = mainView.getService().getString(R.string.patrolErrorFileNotExist);
				break;
			case -86:
				result = mainView.getService().getString(R.string.patrolErrorWriteFileFailed);
				break;
			case -87:
				result = mainView.getService().getString(R.string.patrolErrorEventType);
				break;
			case -88:
				result = mainView.getService().getString(R.string.patrolErrorUploadOffline);
				break;
			case -89:
				result = mainView.getService().getString(R.string.patrolErrorDataFormat);
				break;
		}
		return result;
	}

	/**
	 * Replaces the stored rules with the parsed JSON list, which getRule then searches.
	 */
	public void handlePatrolList(String json) {
		Type type = new TypeToken<List<PatrolRule>>() {}.getType();
		rules = gson.fromJson(json, type);
		if (rules != null && rules.size() == 0) {
		}
	}

	/**
	 * Returns the first rule whose site id matches, or null when none does.
	 */
	public PatrolRule getRule(int id) {
		for (PatrolRule rule : rules) {
			if (rule.getSite_id() == id)
				return rule;
		}
		return null;
	}

	// type: 1 事件结果, 2 文本, 3 图片, 4 音频, 5 视频
	public void addPatrolUpload(int type, String data) {
		if (patrolUploadList == null) {
			patrolUploadList = new ArrayList<PatrolUpload>();
		}
		patrolUploadList.add(new PatrolUpload(type, data));
	}

	/**
	 * Adds non-empty typed text as a type 2 item after everything already queued, then sends the
	 * queue in order. For example, one photo, two ticked results and some text go as types 3, 1,
	 * 1, 2.
	 */
	public void uploadPatrolEvent() {
		String bodyStr = EditText_checkText.getText().toString();
		if (!"".equals(bodyStr))
			addPatrolUpload(2, bodyStr);
		// With nothing queued, success is only announced and no results page opens.
		if (patrolUploadList == null) {
			mainView.getService().voice(mainView.getService().getString(R.string.checkInSuccess) + ","
					+ mainView.getService().getString(R.string.patrolPoint) + ":" + showSite.getName()
					, true);
			return;
		}
		// The thread sends the list this check-in queued, even if a new page starts another.
		final List<PatrolUpload> uploadList = patrolUploadList;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Size is read once, so items added after the thread starts are not sent by it.
				int size = uploadList.size();
				int i = 0;
				// 逐条上传，等待上一条结果返回后再上传下一条
				while (i < size) {
					// Waits each time until the reply to the previous item has set the flag back;
					// the first item starts at once because the flag begins true.
					if (patrolCanUpload) {
						// Waits one second before each send.
						CommonUtil.sleep(1000);
						// The index only advances when an item is actually sent.
						if (i < uploadList.size()) {
							PatrolUpload patrolUpload = uploadList.get(i++);
							// Cleared before sending, so HandlePatrolEvent's reply is what lets
							// the next item go, whether that reply is a success or a failure.
							patrolCanUpload = false;
							mainView.getService().patrolEvent(patrolUpload.getData(), patrolUpload.getType());

							updateEventResult = new PatrolUploadResult();
							updateEventResult.setName(showSite.getName());
							updateEventResult.setTime(showSite.getTime());
							// For file items, types 3 to 5, the row shows only the part after the
							// last "/", so "/sdcard/a/b.jpg" shows "b.jpg"; result and text items
							// show their data.
							if (patrolUpload.getType() > 2) {
								String fileName = patrolUpload.getData().substring(
										patrolUpload.getData().lastIndexOf("/") + 1);
								updateEventResult.setMsg(fileName);
							} else {
								updateEventResult.setMsg(patrolUpload.getData());
							}
							updateEventResult.setMsg_type(patrolUpload.getType());

							// The row is added and the list refreshed on the main thread through
							// the handler, not on this worker thread.
							mainView.getHandler().post(new Runnable() {
								@Override
								public void run() {
									showPatrolView(SHOWVIEW_RESULT);
								}
							});
						}
					}
				}
				// Drops the queue field once the loop has sent every item.
				patrolUploadList = null;
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Progress goes to the newest row, which is the item currently being sent, since rows are
	 * appended in send order.
	 */
	public void updateProgress(int progress) {
		if (updateResultsList != null) {
			updateResultsList.get(updateResultsList.size() - 1).setProgress(progress);
			notifyPatrolListDataSetChanged();
		}
	}

	/**
	 * Reply to one sent item. Setting the flag first lets the upload thread move on even after a
	 * failure, so the remaining items are still sent.
	 */
	public void HandlePatrolEvent(int code, String data) {
		patrolCanUpload = true;
		if (code == 0) {
			uploadSuccess();
			mainView.getService().playVoice(28);
		} else {
			String errorInfo = parsePatrolCode(code);
			uploadFailed(errorInfo);
			mainView.getService().alert(errorInfo);
			mainView.getService().voice(errorInfo, true);
		}
	}

	/**
	 * Marks the newest row as sent; getView then shows the success icon instead of progress.
	 */
	public void uploadSuccess() {
		Log.e("HandlePatrolEvent", "uploadSuccess");
		if (updateResultsList != null) {
			updateResultsList.get(updateResultsList.size() - 1).setSuccess(true);
			notifyPatrolListDataSetChanged();
		}
	}

	/**
	 * Marks the newest row as failed and keeps the message, which getView shows in place of
	 * progress.
	 */
	public void uploadFailed(String errorInfo) {
		Log.e("HandlePatrolEvent", "uploadFailed:" + errorInfo);
		if (updateResultsList != null) {
			PatrolUploadResult patrolUploadResult = updateResultsList.get(updateResultsList.size() - 1);
			patrolUploadResult.setFailed(true);
			patrolUploadResult.setFailedInfo(errorInfo);
			notifyPatrolListDataSetChanged();
		}
	}

	/**
	 * Records when a row gains selection, for getLastSelectItemTime.
	 */
	class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			lastSelectItemTime = System.currentTimeMillis();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Serves the event list, the result list and the results page from the same ListView, chosen
	 * from the current mode fields on every call.
	 */
	class PatrolListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The check-in page shows rows only once a site exists, and the results page only once
			// rows exist; every other combination gives zero rows.
			if (currentShowViewType == SHOWVIEW_REQUEST && showSite != null) {
				if (currentShowType == ShowType_EventList && EventList != null) {
					// An empty event list gets the blank placeholder event added to it, so the
					// page shows one empty row rather than none.
					if (EventList.size() == 0)
						EventList.add(emptyEvent);
					return EventList.size();
				} else if (currentShowType == ShowType_ResultList && ResultList != null) {
					return ResultList.size();
				}
			} else if (currentShowViewType == SHOWVIEW_RESULT && updateResultsList != null) {
				return updateResultsList.size();
			}
			return 0;
		}

		/**
		 * Picks its list by currentShowType alone and returns null when that list is missing.
		 */
		@Override
		public Object getItem(int index) {
			if (currentShowType == ShowType_EventList) {
				if (EventList != null)
					return EventList.get(index);
			} else if (currentShowType == ShowType_ResultList) {
				if (ResultList != null)
					return ResultList.get(index);
			} else if (currentShowType == ShowType_Patrol_Result) {
				if (updateResultsList != null)
					return updateResultsList.get(index);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so the tick, progress and checkbox views are hidden first and each
		 * mode then shows only what it needs.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint, parent, false);
			}
			ImageView ImageView_icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
			TextView TextView_name = (TextView) convertView.findViewById(R.id.TextView_name);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checker);
			ImageView ImageView_success = (ImageView) convertView.findViewById(R.id.ImageView_success);
			TextView TextView_progress = (TextView) convertView.findViewById(R.id.TextView_progress);

			ImageView_success.setVisibility(View.GONE);
			TextView_progress.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);

			String name = null;
			// Event rows also refresh the page title and time from the site, because the same call
			// runs whenever the list redraws.
			if (currentShowType == ShowType_EventList) {
				TextView_title.setVisibility(View.VISIBLE);
				TextView_title.setText(showSite.getName());
				setTimeVisibility(View.VISIBLE);
				TextView_time.setText(showSite.getTime());

				name = EventList.get(position).getEvent();
				// The title icon is gray when the site has no events, and each event's icon is
				// gray when that event has no results.
				if (showSite.getEventList().size() > 0)
					TextView_title.setCompoundDrawables(Drawable_title_patrol, null, null, null);
				else
					TextView_title.setCompoundDrawables(Drawable_title_patrol_gray, null, null, null);

				if (EventList.get(position).getResult().size() > 0)
					ImageView_icon.setImageResource(R.drawable.event);
				else
					ImageView_icon.setImageResource(R.drawable.event_gray);
				Log.i("PatrolListAdapter", "name:" + name);
				// The tag carries the event to PatrolListItemClickListener.
				convertView.setTag(EventList.get(position));

			} else if (currentShowType == ShowType_ResultList) {
				checkBox.setVisibility(View.VISIBLE);
				TextView_title.setVisibility(View.VISIBLE);
				TextView_title.setText(showSite.getName());
				TextView_title.setCompoundDrawables(Drawable_title_patrol, null, null, null);
				setTimeVisibility(View.VISIBLE);
				TextView_time.setText(showSite.getTime());
				ImageView_icon.setImageResource(R.drawable.result);
				PatrolResult result = ResultList.get(position);
				// The checkbox mirrors the result's status, where 1 means ticked; the tag carries
				// the result so a click can change it.
				if (result.getStatus() == 1)
					checkBox.setChecked(true);
				else
					checkBox.setChecked(false);
				name = result.getContent();
				convertView.setTag(result);

			} else if (currentShowType == ShowType_Patrol_Result) {
				TextView_title.setVisibility(View.VISIBLE);
				setEventViewVisibility(View.GONE);
				ImageView_icon.setImageResource(R.drawable.result);
				PatrolUploadResult result = updateResultsList.get(position);
				// Type 1 rows hold the JSON built in uploadPatrol and show "event -> result"; text
				// rows show the text; file rows show the file name and a progress percent.
				if (result.getMsg_type() == 1) {
					Type type = new TypeToken<PatrolUploadResultMsg>() {
					}.getType();
					PatrolUploadResultMsg msg = gson.fromJson(result.getMsg(), type);
					name = msg.getEvent() + " -> " + msg.getResult();
				} else if (result.getMsg_type() == 2) {
					name = result.getMsg();
				} else {
					name = result.getMsg();
					TextView_progress.setText(result.getProgress() + "%");
				}
				// Success shows only the tick, and failure shows the error text in the progress
				// field. While still pending, only file items, types above 2, show their progress.
				if (result.isSuccess()) {
					TextView_progress.setVisibility(View.GONE);
					ImageView_success.setVisibility(View.VISIBLE);
				} else if (result.isFailed()) {
					ImageView_success.setVisibility(View.GONE);
					TextView_progress.setVisibility(View.VISIBLE);
					TextView_progress.setText(result.getFailedInfo());
				} else {
					ImageView_success.setVisibility(View.GONE);
					if (result.getMsg_type() > 2)
						TextView_progress.setVisibility(View.VISIBLE);
				}
			}
			TextView_name.setText(name);
			return convertView;
		}

	}

	/**
	 * On the event list, a tap opens the tapped event's results if it has any. On the result list,
	 * a tap flips the checkbox and sets the status to 1 or 0, which uploadPatrol reads. Errors are
	 * logged, not thrown.
	 */
	public class PatrolListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (currentShowType == ShowType_EventList) {
					// The row tag, not the position, gives the event, so the header view added in
					// the constructor does not shift which event is opened.
					showEvent = (PatrolEvent) view.getTag();
					ResultList = showEvent.getResult();
					// Events with no results, such as the placeholder, stay on the event list.
					if (ResultList != null && ResultList.size() > 0) {
						TextView_back.setVisibility(View.VISIBLE);
						currentShowType = ShowType_ResultList;
						notifyPatrolListDataSetChanged();
					}
				} else if (currentShowType == ShowType_ResultList) {
					// The status flips based on the checkbox's current state rather than on the
					// stored status.
					CheckBox checkOk = (CheckBox) view.findViewById(R.id.checker);
					PatrolResult result = (PatrolResult) view.getTag();
					if (checkOk.isChecked()) {
						checkOk.setChecked(false);
						result.setStatus(0);
					} else {
						checkOk.setChecked(true);
						result.setStatus(1);
					}
				}
				updateBottomButtonWeight();
			} catch (Exception e) {
				Log.e(TAG, "PatrolListItemClickListener" + e.getMessage());
			}
		}
	}

	/**
	 * Shows a bottom chooser with two options and cancel; type 1, 2 or 3 labels them for picture,
	 * audio or video. The same listener handles all three buttons and tells them apart by view id.
	 */
	public void initBottomDialog(int type, View.OnClickListener clickListener) {
		View inflate = View.inflate(mainView, R.layout.dialog_bottom, null);
		TextView TextView_Bottom_One = (TextView) inflate.findViewById(R.id.TextView_Bottom_One);
		TextView TextView_Bottom_Two = (TextView) inflate.findViewById(R.id.TextView_Bottom_Two);
		TextView TextView_Bottom_Cancel = (TextView) inflate.findViewById(R.id.TextView_Bottom_Cancel);
		pop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));//要为popWindow设置一个背景才有效
		pop.setOutsideTouchable(true);//设置点击popWindow外屏其他地方消失
		pop.setFocusable(true);
		// The window is dimmed to half opacity while the chooser is open, and the dismiss listener
		// restores full opacity however it closes.
		WindowManager.LayoutParams params = mainView.getWindow().getAttributes();
		params.alpha = 0.5f;
		mainView.getWindow().setAttributes(params);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = mainView.getWindow().getAttributes();
				params.alpha = 1f;
				mainView.getWindow().setAttributes(params);
			}
		});
		//在底部显示
		pop.showAtLocation(mainView.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		if (type == 1) {
			TextView_Bottom_One.setText(mainView.getString(R.string.Album));
			TextView_Bottom_Two.setText(mainView.getString(R.string.TakePhoto));
		}
		if (type == 2) {
			TextView_Bottom_One.setText(mainView.getString(R.string.LocalAudio));
			TextView_Bottom_Two.setText(mainView.getString(R.string.RecordAudio));
		}
		if (type == 3) {
			TextView_Bottom_One.setText(mainView.getString(R.string.LocalVideo));
			TextView_Bottom_Two.setText(mainView.getString(R.string.RecordVideo));
		}

		// Cancel shares the listener; it matches no case in the callers' switches and so only
		// closes the chooser.
		TextView_Bottom_One.setOnClickListener(clickListener);
		TextView_Bottom_Two.setOnClickListener(clickListener);
		TextView_Bottom_Cancel.setOnClickListener(clickListener);
	}

	/**
	 * 巡更添加图片
	 */
	public void checkPicture() {
		// Request codes 1004 for the gallery and 1005 for the camera are matched in
		// onActivityResult, which queues the picked image as type 3.
		initBottomDialog(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
					// Before KitKat a generic content picker for images is used; from KitKat on,
					// the pick goes straight to the external image store.
					case R.id.TextView_Bottom_One:
						// 选择本地图片
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						} else {
							intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						}
						mainView.startActivityForResult(intent, 1004);
						break;
					case R.id.TextView_Bottom_Two:
						//拍照
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (intent.resolveActivity(mainView.getPackageManager()) != null) {
							// A new output file is remembered for request 1005 and passed to the
							// camera as its output URI; if no camera app resolves, a toast is
							// shown instead.
							takePictureFile = AndroidUtil.getTakePictureFile(mainView);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtil.getUriFromFile(mainView,takePictureFile));
							mainView.startActivityForResult(intent, 1005);
						} else {
							EditText_checkText.setVisibility(View.INVISIBLE);
							AndroidUtil.showToast(mainView, mainView.getString(R.string.failedStartCamera));
						}
						break;
				}
				AndroidUtil.dismissPopupWindow(pop);
			}
		});
	}

	/**
	 * 巡更添加录音
	 */
	public void checkAudio() {
		// Request codes 1006 for a local file and 1007 for the recorder are matched in
		// onActivityResult; the recorder opens only if an app handles the record action.
		initBottomDialog(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.TextView_Bottom_One:
						// 选择本地音频
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("audio/*");
						mainView.startActivityForResult(intent, 1006);
						break;
					case R.id.TextView_Bottom_Two:
						//录音
						intent = new Intent();
						intent.setAction(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
						if (intent.resolveActivity(mainView.getPackageManager()) != null) {
							mainView.startActivityForResult(intent, 1007);
						} else {
							AndroidUtil.showToast(mainView, mainView.getString(R.string.failedStartRecorder));
						}
						break;
				}
				AndroidUtil.dismissPopupWindow(pop);
			}
		});
	}

	/**
	 * 巡更添加视频
	 */
	public void checkVideo() {
		// Request codes 1008 for a local video and 1009 for recording are matched in
		// onActivityResult, which queues the video as type 5.
		initBottomDialog(3, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.TextView_Bottom_One:
						// 选择本地视频
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
						mainView.startActivityForResult(intent, 1008);
						break;
					case R.id.TextView_Bottom_Two:
						//录视频
						intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						if (intent.resolveActivity(mainView.getPackageManager()) != null) {
							intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtil.getUriFromFile(mainView,AndroidUtil.getTmpVideoFile(mainView)));
							// 52428800 bytes is 50 × 1024 × 1024, a limit passed to the recording
							// app.
							intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT/* 视频限制大小 */, 52428800L);
							mainView.startActivityForResult(intent, 1009);
						} else {
							AndroidUtil.showToast(mainView, mainView.getString(R.string.failedStartCamera));
						}
						break;
				}
				AndroidUtil.dismissPopupWindow(pop);
			}
		});
	}

	/**
	 * Turns a finished pick or capture into a queued item: 1004 and 1005 give type 3, 1006 and
	 * 1007 type 4, 1008 and 1009 type 5. The matching button label then shows that something was
	 * added, and each repeat pick adds another item.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Picked items come from the returned URI, resolved to a file path by UriToFilePath; a
			// cancelled pick or missing data adds nothing.
			case 1004:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					Log.i("CHECK_REQUEST_CODE", "uri:" + uri);
					String path = UriToFilePath.getPath(mainView, uri);
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(3, path);
					Button_checkPicture.setText(mainView.getString(R.string.Picture) + ": " + mainView.getString(R.string.added));
				}
				break;
			// Camera results are read from the file given as output, not from the returned intent,
			// and only when that file exists.
			case 1005:
				if (resultCode == Activity.RESULT_OK && takePictureFile != null && takePictureFile.exists()) {
					String path = takePictureFile.getPath();
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(3, path);
					Button_checkPicture.setText(mainView.getString(R.string.Picture) + ": " + mainView.getString(R.string.added));
				}
				break;
			case 1006:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					Log.i("CHECK_REQUEST_CODE", "uri:" + uri);
					String path = UriToFilePath.getPath(mainView, uri);
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(4, path);
					Button_checkAudio.setText(mainView.getString(R.string.Audio) + ": " + mainView.getString(R.string.added));
				}
				break;
			case 1007:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					Log.i("CHECK_REQUEST_CODE", "uri:" + uri);
					String path = UriToFilePath.getPath(mainView, uri);
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(4, path);
					Button_checkAudio.setText(mainView.getString(R.string.Audio) + ": " + mainView.getString(R.string.added));
				}
				break;
			case 1008:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					Log.i("CHECK_REQUEST_CODE", "uri:" + uri);
					String path = UriToFilePath.getPath(mainView, uri);
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(5, path);
					Button_checkVideo.setText(mainView.getString(R.string.Video) + ": " + mainView.getString(R.string.added));
				}
				break;
			// The recorded video is read from the temporary file from AndroidUtil.getTmpVideoFile,
			// the same source the capture request used for its output URI.
			case 1009:
				if (resultCode == Activity.RESULT_OK && AndroidUtil.getTmpVideoFile(mainView) != null) {
					String path = AndroidUtil.getTmpVideoFile(mainView).getPath();
					Log.i("CHECK_REQUEST_CODE", "path:" + path);
					addPatrolUpload(5, path);
					Button_checkVideo.setText(mainView.getString(R.string.Video) + ": " + mainView.getString(R.string.added));
				}
				break;
		}
	}
}
