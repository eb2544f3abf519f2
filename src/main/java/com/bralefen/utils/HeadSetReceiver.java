/*
 * Tracks whether wired or Bluetooth headphones are attached, keeping the answer in static flags
 * that every instance shares. registerReceiver subscribes one shared receiver to wired-plug,
 * Bluetooth headset connection and audio-becoming-noisy broadcasts, and onReceive updates the
 * flags from each. initHeadset seeds the flags from AudioManager before any broadcast arrives, and
 * isHeadSet reads them. isBlueConnect does not use the flags and queries the Bluetooth adapter
 * each time instead.
 */
package com.bralefen.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

public class HeadSetReceiver extends BroadcastReceiver {
   
	
	private Context context = null;
	
	private static boolean isHeadSet = false;
	
	private static boolean isLanHeadSet = false;
	
	private static boolean isBlueHeadSet = false;

	private static HeadSetReceiver mHeadSetReceiver = null;
	
	public HeadSetReceiver(Context context) {
		// The application context is kept because the instance can live on in a static field well
		// beyond the caller that created it.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Creates the shared instance lazily on the first call; later calls ignore their context
	 * argument and return the existing receiver.
	 */
	public static HeadSetReceiver getInstance(Context context){
		if(mHeadSetReceiver == null){
			mHeadSetReceiver = new HeadSetReceiver(context);
		}
		mHeadSetReceiver.isBlueConnect();

		return mHeadSetReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}

		if (intent.getAction().equals(HEADSET_ACTION)) {
			if (intent.hasExtra("state")){   
                // A state of 0 means unplugged and 1 means plugged; any other value, or a missing
                // extra, leaves isLanHeadSet as it was.
                if (intent.getIntExtra("state", 0) == 0){
                	isLanHeadSet = false;
                } 
                else if (intent.getIntExtra("state", 0) == 1) {
                	isLanHeadSet = true;
                }
            }	
		}
		else if(intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        // Asks the adapter for the current HEADSET profile state rather than reading the
	        // broadcast's extras; intermediate states such as connecting leave the flag unchanged.
	        // The BluetoothA2dp state constants are the ones inherited from BluetoothProfile.
	        if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothA2dp.STATE_DISCONNECTED) {
	             isBlueHeadSet = false;
	        }else if (BluetoothA2dp.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
	            isBlueHeadSet = true;
	        }
		}
    	else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
    		// The noisy broadcast comes when output is about to leave the headphones; only the
    		// Bluetooth flag is rechecked here, while the wired flag waits for HEADSET_PLUG.
    		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    		if(mBluetoothAdapter != null){
		        if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothA2dp.STATE_DISCONNECTED) {
		             isBlueHeadSet = false;
		        }else if (BluetoothA2dp.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
		            isBlueHeadSet = true;
		        }
    		}
        } 
	}	
	
	public static final String HEADSET_ACTION = "android.intent.action.HEADSET_PLUG";

	/**
	 * Registers the shared static receiver, not necessarily this object, and recreates it if
	 * unregisterReceiver had cleared it; exceptions are printed and swallowed.
	 */
	public void registerReceiver(){
		try{
			if(context!=null){
				if(mHeadSetReceiver == null){
					mHeadSetReceiver = new HeadSetReceiver(context);
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction(HEADSET_ACTION);
				filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
				filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
				context.registerReceiver(mHeadSetReceiver, filter);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the static reference makes the next getInstance or registerReceiver build a fresh
	 * receiver; exceptions, such as unregistering one that was never registered, are ignored.
	 */
	public void unregisterReceiver(){
		try
		{
			if(context!=null && mHeadSetReceiver!=null){		
				context.unregisterReceiver(mHeadSetReceiver);		
				mHeadSetReceiver=null;	
			}	
		}catch(Exception e){
			
		}
	}
	
	public boolean isLanHeadSetOrBlueConnect(){
		// The Bluetooth side is queried live, but the wired side comes only from the cached flag
		// set by broadcasts or initHeadset.
		return isBlueConnect() || isLanHeadSet;
	}
	
	public boolean isBlueConnect(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
		int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙头戴式耳机，支持语音输入输出
		int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙穿戴式设备
		int input = bluetoothAdapter.getProfileConnectionState(4); // 输入设备（隐藏的 INPUT_DEVICE 配置）

		// 查看蓝牙是否连接到以上设备之一，以此来判断是处于连接状态还是打开但未连接的状态
		int flag = -1;
		// Example: with A2DP connected, flag becomes STATE_CONNECTED and the method returns true;
		// only whether flag is still -1 matters.
		if (a2dp == BluetoothProfile.STATE_CONNECTED) {
		    flag = a2dp;
		} else if (headset == BluetoothProfile.STATE_CONNECTED) {
		    flag = headset;
		} else if (health == BluetoothProfile.STATE_CONNECTED) {
		    flag = health;
		} else if (input == BluetoothProfile.STATE_CONNECTED) {
		    flag = input;
		}

		return flag == -1 ? false : true;
	}
	
	/**
	 * A wired headset takes precedence: when one is on, the Bluetooth flag is left untouched, and
	 * both flags are cleared only when neither output is active.
	 */
	public void initHeadset(){
		if(context!=null){
			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if(mAudioManager.isWiredHeadsetOn()){
				isLanHeadSet = true;
			}
			else if(mAudioManager.isBluetoothA2dpOn()){
				isBlueHeadSet = true;
			}
			else{
				isLanHeadSet = false;
				isBlueHeadSet = false;
			}
		}
	}
	
	/**
	 * Reads only the cached flags, so it returns false until initHeadset or a broadcast has set
	 * one.
	 */
	public static boolean isHeadSet(){
		return isLanHeadSet || isBlueHeadSet;
	}
}
