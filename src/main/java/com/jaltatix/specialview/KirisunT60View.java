package com.jaltatix.specialview;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

public class KirisunT60View {
	private static String TAG = KirisunT60View.class.getSimpleName();
	private MainView mainView;
	private View view; //主View
	private StatusBarView statusBarView;
	private MarqueeTextViewInterface TextView_info1;
	private MarqueeTextViewInterface TextView_info2;
	private MarqueeTextViewInterface TextView_info3;
	private Typeface typeFace;
	private String Group;
	private String User;

	public static final int ShowType_Main = 0; //主界面
	public static final int ShowType_ShowSetting = 1; //设置界面
	
	private KirisunT60SettingView kirisunT60Setting_View;
	
	/**
	 * Starts in main mode; setShowType changes it and isShowSetting reads it, which decides
	 * whether content updates and keys go to the settings view.
	 */
	private int ShowType = ShowType_Main;
	
	public KirisunT60View(MainView MainView){
		this.mainView = MainView;
		view = mainView.getLayoutInflater().inflate(R.layout.supersimple_kirisun, null);
		TextView_info1= (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info1);
		TextView_info2= (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info2);
		TextView_info3= (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info3);
        //设置字体
        typeFace = Typeface.createFromAsset(mainView.getAssets(), "fonts/Greek.ttf");
        ((TextView)TextView_info1).setTypeface(typeFace);
        ((TextView)TextView_info2).setTypeface(typeFace);
        ((TextView)TextView_info3).setTypeface(typeFace);
		statusBarView=new StatusBarView(MainView, view);
		Group=mainView.getString(R.string.group)+":";
		User=mainView.getString(R.string.User)+":";
		// Created once up front and reused; the pound key only resets it before showing it.
		kirisunT60Setting_View=new KirisunT60SettingView(MainView, this);
	}

	
	
	public View getView(){
		return view;
	}
	
	public void updateStatusBarView(){
		Log.d(TAG, "updateStatusBarView");
		statusBarView.updateView();
	}
	
	public void updateContentView(String content){
		Log.d(TAG, "updateContentView："+content);

		//设置界面
		if(isShowSetting())
		{
			kirisunT60Setting_View.updateContentView();
			return;
		}
		
		// Nothing is drawn while the service is null, so the lines keep their previous text.
		if(mainView.getService() != null){
			doDrawText1();
			doDrawText2(content);
			drawText3(null);
		}
	}
	
	
	private void doDrawText1(){
		PocService service = mainView.getService();
		if(service.isOnLine()){
			if(PocService.ShowType == 1 || service.HasTmpGroup()){
				if(service.isInGroup()){
					drawText1(Group+service.GetActiveGroupName());
				} else{
					drawText1(Group+service.getString(R.string.notInGroup));
				}
				
			} else{
					if(service.isInGroup()){
						
						if(service.getUserFilter().length()>0){
							drawText1(service.getString(R.string.PleaseSelectUser)+"("+service.getUserFilter()+")");
						}
						else{
							drawText1(service.getString(R.string.PleaseSelectUser));
						}
					} else{
						drawText1(Group+service.getString(R.string.notInGroup));
					}
				}
			
		}
		else
			drawText1(Group+service.getString(R.string.notInGroup));
	}
	
	private void doDrawText2(String content){
		PocService service = mainView.getService();
		if(service.isOnLine()){
			// Current talk info takes precedence over every other line-2 text while online.
			if(service.getTalkInfo() != null){
				drawText2(service.getTalkInfo());
			} else{
				if(PocService.ShowType == 1 || service.HasTmpGroup()){
					drawText2(service.getString(R.string.FreeRightOfSpeech));
				} else{
					int OnlineUserCount=service.getOnlineUserCount(service.getShowGroupIdx());
					if(OnlineUserCount>0){
					    long userId=service.getSelectedUserId();
					    
					    // A selected id of zero or less, or an id the service cannot resolve to a
					    // user, falls back to the free-right-of-speech text.
					    if(userId>0){
					        User  user=service.getUser(userId);
					    if(user!=null)
	                        drawText2(User+user.getName());
					    else
					        drawText2(service.getString(R.string.FreeRightOfSpeech));
					        }
					    
					        else{
					        drawText2(service.getString(R.string.FreeRightOfSpeech));
					        }
					    
					}
					    
					    else
					        drawText2(service.getString(R.string.NoOnlineUser));
					}
			}
		} else{
			// Offline, the caller's content message is shown; null falls back to the not-logged-in
			// text.
			if(content != null){
				drawText2(content);
			} else{
				drawText2(service.getString(R.string.nowIsNotLogged));
			}
		}
	}
	
	
	private void drawText1(String text){
		Log.i("drawText1" , text);
		TextView_info1.setText(text);
	}
	
	private void drawText2(String text){
		Log.i("drawText2" , text);
		TextView_info2.setText(text);
	}
	
	private void drawText3(String text){
		Log.i("drawText3" , text);
		TextView_info3.setText(text);
	}
	
	/**
	 * Despite its name, this method acts only on a non-repeated ACTION_UP event and ignores down
	 * events. In main mode it returns true for every key, including when the service is null, so
	 * the key is always reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		Log.i(TAG , "keyCode: " + keyCode);
		
		//设置界面
		if(isShowSetting()){
			return kirisunT60Setting_View.onKeyDown(keyCode, msg);		
		}
		
		PocService service = mainView.getService();
		if(null == service || msg.getRepeatCount() > 0 || msg.getAction() != KeyEvent.ACTION_UP){
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			// Up and down move the user selection in single-call mode without a temporary group;
			// otherwise they change group, but only when PocService.ShowType is 1.
			if (service.isSingleCallMode()&&!service.HasTmpGroup())
				service.selectPreviousUser();
			else if(PocService.ShowType == 1)
				service.enterPreviousGroup();
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if(service.isSingleCallMode()&&!service.HasTmpGroup())
				service.selectNextUser();
			else if(PocService.ShowType == 1)
				service.enterNextGroup();
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			// Menu calls the selected user in that same mode, or enters single mode when
			// PocService.ShowType is 1.
			if(service.isSingleCallMode()&&!service.HasTmpGroup())
				service.singleCallSelectedUser();
			else if(PocService.ShowType == 1)
				service.enterSingleMode();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts only when PocService.ShowType is 2 or 3. Without a temporary group, it
			// first deletes the last filter character, e.g. "123" becomes "12". It switches
			// single-call mode once the filter is empty, or at once when a temporary group exists.
			if(PocService.ShowType == 3 || PocService.ShowType == 2)
			{
				if(service.HasTmpGroup())
				{
					service.switchSingleCallMode();
				}
				else
				{
					if(service.getUserFilter().length()>0)
						service.setUserFilter(service.getUserFilter().substring(0,service.getUserFilter().length()-1));
					else
						service.switchSingleCallMode();
				}
			}
		}
		else if(keyCode >= KeyEvent.KEYCODE_0 && keyCode < KeyEvent.KEYCODE_POUND){
				// The range from KEYCODE_0 up to, but not including, KEYCODE_POUND covers the
				// digit keys and KEYCODE_STAR. The mapped character is appended to the user filter
				// only in single-call mode without a temporary group, and only when
				// getKeyboardChar returns non-null.
				if(PocService.ShowType == 3 || PocService.ShowType == 2)
				{
					if(!service.HasTmpGroup())
					{
						String str=AndroidUtil.getKeyboardChar(keyCode);
						if (str!=null&&service.isSingleCallMode()) {
							service.AddUserFilterCode(str);
						}
					}
				}
			}
		
		else if(keyCode == KeyEvent.KEYCODE_POUND)
		{
			// Switching the mode before the reset and refresh means any updateContentView from
			// here on is routed to the freshly reset settings view.
			setShowType(ShowType_ShowSetting);
			kirisunT60Setting_View.reset();
			mainView.updateSpecialViewContent(null);		
		}
		return true;
	}
	
	public void  setShowType(int showType)
	{
		Log.i(TAG,"setShowType:"+showType);
		ShowType=showType;
	}

	public boolean isShowSetting()
	{
		// Logged on each call, and it is queried for every content update and key.
		boolean isShowSetting=(ShowType==ShowType_ShowSetting);
		Log.i(TAG,"isShowSetting: " +isShowSetting);
		return isShowSetting;
	}

}
