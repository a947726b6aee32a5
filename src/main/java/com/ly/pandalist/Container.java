/*
 * Base activity for the app's screens: keeps at most one ProgressDialog referenced in progress,
 * replacing any open one on each show and dismissing it on pause, stop and destroy. Toast helpers
 * post through a shared handler, and small helpers cast views by id and read the device id.
 * Subclasses call showProgress when a request starts and disShowProgress when it ends.
 */
package com.ly.pandalist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Container extends FragmentActivity {
	/**
	 * Static, so every screen shares it; it is bound to the looper of the thread that first
	 * initializes this class.
	 */
	public static final Handler handler = new Handler();
	public ProgressDialog progress;
	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progress != null) progress.dismiss();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(progress != null) progress.dismiss();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(progress != null) progress.dismiss();
		
	}
	/**
	 * Same as showProgress but driven by a message whose obj is the text, which must be non-null;
	 * this dialog cannot be cancelled with back.
	 */
	public Handler progressHander = new Handler() {
		public void handleMessage(Message msg) {
			if(progress != null) progress.dismiss();
			progress = new ProgressDialog(Container.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage(msg.obj.toString());
			progress.setCancelable(false);
			progress.show();
		}
	};
	/**
	 * Lets another thread close the dialog by sending any message.
	 */
	public Handler disProgressHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progress != null) progress.dismiss();
		}
	};
	/**
	 * 显示进度条
	 * @param message
	 */
	public void showProgress(String message){
		// The old dialog is closed first because the field is overwritten next and that dialog
		// could no longer be dismissed.
		if(progress != null) progress.dismiss();
		progress = new ProgressDialog(Container.this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(message);
		// The user may dismiss this one with back; the request keeps running.
		progress.setCancelable(true);
		progress.show();
	}
	/**
	 * 取消进度条
	 */
	public void disShowProgress(){
		if(progress != null) progress.dismiss();
	}
	/**
	 * 显示Toast
	 * @param message
	 */
	public void showErrorMsg(final String message){
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT);
				// toast显示在界面的正中间
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});

	}
	/**
	 * 显示Toast同时关闭进度条
	 * @param message
	 */
	public void showMsgAndDisProgress(final String message){
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT);
				// toast显示在界面的正中间
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Closes the dialog on the handler's thread right after the toast.
				disShowProgress();
			}
		});
	}
	
	/**
	 * 获取TextView
	 * @param textview
	 */
	public TextView textView(int textview) {
		
		return (TextView) findViewById(textview);
	}
	/** 获取Button */
	public Button button(int id) {
		return (Button) findViewById(id);
		 
	}

	/** 获取ImageView */
	public ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	/** 获取EditText */
	public EditText editText(int id) {
		return (EditText) findViewById(id);
	}
	
	public String getImei(){
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		// Needs the phone-state permission and can return null when the device has no id.
		String imei = TelephonyMgr.getDeviceId(); 
		return imei;
	}
	
	/**
	 * After 30000 ms, sends an empty message to disProgressHander so a dialog left open is closed.
	 */
	private class ProgressTimeOut extends Thread{

		@Override
		public void run() {
			try {
				sleep(30*1000);
				Message messge = new Message();
				disProgressHander.sendMessage(messge);
			} catch (InterruptedException e) {
				// If interrupted, the dialog is not closed by this thread.
				e.printStackTrace();
			}
		}
		
	}
}
