/*
 * Manages one Bluetooth LE push-to-talk accessory for PocService: it scans, connects over GATT,
 * subscribes to one notifying characteristic and turns its notifications into PTT, SOS, volume and
 * group actions. A scan started by startLeScan ends on stopLeScan, on an auto-connect match, or
 * when a 30-second timeout posted on the service handler fires. Each newly seen device goes into a
 * shared static list and is reported as FindDevice. connectGatt uses the stored bluetoothDevice,
 * and MyBluetoothGattCallback then drives service discovery, notification setup and reconnection,
 * reporting each step to the service as one of the integer state codes below. The public methods
 * and the GATT callbacks both read and write bluetoothDevice, bluetoothGatt, retryConnect and
 * isPTTPressed.
 */
package com.jaltatix.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class MyBluetoothBLEManager {

	private static final String TAG = MyBluetoothBLEManager.class.getSimpleName();
	
	/**
	 * Delay in milliseconds before BleScanTimeOutCallback stops a scan; startLeScan posts it on
	 * the service handler and stopLeScan removes it.
	 */
	public static final int ScanTime = 30000;//扫描时间，30秒
	
	//蓝牙连接状态
	public static final int NotLeScan = 0;//未扫描
	/**
	 * These codes are the only values this class passes to service.onBlueToothStateChange, so
	 * changing a number changes what the service receives.
	 */
	public static final int LeScanning = 1;//扫描中
	public static final int FindDevice = 2;//扫描发现设备
	public static final int DisConnected = 3;//未连接
	public static final int BeginConnect = 4;//开始连接
	public static final int Connecting = 5;//连接中
	public static final int Connected = 6;//连接成功
	public static final int BeginDisConnect = 7;//开始断开连接
	public static final int DisConnecting = 8;//断开连接中
	
	public static final int DiscoveringService = 9;//发现服务中
	public static final int NotDiscoverService = 10;//未发现服务
	public static final int NoCharacteristic = 11;//未发现特征值
	public static final int DiscoverServiceFailed = 12;//发现服务失败
	public static final int ConnectSuccess = 13;//连接成功
	
	public static final int BluetoothDisabled = 14; //蓝牙未开启
	
	/**
	 * Candidate service UUIDs, tried in array order; the first one the connected device offers is
	 * used, so order sets priority when a device exposes several.
	 */
	private static final String[] ServiceUUIDS = {
			"8925D23D-03E4-4447-826C-418DADC7F483",
			"0000FFE0-0000-1000-8000-00805F9B34FB",
			"89A8591D-BB19-485B-9F59-58492BC33E24",
			"0000FF01-0000-1000-8000-00805F9B34FB",
			"0000FFF0-0000-1000-8000-00805F9B34FB"
	};
	
	/**
	 * Candidate characteristic UUIDs, searched in array order inside whichever service was chosen,
	 * independent of which service UUID matched.
	 */
	private static final String[] CharacteristicUUIDS = {
			"14C56166-6888-4089-B0CE-269D098FE528",
			"0000FFE1-0000-1000-8000-00805F9B34FB",
			"894C8042-E841-461C-A5C9-5A73D25DB08E",
			"0000FF02-0000-1000-8000-00805F9B34FB",
			"0000FFF1-0000-1000-8000-00805F9B34FB"
	};
	
	/**
	 * Descriptor UUIDs searched on the chosen characteristic; the first match gets the
	 * notification-enable value written to it.
	 */
	private static final String[] DescriptorUUIDS = {
			"00002902-0000-1000-8000-00805F9B34FB",
	};

	private PocService service;

	private BluetoothAdapter bluetoothAdapter;
	private BleScanCallback bleScanCallback;
	private BleScanTimeOutCallback bleScanTimeOutCallback;
	private MyBluetoothGattCallback myBluetoothGattCallback;
	
	private BluetoothDevice bluetoothDevice;
	private BluetoothGatt bluetoothGatt;
	
	/**
	 * Set true only after a fully successful setup in onServicesDiscovered and cleared by
	 * disconnect(), so a link drop reconnects automatically but a user-requested disconnect does
	 * not.
	 */
	private boolean retryConnect = false;
	/**
	 * Reset to true by every startLeScan and cleared after the first success prompt, so automatic
	 * reconnects stay silent until a new scan is started.
	 */
	private boolean needVoiceConnectSuccess = true;
	/**
	 * Tracks whether this class last started PTT, so a link drop can end the transmission instead
	 * of leaving it open.
	 */
	private boolean isPTTPressed = false;
	/**
	 * Static, so the list outlives any single scan; this class only adds to it and deduplicates by
	 * address through hasSearchDevice.
	 */
	private static ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
	private static MyBluetoothBLEManager instance = null;

	/**
	 * Lazy singleton; the service passed on later calls is ignored once the instance exists, and
	 * there is no synchronization, so first use should happen on one thread.
	 */
	public static MyBluetoothBLEManager getInstance(PocService service) {
		if (instance == null) {
			instance = new MyBluetoothBLEManager(service);
		}
		return instance;
	}

	/**
	 * Below API 18 no callbacks or adapter are created and bluetoothAdapter stays null;
	 * startLeScan and stopLeScan check the version, but other methods use the adapter directly.
	 */
	private MyBluetoothBLEManager(PocService service) {
		this.service = service;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){//如果不低于安卓系统4.3
			bleScanCallback = new BleScanCallback();
			myBluetoothGattCallback = new MyBluetoothGattCallback();
			bleScanTimeOutCallback = new BleScanTimeOutCallback();
			BluetoothManager bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}
	
	/**
	 * Starts an auto-connect scan only when an address was saved by an earlier successful
	 * connection and the auto-connect preference (with its Constant default) is on.
	 */
	public void autoStartLeScan(){
		String savedAddress = AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);
		Log.e("autoStartLeScan", "address:" + savedAddress);		
		boolean autoConnectBluetoothBLE = AndroidUtil.loadSharedPreferences(service, "AutoConnectBluetoothBLE",Constant.getDefaultAutoConnectBluetoothBLE());
		Log.e("autoStartLeScan", "autoConnectBluetoothBLE:" + autoConnectBluetoothBLE);
		if(savedAddress != null && autoConnectBluetoothBLE){
			boolean isEnabled = bluetoothAdapter.isEnabled();
			Log.e("autoStartLeScan", "isEnabled:" + isEnabled);
			if( !isEnabled){
				// When Bluetooth is off it is only switched on here and no scan is started in this
				// call.
				bluetoothAdapter.enable();
			}else {
				service.voice(service.getString(R.string.pressPTT), true);
				startLeScan(true);
			}
		}
	}
	
	public void requestBluetoothEnable(){
		try{
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	service.startActivity(intent);
		}
		catch(Exception ex){
			Log.e("requestBluetoothEnable", ex.getMessage());
		}
	}
	
	/**
	 * 如果蓝牙未开启，跳转对话框，要求打开
	 */
	public boolean checkBluetoothEnabled(){// 检查蓝牙是否开启
		// Returns the state before any request, so a false result means the enable dialog was
		// launched and the caller should not go on with the Bluetooth operation.
		boolean isEnabled = bluetoothAdapter.isEnabled();
		Log.e("checkBluetoothEnabled", "isEnabled:"+isEnabled);
		if( !isEnabled)
			requestBluetoothEnable();
		return isEnabled;
	}

	/**
	 * 打开蓝牙扫描
	 */
	public void startLeScan(){
		this.startLeScan(false);
	}
	
	/**
	 * isAuto is handed to the scan callback, where it decides whether finding the saved address
	 * connects at once; a manual scan only fills the device list.
	 */
	public void startLeScan(boolean isAuto){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){//如果不低于安卓系统4.3
			// The missing-feature toast does not stop the method; the scan is still attempted
			// below.
			if (!service.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//如果设备不支持BLE
				AndroidUtil.showToast(service, service.getString(R.string.notSupportBLE));//toast提示
			}
			needVoiceConnectSuccess = true;
			if (bluetoothAdapter != null)//如果有蓝牙适配器
				if(checkBluetoothEnabled()){//如果蓝牙开启
					// Clearing the device lets onLeScan accept the next auto-connect match; a
					// non-null device would block it.
					bluetoothDevice = null;
					Log.e("startLeScan", "LeScanning");
					service.onBlueToothStateChange(LeScanning);//广播状态
					bleScanCallback.isAuto = isAuto;
					bluetoothAdapter.startLeScan(bleScanCallback);//蓝牙扫描
					// The timeout runnable stops the scan after 30 s unless stopLeScan removes it
					// first.
					service.getHandler().postDelayed(bleScanTimeOutCallback, ScanTime);//扫描超时后停止扫描
				}
		}
	}
	
	/**
	 * 暂停蓝牙扫描
	 */
	public void stopLeScan(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){//如果不低于安卓系统4.3
			if (bluetoothAdapter != null){
				service.getHandler().removeCallbacks(bleScanTimeOutCallback);//删除超时 Runnable 对象
				service.onBlueToothStateChange(NotLeScan);//UI显示暂停扫描
				this.bluetoothAdapter.stopLeScan(bleScanCallback);	//停止扫描蓝牙
			}
		}
	}

	/**
	 * 断开
	 */
	public void disconnect(){
		// Does nothing before a connection callback has stored a GATT; the outcome arrives later
		// in onConnectionStateChange.
		if(bluetoothGatt != null){
			Log.e("disconnect", "BeginDisConnect");
			service.onBlueToothStateChange(BeginDisConnect);//UI-开始断开连接
			bluetoothGatt.disconnect();//断开连接    callback
			// Cleared so the disconnect callback, which checks this flag, does not reconnect.
			retryConnect = false;
		}
	}

	/**
	 * 连接GATT
	 */
	public void connectGatt(){
		// Needs bluetoothDevice set beforehand, either by setBluetoothDevice or by the
		// auto-connect path in onLeScan; autoConnect is false, so the link is attempted directly
		// and not left pending.
		if(checkBluetoothEnabled()){
			Log.e("connectGatt", "BeginConnect");
			service.onBlueToothStateChange(BeginConnect);
			bluetoothDevice.connectGatt(service, false, myBluetoothGattCallback);//连接到GATT服务端
		}
	}

	/**
	 * 发现服务
	 */
	public void discoverServices(){
		if(bluetoothGatt != null)
			bluetoothGatt.discoverServices();
	}

	/**
	 * 是否已扫描到该地址的设备
	 */
	public boolean hasSearchDevice(String address){
		// Linear search by address over the shared list; for example, a second advertisement from
		// the same address returns true and is not added again.
		for(BluetoothDevice deviceInfo : bluetoothDevices){
			if(deviceInfo.getAddress().equals(address)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scan results can keep arriving after stopLeScan is called; the null check on bluetoothDevice
	 * below keeps them from opening a second connection.
	 */
	class BleScanCallback implements BluetoothAdapter.LeScanCallback{
		public boolean isAuto = false;
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) { //蓝牙扫描
			String name = device.getName();
			String address = device.getAddress();
			Log.e("onLeScan", "name\uff1a"+name);
			Log.e("onLeScan", "address\uff1a"+address);
			// FindDevice is reported only for addresses not yet in the list, so repeated
			// advertisements do not flood the UI.
			if (!hasSearchDevice(address)) {	//如果没发现地址
				bluetoothDevices.add(device);	//把地址添加到集合里
				service.onBlueToothStateChange(FindDevice);//UI-发现设备
			}
			String savedAddress = AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);//地址
			// Auto-connect needs all three: a saved address, an exact match with this device's
			// address, and a scan started with isAuto true.
			if(savedAddress != null && savedAddress.equals(address) && isAuto){//自动连接上次保存的设备
				stopLeScan();//暂停扫描
				Log.e("onLeScan", "bluetoothDevice\uff1a"+bluetoothDevice);
				if(bluetoothDevice == null){
					// The device is fetched from the adapter by address and not taken from the
					// scan result; connectGatt then connects to it.
					bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);						
					Log.e("onLeScan", "bluetoothDevice\uff1a"+bluetoothDevice);
					connectGatt();
				}
			}
		}
	}
	
	class BleScanTimeOutCallback implements Runnable{//暂停扫描蓝牙
		@Override
		public void run() {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				Log.e("LeScanCallback", "NotLeScan");
				service.onBlueToothStateChange(NotLeScan);//未扫描
				bluetoothAdapter.stopLeScan(bleScanCallback);//暂停扫描
			}
		}
	}
	
	class MyBluetoothGattCallback extends BluetoothGattCallback{
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			// A device that reports no name is handled as the generic button below.
			String name = bluetoothDevice.getName();
			// Notification bytes are decoded by device name prefix: "ELET-PTT" devices send ASCII
			// text, "BTctr_" devices carry PTT state at index 2, and every other device is read by
			// a code in byte 0.
			Log.e("onCharacteristicChanged", "bluetoothDevice name:"+name);
			byte value[] = characteristic.getValue();
			Log.e("onCharacteristicChanged", "value.length" + value.length);
			if(value.length>0){
				// An empty payload skips every branch, so no action is taken.
				if(name != null && name.startsWith("ELET-PTT")) {
					String value_Str = new String(value);
					Log.e("onCharacteristicChanged", "valueStr:"+value_Str);
					if(value_Str.equals("ELET1")){//开始说话 打开麦克风
						service.OnStartPtt();
						isPTTPressed = true;
					}
					else if(value_Str.equals("ELET2")){//结束说话
						service.OnEndPtt();
						isPTTPressed = false;
					}
					else if(value_Str.startsWith("BATT")){//电池
						// Reads a fifth byte, so a BATT message needs at least 5 bytes; for
						// example "BATT" followed by one value byte.
						byte battery = value[4];
						Log.e("onCharacteristicChanged", "battery:"+battery);
						service.onBluetoothBatteryChange(battery);
					}
				}
				else if(name != null && name.startsWith("BTctr_")){//第3位为PTT状态
					// Index 2 is the PTT state: 1 means pressed, any other value
					// means released.
					int pttState = value[2];
					Log.e("onCharacteristicChanged", "real_value:"+pttState);					
					if(pttState==1){
						service.OnStartPtt();
						isPTTPressed = true;
					}
					else{
						service.OnEndPtt();
						isPTTPressed = false;
					}
				}
				else{
					// Java bytes are signed, so a raw 0x80 becomes -128 here and matches no branch
					// below; the codes used run from 0 to 64.
					int valueHex = value[0];
					Log.e("onCharacteristicChanged","value[0]："+valueHex);


					// BlueToothFunction 0 maps codes 1 and 0 to starting and ending PTT; any other
					// value maps them to posting and removing SOS, while codes 2 and 3 always
					// control SOS.
					int blueToothFunction = AndroidUtil.loadSharedPreferences(service, "BlueToothFunction", 0);
					if(valueHex==1){
						if(blueToothFunction==0){
							service.OnStartPtt();
							isPTTPressed = true;
						}
						else{
							service.getSOSManager().post();
						}
					}

					else if(valueHex==0) {
						if(blueToothFunction==0){
							service.OnEndPtt();
							isPTTPressed = false;
						}
						else{
							service.getSOSManager().remove();
						}
					}

					else if(valueHex==8 || valueHex==16)//不处理
					{
					}

					else if(valueHex==32)//声音加
					{
						// Codes 32 and 64 step the volume of the configured default stream one
						// notch up or down and show the system volume UI.
						AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
						audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					}
					else if(valueHex==64)//声音减
					{
						AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
						audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}
					else if(valueHex==2)//打开sos
					{
						service.getSOSManager().post();
					}
					else if(valueHex==3)//关闭sos
					{
						service.getSOSManager().remove();
					}
					else if(valueHex==4)//向前
					{
						service.enterPreviousGroup();
					}
					else if(valueHex==5)//向后
					{
						service.enterNextGroup();
					}
				}
			}

		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			// The latest GATT is stored for disconnect() and discoverServices(); it is closed on
			// disconnect but the field is not cleared.
			bluetoothGatt = gatt;
			// The UI first sees Connected, then DiscoveringService; the outcome arrives in
			// onServicesDiscovered.
			if(newState == BluetoothProfile.STATE_CONNECTED){// 当连接状态改变
				Log.e("onConnectionBlueToothStateChange", "Connected");
				service.onBlueToothStateChange(Connected);//UI-连接成功
				Log.e("onConnectionBlueToothStateChange", "DiscoveringService");
				service.onBlueToothStateChange(DiscoveringService);//UI-发现服务中
				gatt.discoverServices();//发现服务
			}
			else if(newState == BluetoothProfile.STATE_DISCONNECTED){
				// The GATT is closed before any reconnect, and connectGatt opens a new one for the
				// same stored device.
				gatt.close();	//关闭GATT
				boolean isEnabled = checkBluetoothEnabled();
				if(isEnabled){
					Log.e("onConnectionBlueToothStateChange", "DisConnected");
					service.onBlueToothStateChange(DisConnected);//UI-未连接
					service.voice(service.getString(R.string.BluetoothDisConnetced), true);
					Log.e("onConnectionBlueToothStateChange", "retryConnect:" + retryConnect);
					// Reconnects only when the last setup succeeded and disconnect() was not
					// called since.
					if(retryConnect)
						connectGatt();// 重新连接
				}
				else{
					Log.e("onConnectionBlueToothStateChange", "BluetoothDisabled");
					service.onBlueToothStateChange(BluetoothDisabled);//UI-蓝牙未打开
				}
				// Runs whether or not Bluetooth is still enabled, so a transmission started by the
				// accessory always ends when the link drops.
				if(isPTTPressed) {
					service.OnEndPtt();
					isPTTPressed = false;
				}
			}
			else if(newState == BluetoothProfile.STATE_CONNECTING){//正在连接
				Log.e("onConnectionBlueToothStateChange", "Connecting");
				service.onBlueToothStateChange(Connecting);//UI-连接中
			}
			else if(newState == BluetoothProfile.STATE_DISCONNECTING){//正在断开
				Log.e("onConnectionBlueToothStateChange", "DisConnecting");
				service.onBlueToothStateChange(DisConnecting);//UI-断开连接中
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// Three outcomes are reported: DiscoverServiceFailed for a non-success status,
			// NotDiscoverService when no listed service UUID is present, and NoCharacteristic when
			// the service has no listed characteristic.
			if(status == BluetoothGatt.GATT_SUCCESS){
				Log.e("onServicesDiscovered", "GATT_SUCCESS");
				BluetoothGattService bluetoothGattService = getBluetoothGattService(gatt);
				Log.e("onServicesDiscovered", "service:"+bluetoothGattService);
				if(bluetoothGattService != null){
					BluetoothGattCharacteristic characteristic = getBluetoothGattCharacteristic(bluetoothGattService);
					if(characteristic != null){
						Log.e("onServicesDiscovered", "characteristic:"+characteristic);
						// Notifications are enabled locally here and then on the device by the
						// descriptor write below.
						gatt.setCharacteristicNotification(characteristic, true);
						BluetoothGattDescriptor bluetoothGattDescriptor = getBluetoothGattDescriptor(characteristic);
						bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(bluetoothGattDescriptor);//开启通知
						// The address is saved only after notifications are set up, so
						// autoStartLeScan and onLeScan later reconnect to a device known to work.
						AndroidUtil.saveSharedPreferences(MyBluetoothBLEManager.this.service, "BlueToothPTTAddress", bluetoothDevice.getAddress());
						Log.e("onServicesDiscovered", "ConnectSuccess");
						service.onBlueToothStateChange(ConnectSuccess);//UI-连接成功
						retryConnect = true;//断开后重新连接
						// Only the first success after a scan is spoken; later reconnects set
						// ConnectSuccess without a voice prompt.
						if(needVoiceConnectSuccess){
							MyBluetoothBLEManager.this.service.voice(MyBluetoothBLEManager.this.service.getString(R.string.ConnectedPTT), false);	//语音提示连接成功        
							needVoiceConnectSuccess = false;
						}
					}
					else{
						Log.e("onServicesDiscovered", "NoCharacteristic");
						service.onBlueToothStateChange(NoCharacteristic);//UI-未发现特征值
					}
				}
				else{
					Log.e("onServicesDiscovered", "NotDiscoverService");
					service.onBlueToothStateChange(NotDiscoverService);//UI-未发现服务
				}
			}
			else{
				Log.e("onServicesDiscovered", "DiscoverServiceFailed");
				service.onBlueToothStateChange(DiscoverServiceFailed);//UI-发现服务失败
			}
		}
	}

	/**
	 * Returns the live shared list itself, so callers see later additions and any change they make
	 * affects hasSearchDevice.
	 */
	public static ArrayList<BluetoothDevice> getBluetoothDevices() {
		return bluetoothDevices;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	/**
	 * Falls back to the MAC address when the device reports no name, so the display text is never
	 * null for a device with an address.
	 */
	public static String getBlueToothDeviceName(BluetoothDevice deviceInfo) {
		String name = deviceInfo.getName();
		String address = deviceInfo.getAddress();
		return name != null ? name : address;
	}

	public BluetoothGattService getBluetoothGattService(BluetoothGatt gatt) {
		// Returns the first service found in ServiceUUIDS order, or null when the device offers
		// none of them.
		for(String serviceUUID : ServiceUUIDS){
			BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(serviceUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "bluetoothGattService:"+bluetoothGattService);
			if(bluetoothGattService != null)
				return bluetoothGattService;
		}
		return null;
	}

	public BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGattService bluetoothGattService) {
		for(String characteristicUUID : CharacteristicUUIDS){
			BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(characteristicUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "BluetoothGattCharacteristic:"+bluetoothGattCharacteristic);
			if(bluetoothGattCharacteristic != null)
				return bluetoothGattCharacteristic;
		}
		return null;
	}

	public BluetoothGattDescriptor getBluetoothGattDescriptor(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		for(String descriptorUUID : DescriptorUUIDS){
			BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(descriptorUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "bluetoothGattDescriptor:"+bluetoothGattDescriptor);
			if(bluetoothGattDescriptor != null)
				return bluetoothGattDescriptor;
		}
		return null;
	}
}
