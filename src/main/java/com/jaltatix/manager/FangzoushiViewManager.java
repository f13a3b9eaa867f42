/*
 * Drives the screen for one product variant, which shows a call-assist status card and guards
 * leaving the app behind a password. Each public method returns without effect when
 * Config.VersionType is another version. A MainView owner supplies the inflater, resources and a
 * Handler; getView lazily builds the layout, and updateStatus then swaps texts, icon and wave
 * animation for one of four status codes. After the ended state the shared Handler schedules a
 * return to idle. The back-key path opens a password dialog whose neutral button leads to a dialog
 * that rewrites the same stored password.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FangzoushiViewManager {
	private static final String TAG = FangzoushiViewManager.class.getSimpleName();
	
	private MainView mainView;
	
	/**
	 * Status codes taken by updateStatus; any other value only records the status, cancels the
	 * pending idle reset and hides the third text line.
	 */
	public static final int STATUS_IDLE=0;
	public static final int STATUS_SENDING=1;
	public static final int STATUS_CONNECTED=2;
	public static final int STATUS_END=3;
	
	public View View_shangchang;
	private TextView TextView_info1,TextView_info2,TextView_info3;
	private ImageView ImageView_icon1,ImageView_logo;
	private GifImageView GifImageView_background;
	
	/**
	 * A single reusable instance, so removeCallbacks in updateStatus can find and cancel the one
	 * posted earlier.
	 */
	private SetIdleCallback setIdleCallback= new SetIdleCallback();
	
	private GifDrawable wave_green,wave_red;
	
	/**
	 * Read by SetIdleCallback on the Handler to see whether the view is still in the ended state.
	 */
	private int currentStatus;
	
	public FangzoushiViewManager(MainView mainView){
		this.mainView=mainView;
	}

	/**
	 * For any other version nothing is inflated and every view field stays null, so later calls
	 * depend on the same version check.
	 */
	public void initView(){
		if(Config.VersionType==Config.VERSION_Fangzoushi){
			View_shangchang=mainView.getLayoutInflater().inflate(R.layout.fangzoushi, null);
			TextView_info1=(TextView)View_shangchang.findViewById(R.id.TextView_info1);
			TextView_info2=(TextView)View_shangchang.findViewById(R.id.TextView_info2);
			TextView_info3=(TextView)View_shangchang.findViewById(R.id.TextView_info3);
			ImageView_icon1=(ImageView)View_shangchang.findViewById(R.id.ImageView_icon1);
			GifImageView_background=(GifImageView)View_shangchang.findViewById(R.id.GifImageView_background);
			ImageView_logo=(ImageView)View_shangchang.findViewById(R.id.ImageView_logo);
			ImageView_logo.setImageResource(AndroidUtil.getDrawableResourceId("wxtd"));
			
			// If decoding fails, the exception is swallowed and the wave fields stay null, so the
			// background is later given a null drawable.
			try {
				wave_green=new GifDrawable(mainView.getResources(), AndroidUtil.getDrawableResourceId("wave_green"));
				wave_red=new GifDrawable(mainView.getResources(), AndroidUtil.getDrawableResourceId("wave_red"));
			} catch (Exception e) {
			}

			// Puts the freshly inflated card into its idle look and sets currentStatus.
			updateStatus(STATUS_IDLE);
		}
	}
	
	/**
	 * Inflates on first call only; for other versions View_shangchang stays null and null is
	 * returned.
	 */
	public View getView(){
		if(View_shangchang==null){
			initView();
		}
		return View_shangchang;
	}
	
	public void updateStatus(int status){
		if(Config.VersionType==Config.VERSION_Fangzoushi){
			Log.i(TAG,"updateStatus:"+status);
			currentStatus=status;
			// Any status change, including END again, drops a pending idle reset so an old timer
			// cannot overwrite a newer state.
			mainView.getHandler().removeCallbacks(setIdleCallback);
			
			// The third text line is shown only while connected, so each update hides it first.
			TextView_info3.setVisibility(View.GONE);
			if(status==STATUS_IDLE){
				TextView_info1.setText("儿童防走失系统");
				ImageView_icon1.setImageResource(R.drawable.video_call2);	
				TextView_info2.setText("点击呼叫协助");
				GifImageView_background.setImageDrawable(wave_green);
			}else if(status==STATUS_SENDING){
				TextView_info1.setText("呼叫中请等待...");
				ImageView_icon1.setImageResource(R.drawable.video_call2);	
				GifImageView_background.setImageDrawable(wave_green);
				TextView_info2.setText("点击呼叫协助");
			}else if(status==STATUS_CONNECTED){
				TextView_info1.setText("通话中...");
				ImageView_icon1.setImageResource(R.drawable.video_end2);	
				GifImageView_background.setImageDrawable(wave_red);
				TextView_info3.setVisibility(View.VISIBLE);
				TextView_info2.setText("紧急求助");
			}else if(status==STATUS_END){
				TextView_info1.setText("通讯已结束");
				ImageView_icon1.setImageResource(R.drawable.video_end2);	
				GifImageView_background.setImageDrawable(wave_red);
				TextView_info2.setText("点击呼叫协助");
				// Example: END at 0 s posts the reset for 3 s; if CONNECTED arrives at 1 s the
				// reset is removed, otherwise the view returns to idle at 3 s.
				mainView.getHandler().postDelayed(setIdleCallback, 3*1000);
			}
		}
		
	}
	
	/**
	 * Writes the third line even while it is hidden; it becomes visible only in the connected
	 * state.
	 */
	public void setTextViewInfo3Text(String info){
		if(Config.VersionType==Config.VERSION_Fangzoushi){
			TextView_info3.setText(info);
		}
	}
	
	public void handleBackKeyOnFangzoushiView(){
		// Builds the dialog inside a Runnable posted to the owner's Handler rather than in the
		// caller's own call frame.
		mainView.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainView);
				alertBuilder.setTitle(mainView.getString(R.string.InputPassword));
				final View dialog_checkAuth = mainView.getLayoutInflater().inflate(R.layout.dialog_checkauth, null);
				alertBuilder.setView(dialog_checkAuth);
				alertBuilder.setIcon(R.drawable.alert);
				// The positive slot carries the cancel label and just closes; the negative slot
				// carries the ok label.
				alertBuilder.setPositiveButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertBuilder.setNeutralButton(R.string.ChangePassword,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							changePassword();
						}
				});
				// The ok button gets no dialog listener here; its click handler is replaced below
				// so a wrong entry leaves the dialog open.
				alertBuilder.setNegativeButton(R.string.ok, null);
				final AlertDialog alertDialog=alertBuilder.create();
				AndroidUtil.setAlertDialogWindow(alertDialog);
				alertDialog.show();
				AndroidUtil.setAlertDialogButton(alertDialog, false);
				
				// getButton only returns the button once the dialog is shown, so this must follow
				// show().
				Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText EditText_auth=(EditText)dialog_checkAuth.findViewById(R.id.EditText_auth);
						String auth_pwd=EditText_auth.getText().toString();
						if(TextUtils.isEmpty(auth_pwd)){
							AndroidUtil.showToast(mainView,mainView.getString(R.string.InputPassword));
							mainView.getService().voice(mainView.getString(R.string.InputPassword));
						}else{
							// The stored password lives under the "AuthPassword" preference, with
							// a built-in default used when none has been saved.
							String save_AuthPassword=AndroidUtil.loadSharedPreferences(mainView, "AuthPassword", "88888888");
							
							if(save_AuthPassword.equals(auth_pwd)){
								// On a match the default home launcher activity is started, if one
								// is found, and the dialog closes either way.
								ActivityInfo ai=AndroidUtil.getDefaultHomeLauncherApp(mainView);
								if(ai!=null){
									AndroidUtil.startActivity(mainView.getApplicationContext(), ai.applicationInfo.packageName, ai.name);
								}
								alertDialog.dismiss();
							}else{
								AndroidUtil.showToast(mainView,mainView.getString(R.string.IncorrectPassword));
								mainView.getService().voice(mainView.getString(R.string.IncorrectPassword));
							}
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * Asks for the old and new password and stores the new one only when the old one matches the
	 * saved value.
	 */
	public void changePassword(){
		final View dialog_editDealerPassword=mainView.getLayoutInflater().inflate(R.layout.dialog_editdealearpassword, null);
		AlertDialog.Builder editDealerPassword_builder = new AlertDialog.Builder(mainView);
		editDealerPassword_builder.setTitle(mainView.getString(R.string.ChangePassword));
		editDealerPassword_builder.setView(dialog_editDealerPassword);
		editDealerPassword_builder.setIcon(R.drawable.alert);
		editDealerPassword_builder.setPositiveButton(R.string.cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		editDealerPassword_builder.setNegativeButton(R.string.ok, null);
		final AlertDialog AlertDialog_editDealearPassword=editDealerPassword_builder.create();		
        AndroidUtil.setAlertDialogWindow(AlertDialog_editDealearPassword);
        AlertDialog_editDealearPassword.show();
        AndroidUtil.setAlertDialogButton(AlertDialog_editDealearPassword, false);
        AndroidUtil.setAlertDialogTextSize(AlertDialog_editDealearPassword);
        // Same pattern as the check dialog: the ok click is taken over after show() so failed
        // attempts keep the dialog open.
        Button button = AlertDialog_editDealearPassword.getButton(AlertDialog.BUTTON_NEGATIVE);   
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText EditText_oldPassword=(EditText)AlertDialog_editDealearPassword.findViewById(R.id.EditText_oldPassword);
				EditText EditText_newPassword=(EditText)AlertDialog_editDealearPassword.findViewById(R.id.EditText_newPassword);
				String oldPassword=EditText_oldPassword.getText().toString();
				String newPassword=EditText_newPassword.getText().toString();
                
                // Both fields must be non-empty; the new password is otherwise not checked, so any
                // non-empty text is accepted.
                if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)){
                	AndroidUtil.showToast(mainView,mainView.getString(R.string.InputPassword));
					mainView.getService().voice(mainView.getString(R.string.InputPassword));
                }else{
                	// Reads the same key and default as the back-key check, so a change here
                	// alters what that dialog accepts.
                	String save_dealerPassword=AndroidUtil.loadSharedPreferences(mainView, "AuthPassword", "88888888");
    	            if(save_dealerPassword.equals(oldPassword)){
    	            	AndroidUtil.saveSharedPreferences(mainView, "AuthPassword", newPassword);
    	            	AndroidUtil.showToast(mainView,mainView.getString(R.string.changePasswordSuccessfully));
    	            	mainView.getService().voice(mainView.getString(R.string.changePasswordSuccessfully));
    	            	AlertDialog_editDealearPassword.dismiss();
    	            }else{
    	            	AndroidUtil.showToast(mainView,mainView.getString(R.string.IncorrectPassword));
    	            	mainView.getService().voice(mainView.getString(R.string.IncorrectPassword));
    	            }
                }
			}
		});

	}
	
	
	// Returns the view to idle once the "ended" state has been shown for a while
	class SetIdleCallback implements Runnable
	{

		@Override
		public void run() {
			// Guard in case the status moved on but this run was already queued before
			// removeCallbacks ran.
			if(currentStatus==STATUS_END){
				updateStatus(STATUS_IDLE);
			}
		}
		
	}
}
