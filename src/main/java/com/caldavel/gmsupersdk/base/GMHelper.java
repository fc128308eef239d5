/*
 * Sets up the SDK once and shares store data through static state. init builds the GMHelper, whose
 * constructor prepares SuperUtil and asks HttpManager for three concurrent requests (ignored if
 * HttpManager already exists), then fetches the store listing in the background. The response text
 * lands in gmStoreData on the main thread. openGMStore shows a GMStoreDialog from that text, or,
 * while it is missing or empty, starts another fetch and shows nothing. geApi throws until init
 * has run.
 */
package com.caldavel.gmsupersdk.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.caldavel.gmsupersdk.dialog.GMStoreDialog;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.SuperUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Gm工具SDK初始化类
 */
public class GMHelper {
    private static GMHelper sdk = null;

    /**
     * Static, so each call to openGMStore replaces the listener passed by any earlier call.
     */
    public static GmTopupListen topupListen;//充值回调

    /**
     * Raw response body of the store request; null until a request succeeds, and left as it was
     * when a request fails.
     */
    public static String gmStoreData;

    //初始化
    public static GMHelper init(final Application application) {
        Log.e("zc", "GMHelper init");
        if (sdk == null) {
            synchronized (GMHelper.class.getName()) {
                sdk = new GMHelper(application);
            }
        }
        // Runs on every init call, not only the first, so each call sends a new request.
        requestGMStoreData();//初始化时请求数据
        return sdk;
    }

    public GMHelper(Application application) {
        SuperUtil.init(application);
        HttpManager.init(3);
        Log.e("zc","GMHelper中初始化HttpManager.init");
    }

    /*获取GMHelper实例*/
    public static GMHelper geApi(){
        Log.e("zc","GMHelper geApi");
        if(sdk!=null){
            return sdk;
        }
        else{
            throw new RuntimeException("GMHelper未初始化");
        }
    }

    /*请求商城信息*/
    public static void requestGMStoreData(){
        Map<String,Object> dataMap=new HashMap<String, Object>();
        HttpGetStringAsyn httpGetStringAsyn = new HttpGetStringAsyn("https://store-api.example/gmstore/goods?game_id="+SuperUtil.getManifest("Super_Game_ID"));
        httpGetStringAsyn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }
            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError,"GM商城信息获取成功:"+string);
                gmStoreData = string;
            }
            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError,"GM商城信息获取失败:"+string);
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAsyn);
    }

    /*打开GM商城Store*/
    public void openGMStore(final Activity activity,GmTopupListen topupListen){
        this.topupListen=topupListen;
        // Example: if the store is opened before the first response arrives, gmStoreData is null,
        // so this call only sends the request again and the user must open the store a second
        // time.
        if(gmStoreData!=null&&!gmStoreData.equals("")){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GMStoreDialog dialog = new GMStoreDialog(activity,gmStoreData);
                    dialog.show();
                }
            });
        }else{
            requestGMStoreData();
        }
    }

}
