/*
 * Wraps one Baidu LocationClient per process, bound to the PocService, and turns its fixes into a
 * human-readable address and GPS updates for the service. initBaiduLocation must run first: it
 * builds and configures the client once, and only when Config enables Baidu location.
 * startBaiduLocation and restartBaiduLocation run only while
 * MyNetworkLocationListener.lastLocationTime is 0. The inner listener is skipped while
 * MyGpsLocationListener reported recently. Otherwise it rewrites the shared address field, read
 * through getAddress. Fixes of an accepted type are passed to service.SetGps and to the main view.
 */
package com.jaltatix.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;

/**
 * 百度地图定位
 */
public class BaiduLocationManager {
    private final static String TAG = BaiduLocationManager.class.getSimpleName();
    private LocationClient locationClient;

    private PocService service;

    private String address;

    /**
     * Lazily created singleton; the service passed to the first getInstance call is kept, and
     * later calls ignore their argument.
     */
    private static BaiduLocationManager instance;

    private BaiduLocationManager(PocService service){
        this.service = service;
    }

    public static BaiduLocationManager getInstance(PocService service){
        if(instance == null){
            instance = new BaiduLocationManager(service);
        }
        return instance;
    }

    public void initBaiduLocation(){
        if(Config.EnableBaiduLocation()){
            if(locationClient == null){
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                // This 60000 ms span is only the initial value; startBaiduLocation replaces it
                // before each start.
                option.setScanSpan(60000);
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setLocationNotify(true);
                option.setIsNeedLocationDescribe(true);
                option.setIsNeedLocationPoiList(true);
                option.setIgnoreKillProcess(false);
                option.SetIgnoreCacheException(false);
                option.setEnableSimulateGps(false);

                // The client is created once and reused, so repeated init calls keep the first
                // configuration.
                locationClient = new LocationClient(service);
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(new MyBaiduLocationListener());
            }
        }
    }

    public void startBaiduLocation(){
        // Does nothing before initBaiduLocation has created the client, or once the network
        // listener has recorded a fix.
        if(locationClient != null && MyNetworkLocationListener.lastLocationTime==0){
            if(!locationClient.isStarted()){
                // The service interval is multiplied by 1000, so a value of 30 gives a 30000 ms
                // scan span.
                locationClient.getLocOption().setScanSpan(service.GetGpsInterval() * 1000);
                locationClient.start();
                Log.i("startBaiduLocation","start");
            }
        }
    }

    public void restartBaiduLocation(){
        if(locationClient != null && MyNetworkLocationListener.lastLocationTime==0){
            locationClient.restart();
            Log.i("restartBaiduLocation","restart");
        }
    }

    /**
     * Checking isStarted makes stop a no-op on a stopped client; a null client is also skipped.
     */
    public void stopBaiduLocation(){
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
                Log.i("locationClient","stop");
            }
        }
    }

    public String getAddress(){
        return address;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public class MyBaiduLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("MyBaiduLocationListener","onReceiveLocation");
            long now = System.currentTimeMillis();
            // A Baidu fix is used only if the last GPS-listener fix is older than 60000 plus the
            // location interval; with an interval of 5000, a GPS fix 40000 ms ago blocks it, one
            // 70000 ms ago does not. A lastLocationTime of 0 always passes.
            if (location != null && (now-MyGpsLocationListener.lastLocationTime) > (60000 + service.GetLocationInterval())) {
                double Altitude = location.getAltitude();
                float Direction = location.getDirection();
                double Latitude = location.getLatitude();
                double Longitude = location.getLongitude();
                float Speed = location.getSpeed();

                Log.e("MyBaiduLocationListener","Altitude：" + Altitude);
                Log.e("MyBaiduLocationListener","Direction：" + Direction);
                Log.e("MyBaiduLocationListener","Latitude：" + Latitude);
                Log.e("MyBaiduLocationListener","Longitude：" + Longitude);
                Log.e("MyBaiduLocationListener","Speed：" + Speed);
                Log.e("MyBaiduLocationListener","Describe：" + location.getLocationDescribe());
                Log.e("MyBaiduLocationListener","AddrStr：" + location.getAddrStr());
                Log.e("MyBaiduLocationListener","LocType:" + location.getLocType());
                Log.e("MyBaiduLocationListener","District:" + location.getDistrict());
                Log.e("MyBaiduLocationListener","StreetNumber:" + location.getStreetNumber());

                Log.e("MyBaiduLocationListener","PoiList:" + location.getPoiList().size());
                // The address joins city, district, street and, when present, the first POI name
                // with no separators. It is stored even if the fix type is rejected below.
                if(location.getPoiList().size() > 0){
                    address = location.getCity()+location.getDistrict()+location.getStreet()+location.getPoiList().get(0).getName();
                }else{
                    address = location.getCity()+location.getDistrict()+location.getStreet();
                }

                Log.e("MyBaiduLocationListener","address:"+address);

                // Only GPS, network and offline fix types go on to SetGps; any other type just
                // leaves the updated address.
                if(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation){
                    Boolean UploadGPSOnly = AndroidUtil.loadSharedPreferences(service, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
                    Log.e("MyBaiduLocationListener","UploadGPSOnly:"+UploadGPSOnly);
                    // With the UploadGPSOnly preference set (default from Constant), network and
                    // offline fixes are dropped, so only satellite fixes reach the service.
                    if(UploadGPSOnly && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)){
                        return;
                    }

                    // A nonzero getLocationWhere value sends the bd09ll coordinates through
                    // CoordinateUtil.bd2wgs; a zero value passes them through unchanged.
                    if(location.getLocationWhere() != 0){
                        //百度坐标转GPS
                        double[] latLng = CoordinateUtil.bd2wgs(location.getLatitude(),location.getLongitude());
                        // Altitude, direction and speed read above are only logged; SetGps gets 0
                        // for its last three arguments.
                        service.SetGps((float)latLng[0],(float)latLng[1], 0, 0, 0);
                    }else{
                        service.SetGps((float)location.getLatitude(),(float)location.getLongitude(), 0, 0, 0);
                    }
                    // The main view may not exist, so the callback is skipped without one.
                    if(service.getMainView()!=null){
                        service.getMainView().onReceiveBaiduLocation(location);
                    }
                }
            }
        }
    }


}
