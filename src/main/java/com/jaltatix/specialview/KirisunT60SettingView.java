package com.jaltatix.specialview;

import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

/**
 * The setting page of the Kirisun T60 screen, drawn on the same three lines: the title, then the
 * items volume and save power, the selected one marked. UP and DOWN select, LEFT and RIGHT or
 * MENU change the selected item, BACK returns to the main page.
 */
class KirisunT60SettingView {
	private static String TAG = KirisunT60SettingView.class.getSimpleName();
	private static final int Item_Volume = 0;
	private static final int Item_SavePower = 1;
	private static final int ItemCount = 2;

	private MainView mainView;
	private KirisunT60View kirisunT60View;
	private int selectedItem = Item_Volume;

	public KirisunT60SettingView(MainView mainView, KirisunT60View kirisunT60View) {
		this.mainView = mainView;
		this.kirisunT60View = kirisunT60View;
	}

	public void reset() {
		selectedItem = Item_Volume;
	}

	public void updateContentView() {
		View view = kirisunT60View.getView();
		((MarqueeTextViewInterface) view.findViewById(R.id.TextView_info1)).setText(mainView.getString(R.string.setting));
		((MarqueeTextViewInterface) view.findViewById(R.id.TextView_info2)).setText(getItemText(Item_Volume));
		((MarqueeTextViewInterface) view.findViewById(R.id.TextView_info3)).setText(getItemText(Item_SavePower));
	}

	private String getItemText(int item) {
		String text;
		if (item == Item_Volume) {
			text = mainView.getString(R.string.Volume) + ":" + AndroidUtil.getVolumeLevel(mainView) + "/" + AndroidUtil.getMaxVolumeLevel(mainView);
		} else {
			boolean savePower = AndroidUtil.loadSharedPreferences(mainView, "SavePower", Constant.getDefaultSavePower());
			text = mainView.getString(R.string.savePower) + ":" + mainView.getString(savePower ? R.string.Open : R.string.Close);
		}
		return (item == selectedItem ? "> " : "  ") + text;
	}

	/**
	 * Acts on the key-up of a first press, like the main page, and consumes every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.i(TAG, "onKeyDown:" + keyCode);
		if (msg.getRepeatCount() > 0 || msg.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			kirisunT60View.setShowType(KirisunT60View.ShowType_Main);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			selectedItem = (selectedItem + ItemCount - 1) % ItemCount;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			selectedItem = (selectedItem + 1) % ItemCount;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU) {
			if (selectedItem == Item_Volume) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					AndroidUtil.LowerVolume(mainView, 0);
				} else {
					AndroidUtil.RaiseVolume(mainView, 0);
				}
			} else {
				boolean savePower = AndroidUtil.loadSharedPreferences(mainView, "SavePower", Constant.getDefaultSavePower());
				AndroidUtil.saveSharedPreferences(mainView, "SavePower", !savePower);
				if (mainView.getService() != null) {
					mainView.getService().SetHeartTime();
				}
			}
		}
		mainView.updateSpecialViewContent(null);
		return true;
	}
}
