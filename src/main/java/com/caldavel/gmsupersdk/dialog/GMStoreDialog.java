/*
 * Shows a full-screen store dialog built from a JSON array of levels, where each level is an array
 * of gift objects. After the views are bound, the main-looper handler parses the data. The left
 * ListView gets one row per level, list2 keeps every gift tagged with its level index, and
 * realData holds only the current level's gifts for the GridView. clickFirstListItem and
 * clickSecondListItem select a level or gift by index, rewriting the isSelect flags and the public
 * select* fields that payGoods sends to the purchase endpoint. User and role credentials are read
 * by reflection in the constructor; without them neither the status query nor the purchase is
 * sent.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAysn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.MResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：GM商城
 */

public class GMStoreDialog implements View.OnClickListener {
    /**
     * Must be an Activity: both constructors cast it and read the window manager to get the screen
     * size.
     */
    public Context context;
    /**
     * Built with the mydialog style and sized to the full display in pixels by the constructor;
     * show, isShow and setCancelable all act on this instance.
     */
    public Dialog gmDialog;
    private Activity activity;
    private RelativeLayout closeBtn; //关闭按钮
    private View view;

    /**
     * Level list on the left, backed by list1; lv2 is the gift grid, backed by realData.
     */
    private ListView lv1;
    private GridView lv2;
    /**
     * Both adapters receive this dialog along with the list object they display.
     */
    private TitleBaseAdapter titleBaseAdapter;
    private ContentBaseAdapter contentBaseAdapter;
    //购买按钮
    private ImageView pay_btn;
    //充值按钮
    private ImageView topUpBtn;
    //商品详情描述
    private TextView descTv;
    //gm描述
    private TextView gmDescTv;
    //商品名称
    private TextView descNameTv;

    /**
     * One map per level, holding id, title and isSelect ("yes" or "no"). The title adapter holds
     * this same list object, so it is filled in place rather than replaced.
     */
    public List<Map<String, Object>> list1 = new ArrayList<>();
    /**
     * Staging list filled while parsing and appended to list1 in one step once the whole array has
     * parsed.
     */
    public List<Map<String, Object>> parsedList1 = new ArrayList<>();

    /**
     * Every gift of every level. Each map's type is its level index as a string; for example, the
     * gifts of the second level carry type "1". Level switches copy entries from here into
     * realData.
     */
    public List<Map<String, String>> list2 = new ArrayList<>();
    /**
     * Gifts of the current level shown in the grid. The content adapter holds this list object, so
     * clickFirstListItem clears and refills it instead of assigning a new list. After parsing it
     * holds separate copies of level 0's gifts; after any level click it holds the same maps
     * stored in list2, which is why purchase state is written to both lists.
     */
    public List<Map<String, String>> realData = new ArrayList<>();

    /**
     * Copies of level 0's gifts built while parsing, then appended to realData.
     */
    public List<Map<String, String>> parsedRealData = new ArrayList<>();

    //选中的商品Godds_id
    public String selectGoodsId = "";
    /**
     * gift_id of the selected gift; payGoods sends it together with selectGoodsId, which holds
     * that gift's gm_id.
     */
    public String selectGoodsGiftId = "";
    //选中的商品name
    public String selectGoodsName = "";
    //选中的商品图片
    public String selectGoodsImg = "";
    //选中的商品Gift_num
    public String selectGoodsNum = "";
    //选中的商品id
    public String selectId = "";

    //屏幕的宽
    private int widthPixels  =0;
    /**
     * Display size in pixels, refreshed on every payAnimation call and used to place the animated
     * views.
     */
    private int heightPixels =0;

    private RelativeLayout rootView;

    private String stringData = "";

    /**
     * Hint texts of running purchase animations, in the order they were added. Index 0 is the
     * oldest, and the TV_ANIM_FINISH case removes from the front.
     */
    private List<View> list_View_tv = new ArrayList<>();
    /**
     * Flying icons, kept in the same order; only the IMG_ANIM_FINISH case removes from this list.
     */
    private List<View> list_View_img = new ArrayList<>();

    private AnimationSet tvAnimSet;
    private AnimationSet imgAnimSet;

    /**
     * Handler message codes: 1001 and 1002 hide the view in msg.obj and drop the front entry of
     * the matching list, 1003 parses stringData, and 1004 applies purchase states.
     */
    private static final int IMG_ANIM_FINISH = 1001; //图片动画结束
    private static final int TV_ANIM_FINISH = 1002; //文字动画结束

    private Handler handlerUi;


    /**
     * Builds the dialog without store data: stringData keeps its initial value and initData is not
     * called, so no purchase states are fetched.
     */
    public GMStoreDialog(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        // The style, the layouts and every view id are resolved by name through MResource at
        // runtime.
        gmDialog = new Dialog(context, MResource.getIdByName(context, "style", "mydialog"));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = gmDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window covers the whole display, for example 1080 by 1920 pixels; the layout
        // inflated below is chosen by screen density.
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        Log.e("zc", " p.width=" + p.width);
        Log.e("zc", " p.height=" + p.height);
        window.setAttributes(p);
        int densityDpi = dm.densityDpi;
        Log.e("zc", "屏幕密度=" + densityDpi);
        // In this constructor, 480 dpi and above uses the 480 layout, 351 to 479 the 380 layout,
        // and 350 or below the 240 layout; for example, 400 dpi picks the 380 layout.
        if (densityDpi >= 480) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_480"), null);
        } else if (350 < densityDpi && densityDpi < 480) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_380"), null);
        } else {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_240"), null);
        }

        closeBtn = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "closeBtn"));
        closeBtn.setOnClickListener(this);
        // The content is set before initUI runs, because initUI looks up all its views inside this
        // same inflated view.
        gmDialog.setContentView(view);
        //反射获取用户数据
        reflectGetRemark();
        //初始化ui
        initUI();
    }

    //获取屏幕的dp和px
    public void getAndroiodScreenProperty() {
        // Only logs the pixel and dp sizes; nothing is stored in fields.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;     // 屏幕宽度（像素）
        int height = dm.heightPixels;    // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;      // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        // Both dp values are truncated by the int cast; for example, 1920 px at density 3.0 gives
        // 640 dp, and 1000 px at density 1.5 gives 666 rather than 666.67.
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        Log.e("zc", "屏幕宽度（像素）：" + width);
        Log.e("zc", "屏幕高度（像素）：" + height);
        Log.e("zc", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.e("zc", "屏幕每英寸像素dpi（120 / 160 / 240）：" + densityDpi);
        Log.e("zc", "屏幕宽度（dp）：" + screenWidth);
        Log.e("zc", "屏幕高度（dp）：" + screenHeight);
    }

    /**
     * Main constructor. data is the store JSON, an array whose elements are level arrays of gift
     * objects; it is kept as stringData until the handler parses it.
     */
    public GMStoreDialog(Context context, String data) {
        this.context = context;
        this.activity = (Activity) context;
        stringData = data;
        gmDialog = new Dialog(context, MResource.getIdByName(context, "style", "mydialog"));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = gmDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        window.setAttributes(p);
        int densityDpi = dm.densityDpi;
        Log.e("zc", "屏幕密度=" + densityDpi);
        // Here 480 dpi and above picks the 480 layout, 381 to 479 the 380 layout, and 380 or below
        // the 240 layout; for example, exactly 380 dpi gets the 240 layout.
        if (densityDpi >= 480) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_480"), null);
        } else if (380 < densityDpi && densityDpi < 480) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_380"), null);
        } else {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "activity_gmstore_240"), null);
        }

        closeBtn = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "closeBtn"));
        closeBtn.setOnClickListener(this);
        // The calls below must stay in this order. reflectGetRemark fills token, user_id and
        // role_id, which initData checks. initUI binds the views and posts the parse message
        // before initData sends its request.
        gmDialog.setContentView(view);
        //获取屏幕宽高(dp和px)
        getAndroiodScreenProperty();
        //反射获取用户数据
        reflectGetRemark();
        //初始化ui
        initUI();
        //查询商品购买状态
        initData();
    }

    /**
     * 初始化界面
     */
    public void initUI() {
        //购买按钮
        pay_btn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "pay_btn"));
        // Each lookup expects the chosen layout to define that id; a missing view makes the
        // setOnClickListener calls below throw.
        topUpBtn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "topUpBtn"));
        //描述
        descTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "descTv"));
        gmDescTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gmDescTv"));
        descNameTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "descNameTv"));
        //关闭按钮
        closeBtn = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "closeBtn"));
        //商品列表
        lv1 = (ListView) view.findViewById(MResource.getIdByName(context, "id", "lv1"));
        lv2 = (GridView) view.findViewById(MResource.getIdByName(context, "id", "lv2"));
        //添加点击监听
        pay_btn.setOnClickListener(this);
        //账户充值按钮
        topUpBtn.setOnClickListener(this);
        //关闭按钮
        closeBtn.setOnClickListener(this);

        // Container for the hint texts and icons that showNoCondition and payAnimation add at
        // runtime.
        rootView = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "rootView"));
        //标题集合适配器
        titleBaseAdapter = new TitleBaseAdapter(this, context, list1);
        // The adapters receive list1 and realData while they are still empty; the parse step later
        // fills these same list objects.
        lv1.setAdapter(titleBaseAdapter);
        //内容集合适配器
        contentBaseAdapter = new ContentBaseAdapter(this, context, realData);
        lv2.setAdapter(contentBaseAdapter);
        // Parsing is posted to the main-looper handler rather than run here, so it happens on a
        // later turn of the main loop. Because this message is queued before initData submits its
        // request, the gift maps already exist when the 1004 status message is handled.
        Message msg = new Message();
        msg.what = 1003;
        handler.sendMessage(msg);
    }

    /**
     * Parses stringData like the 1003 case, but names each level by its index (index 0 becomes
     * "1级GM商城"). Each gift gets fewer fields: no id, game_id, gm_desc or isPurchased.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //解析json数据
            try {
                JSONArray jsonArrayStr = new JSONArray(stringData);
                for (int i = 0; i < jsonArrayStr.length(); i++) {
                    Map<String, Object> mapMain = new HashMap<>();
                    mapMain.put("id", i + "");
                    mapMain.put("title", (i + 1) + "级GM商城");
                    if (i == 0) {
                        mapMain.put("isSelect", "yes");
                    } else {
                        mapMain.put("isSelect", "no");
                    }
                    parsedList1.add(mapMain);
                    JSONArray array = jsonArrayStr.getJSONArray(i);
                    for (int a = 0; a < array.length(); a++) {
                        JSONObject jsonObject = array.getJSONObject(a);
                        Map<String, String> map = new HashMap<>();
                        map.put("gift_name", jsonObject.getString("gift_name"));
                        map.put("gift_id", jsonObject.getString("gift_id"));
                        map.put("gm_id", jsonObject.getString("gm_id"));
                        map.put("gift_num", jsonObject.getString("gift_num"));
                        map.put("gift_icon", jsonObject.getString("gift_icon"));
                        map.put("gift_desc", jsonObject.getString("gift_desc"));
                        map.put("isSelect", "no");
                        map.put("type", i + "");
                        list2.add(map);
                        if (i == 0) {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("gift_name", jsonObject.getString("gift_name"));
                            map1.put("gift_id", jsonObject.getString("gift_id"));
                            map1.put("gm_id", jsonObject.getString("gm_id"));
                            map1.put("gift_num", jsonObject.getString("gift_num"));
                            map1.put("gift_icon", jsonObject.getString("gift_icon"));
                            map1.put("gift_desc", jsonObject.getString("gift_desc"));
                            map1.put("isSelect", "no");
                            map1.put("type", i + "");
                            parsedRealData.add(map1);
                        }
                    }
                }
                list1.addAll(parsedList1);
                realData.addAll(parsedRealData);
                // Returning here skips the selection defaults when level 0 has no gifts.
                if (realData.isEmpty()) return;
                realData.get(0).put("isSelect", "yes");
                selectGoodsId = realData.get(0).get("gm_id");
                selectGoodsGiftId = realData.get(0).get("gift_id");

                selectGoodsName = realData.get(0).get("gift_name");
                selectGoodsImg = realData.get(0).get("gift_icon");

                descTv.setText(realData.get(0).get("gift_desc").toString());
                descNameTv.setText(realData.get(0).get("gift_name").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //反射 获取用户数据
    public void reflectGetRemark() {
        // Each getter is invoked on a fresh no-argument instance of the class found by name. Any
        // failure is only printed, and the fields not yet assigned stay null.
        try {
            //获取ReflectionUtil这个类
            Class<?> c = Class.forName("com.supersdk.superutil.ReflectionUtil");
            //获取用户id、角色id和token的方法
            Method method_user_id = c.getMethod("getUserId");
            Method method_role_id = c.getMethod("getRoleId");
            Method method_token = c.getMethod("getToken");
            //执行该方法,传入的对象
            user_id = (String) method_user_id.invoke(c.newInstance());
            role_id = (String) method_role_id.invoke(c.newInstance());
            token = (String) method_token.invoke(c.newInstance());
            Log.i("zc", "反射拿到的user_id=" + user_id);
            Log.i("zc", "反射拿到的role_id=" + role_id);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by reflectGetRemark and null if reflection failed; initData and payGoods then return
     * before sending anything.
     */
    private String token;
    private String user_id;
    private String role_id;


    /**
     * Asks the server which items this role has already bought. It needs a non-empty token and
     * role_id; user_id is sent as it is. The response text goes to purchasedJson and is applied on
     * the main looper by message 1004; a failure is only logged.
     */
    public void initData() {
        if (token == null || TextUtils.isEmpty(token)) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }
        if (role_id == null || TextUtils.isEmpty(role_id)) {
            Log.e("gmStore", "未获取到用户角色信息，请确认角色是否上报");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("super_user_id", user_id);
        params.put("role_id", role_id);
        // The POST carries token, super_user_id and role_id and runs through the shared
        // HttpManager.
        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn("https://game-server.example/gm/xxzzstatus", params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "GM商城查询购买状态返回结果:" + string);
                // Stored before the message is sent, because the 1004 case reads this field rather
                // than msg.obj.
                purchasedJson = string;
                Message msg = new Message();
                msg.what = 1004;
                handler.sendMessage(msg);
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城查询购买状态失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    /**
     * Raw status JSON from initData: an object keyed by item id, for example {"12":1}, which
     * message 1004 reads.
     */
    private String purchasedJson;//商品购买状态

    /**
     * Bound to the main looper, so every case runs on the UI thread regardless of which thread
     * sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1003:
                    //解析json数据
                    try {
                        // Expected shape is [[gift, gift], [gift]]. For that input, list1 gets two
                        // rows with ids "0" and "1", list2 gets three gifts with types "0", "0"
                        // and "1", and realData gets copies of the two level-0 gifts.
                        JSONArray jsonArrayStr = new JSONArray(stringData);
                        for (int i = 0; i < jsonArrayStr.length(); i++) {
                            Map<String, Object> mapMain = new HashMap<>();
                            mapMain.put("id", i + "");
                            JSONArray array = jsonArrayStr.getJSONArray(i);
                            // The level title is the gm_name of its first gift, so every level
                            // needs at least one gift. An empty level or a missing key throws
                            // JSONException, which jumps to the catch and skips the addAll calls,
                            // leaving both displayed lists empty.
                            String title = array.getJSONObject(0).getString("gm_name");
                            mapMain.put("title", title);
                            if (i == 0) {
                                mapMain.put("isSelect", "yes");
                            } else {
                                mapMain.put("isSelect", "no");
                            }
                            parsedList1.add(mapMain);
                            for (int a = 0; a < array.length(); a++) {
                                JSONObject jsonObject = array.getJSONObject(a);
                                Map<String, String> map = new HashMap<>();
                                map.put("gift_name", jsonObject.getString("gift_name"));
                                map.put("gift_id", jsonObject.getString("gift_id"));
                                map.put("gm_id", jsonObject.getString("gm_id"));
                                map.put("id", jsonObject.getString("id"));
                                map.put("game_id", jsonObject.getString("game_id"));
                                // Each gift starts unpurchased; message 1004 or a successful
                                // purchase overwrites this value.
                                map.put("isPurchased", "0");
                                map.put("gift_num", jsonObject.getString("gift_num"));
                                map.put("gift_icon", jsonObject.getString("gift_icon"));
                                map.put("gift_desc", jsonObject.getString("gift_desc"));
                                map.put("gm_desc", jsonObject.getString("gm_desc"));
                                map.put("isSelect", "no");
                                map.put("type", i + "");
                                list2.add(map);
                                // Level 0 gets a second, separate map, so realData and list2 share
                                // no entries until a level click refills realData from list2.
                                if (i == 0) {
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("gift_name", jsonObject.getString("gift_name"));
                                    map1.put("gift_id", jsonObject.getString("gift_id"));
                                    map1.put("gm_id", jsonObject.getString("gm_id"));
                                    map1.put("id", jsonObject.getString("id"));
                                    map1.put("gm_desc", jsonObject.getString("gm_desc"));
                                    map1.put("game_id", jsonObject.getString("game_id"));
                                    map1.put("isPurchased", "0");
                                    map1.put("gift_num", jsonObject.getString("gift_num"));
                                    map1.put("gift_icon", jsonObject.getString("gift_icon"));
                                    map1.put("gift_desc", jsonObject.getString("gift_desc"));
                                    map1.put("isSelect", "no");
                                    map1.put("type", i + "");
                                    parsedRealData.add(map1);
                                }
                            }
                        }
                        // The staged lists are appended only after the whole array has parsed
                        // without error.
                        list1.addAll(parsedList1);
                        realData.addAll(parsedRealData);
                        // With no levels nothing is selected and the details stay empty.
                        if (realData.isEmpty()) break;
                        // The first gift of level 0 starts selected, and its fields seed the
                        // select* values and the detail texts.
                        realData.get(0).put("isSelect", "yes");
                        selectGoodsId = realData.get(0).get("gm_id");
                        selectGoodsGiftId = realData.get(0).get("gift_id");

                        selectGoodsName = realData.get(0).get("gift_name");
                        selectGoodsImg = realData.get(0).get("gift_icon");
                        selectGoodsNum = realData.get(0).get("gift_num");

                        selectId = realData.get(0).get("id");
                        descTv.setText(realData.get(0).get("gift_desc").toString());
                        descNameTv.setText(realData.get(0).get("gift_name").toString());
                        gmDescTv.setText(realData.get(0).get("gm_desc").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Hides the view carried in msg.obj and drops the front entry of the image list,
                // on the assumption that the two are the same view.
                case IMG_ANIM_FINISH: //图片动画结束
                    View viewImg = (View) msg.obj;
                    viewImg.setVisibility(View.GONE);
                    list_View_img.remove(0);

                    break;
                case TV_ANIM_FINISH:
                    View viewTv = (View) msg.obj;
                    viewTv.setVisibility(View.GONE);
                    list_View_tv.remove(0);

                    break;

                case 1004:
                    try {

                        // Each gift's id is looked up as a key of the status object. A missing id
                        // throws JSONException, which leaves later gifts unchanged and skips the
                        // adapter refresh.
                        JSONObject object = new JSONObject(purchasedJson);

                        for (int i = 0; i < realData.size(); i++) {
                            // realData stores the value read through getInt and list2 the value
                            // read through getString, so a status of 1 becomes "1" in both lists.
                            realData.get(i).put("isPurchased", object.getInt(realData.get(i).get("id").toString()) + "");
                        }
                        for (int i = 0; i < list2.size(); i++) {
                            list2.get(i).put("isPurchased", object.getString(list2.get(i).get("id").toString()) + "");
                        }
                        Log.e("zc", "是否领取加载完成");
                        contentBaseAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }


        }
    };


    /**
     * 显示GM商城
     */
    public void show() {
        // Shows only when not already showing, so repeated calls do not reshow the dialog.
        if (!gmDialog.isShowing()) {
            gmDialog.show();
        }
    }

    public void setCancelable(boolean mark) {
        gmDialog.setCancelable(mark);
    }

    //dialog显示状态
    public boolean isShow() {
        return gmDialog.isShowing();
    }

    /**
     * 所有的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (v.getId() == MResource.getIdByName(context, "id", "closeBtn")) {
            //关闭对话框
            gmDialog.dismiss();
        } else if (v.getId() == MResource.getIdByName(context, "id", "pay_btn")) {
            //购买商品
            if (TextUtils.isEmpty(selectGoodsId)) {
                // selectGoodsId stays empty until parsing selects a gift, so a tap before then
                // only shows this toast.
                Toast.makeText(context, "请选择要购买的道具", Toast.LENGTH_SHORT).show();
            } else {
                payGoods();
            }

        } else if (v.getId() == MResource.getIdByName(context, "id", "topUpBtn")) {
            //跳转充值页面
            gmDialog.dismiss();
            // The dialog is closed first. If a listener is registered, it receives the event map
            // converted through JSONObject.
            if (GMHelper.topupListen != null) {

                HashMap<String, String> map = new HashMap<>();
                map.put("event", "open_shop");
                map.put("ext1", "测试数据1");
                map.put("ext2", "测试数据2");
                try {
                    JSONObject object = new JSONObject(map.toString());
                    GMHelper.topupListen.onTopupClick(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //点击第一个列表后 刷新商品列表
    public void clickFirstListItem(int position) {

        // Switches to the level at position. Only that title row is marked, then realData is
        // rebuilt from the list2 entries whose type equals the position as a string.
        for (int a = 0; a < list1.size(); a++) {
            list1.get(a).put("isSelect", "no");
        }
        list1.get(position).put("isSelect", "yes");

        realData.clear();

        // Every gift in every level is reset to unselected, so returning to a level drops its old
        // highlight. For example, position 2 copies the list2 maps with type "2" in their stored
        // order.
        for (int i = 0; i < list2.size(); i++) {
            list2.get(i).put("isSelect", "no");
            if (list2.get(i).get("type").equals(position + "")) {
                realData.add(list2.get(i));
            }
        }
        // The level must hold at least one gift, because its first gift is read unconditionally to
        // become the selection and fill the detail texts.
        realData.get(0).put("isSelect", "yes");
        selectGoodsId = realData.get(0).get("gm_id");
        selectGoodsGiftId = realData.get(0).get("gift_id");

        selectGoodsName = realData.get(0).get("gift_name");
        selectGoodsImg = realData.get(0).get("gift_icon");
        selectGoodsNum = realData.get(0).get("gift_num");

        selectId = realData.get(0).get("id");
        descTv.setText(realData.get(0).get("gift_desc").toString());
        descNameTv.setText(realData.get(0).get("gift_name").toString());
        gmDescTv.setText(realData.get(0).get("gm_desc").toString());
        titleBaseAdapter.notifyDataSetChanged();
        contentBaseAdapter.notifyDataSetChanged();
    }

    //点击第二个列表后 刷新商品详情等
    public void clickSecondListItem(int position) {
        // Selects the gift at index position of the grid's current list, so position must be below
        // realData.size(). gmDescTv keeps the text set by the last level change.
        selectGoodsId = realData.get(position).get("gm_id").toString();
        selectGoodsGiftId = realData.get(position).get("gift_id").toString();

        selectGoodsName = realData.get(position).get("gift_name").toString();
        selectGoodsImg = realData.get(position).get("gift_icon").toString();
        selectGoodsNum = realData.get(position).get("gift_num").toString();

        selectId = realData.get(position).get("id").toString();
        //更新选中状态
        for (int i = 0; i < realData.size(); i++) {
            // Exactly one gift of the current level ends up flagged "yes".
            if (position == i) {
                realData.get(i).put("isSelect", "yes");
            } else {
                realData.get(i).put("isSelect", "no");
            }
        }
        contentBaseAdapter.notifyDataSetChanged();
        descTv.setText(realData.get(position).get("gift_desc").toString());
        descNameTv.setText(realData.get(position).get("gift_name").toString());
    }

    /**
     * 购买GM商城商品接口
     */

    public void payGoods() {
        // Same credential checks as initData; returning here leaves the button enabled and sends
        // nothing.
        if (token == null || TextUtils.isEmpty(token)) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }
        if (role_id == null || TextUtils.isEmpty(role_id)) {
            Log.e("gmStore", "未获取到用户角色信息，请确认角色是否上报");
            return;
        }
        // The button stays disabled while the request is in flight, so repeated taps cannot send
        // more purchases; both callbacks enable it again.
        pay_btn.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("super_user_id", user_id);
        params.put("role_id", role_id);
        // The gm_id and gift_id of the current selection form the purchase, together with the
        // credentials.
        params.put("gm_id", selectGoodsId);
        params.put("gift_id", selectGoodsGiftId);

        Log.e("zc", "接口请求开始");
        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn("https://game-server.example/gm/index", params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                Log.e("zc", "接口请求结束");
                pay_btn.setEnabled(true);
                // The raw response is passed to GMHelper.topupListen before it is parsed, on
                // success and on failure alike.
                GMHelper.topupListen.onPayGoods(string);
                Log.e("zc", "购买道具成功返回的是=" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    // Status 200 marks the item as purchased, 500 shows a fixed not-yet-unlocked
                    // text, and any other status shows the server's msg field.
                    if (status == 200) {
                        //动画
                        payAnimation();
                        //对已购买GM商品的状态付值
                        for (int i = 0; i < realData.size(); i++) {
                            // Items are matched by id in both lists because realData may hold
                            // copies rather than the list2 maps. Right after parsing, for example,
                            // each level-0 gift exists twice, and both copies must change.
                            if (realData.get(i).get("id").equals(selectId)) {
                                realData.get(i).put("isPurchased", "1");
                            }
                        }
                        for (int i = 0; i < list2.size(); i++) {
                            if (list2.get(i).get("id").equals(selectId)) {
                                list2.get(i).put("isPurchased", "1");
                            }
                        }
                        contentBaseAdapter.notifyDataSetChanged();

                    } else if (status == 500) {
                        showNoCondition("还未达到开启要求");
                    } else {
                        showNoCondition(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                // A failed request restores the button and forwards the error text without showing
                // any hint on screen.
                pay_btn.setEnabled(true);
                GMHelper.topupListen.onPayGoods(string);
                Log.e("zc", "购买道具失败返回的是=" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    /**
     * 在界面中间显示提示文字并淡出
     */

    public void showNoCondition(String str) {
        //显示购买结果
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 100);
        // An 800 by 100 pixel label is centred in rootView and fades from opaque to transparent
        // over two seconds; fill-after keeps it invisible at the end.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView hintTv = new TextView(context);
        hintTv.setLayoutParams(params);
        hintTv.setTextSize(12);
        hintTv.setTextColor(context.getResources().getColor((Integer) MResource.getResourceData(context, "color", "color909090")));
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setPadding(50, 0, 50, 0);
        hintTv.setBackgroundResource((Integer) MResource.getResourceData(context, "drawable", "ic_text_background"));
        hintTv.setText(str);
        rootView.addView(hintTv, params);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        hintTv.setAnimation(alpha);
    }

    /**
     * 购买商品动画
     */

    public void payAnimation() {

        // The display is measured on every call, and the translate offsets below are derived from
        // these sizes.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        Log.e("zc", "widthPixels=" + widthPixels);
        Log.e("zc", "heightPixels=" + heightPixels);

        // The hint text rises and fades while the gift icon flies toward the lower right and then
        // shrinks away.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView hintTv = new TextView(context);
        hintTv.setLayoutParams(params);
        hintTv.setPadding(20, 10, 20, 10);
        hintTv.setText("获得" + selectGoodsName + "  x" + selectGoodsNum);
        hintTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "colorWhite")));
        hintTv.setBackground(context.getDrawable(MResource.getIdByName(context, "drawable", "shape_pay_hint")));
        rootView.addView(hintTv, params);

        // Queued so the shared animation listener can hide the oldest hint when its animation set
        // ends.
        list_View_tv.add(hintTv);

        // Offsets are relative to the view's laid-out position. On a 1080 by 1920 display the text
        // stays at x 390 and moves from y 1720 to 1520 over two seconds while fading out.
        TranslateAnimation translate = new TranslateAnimation(widthPixels / 2 - 150, widthPixels / 2 - 150, heightPixels - 200, heightPixels - 400);
        translate.setDuration(2000);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        // Passing false lets the translate and the fade each keep their own interpolator.
        tvAnimSet = new AnimationSet(false);
        tvAnimSet.addAnimation(translate);
        tvAnimSet.addAnimation(alpha);
        hintTv.startAnimation(tvAnimSet);
        //动画完成后隐藏文字
        tvAnimSet.setAnimationListener(listener);

        // Glide loads the icon from selectGoodsImg; dontAnimate turns off Glide's own transition,
        // so only the animations below apply.
        final ImageView imageView = new ImageView(context);
        Glide.with(context).load(selectGoodsImg).dontAnimate().into(imageView);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(120, 120);

        rootView.addView(imageView, imgParams);
        list_View_img.add(imageView);
        // On a 1080 by 1920 display the icon moves from offset (540, 960) to (880, 1720) in one
        // second, and fill-after holds it there.
        TranslateAnimation imgAnim = new TranslateAnimation(widthPixels / 2, widthPixels - 200, heightPixels / 2, heightPixels - 200);
        imgAnim.setDuration(1000);
        imgAnim.setFillAfter(true);
        imageView.startAnimation(imgAnim);

        imgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the flight ends, the icon is anchored to the bottom-right corner with 80
                // pixel margins and shrinks about its centre to nothing in 0.7 seconds.
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(120, 120);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imgParams.setMargins(0, 0, 80, 80);
                imageView.setLayoutParams(imgParams);
                //缩小动画
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(700);
                scaleAnim.setFillAfter(true);
                imageView.setAnimation(scaleAnim);
            }
        });
    }

    /**
     * Shared by every hint-text animation set; each set's end posts TV_ANIM_FINISH for the oldest
     * queued text.
     */
    public Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // An empty queue means there is nothing left to hide.
            if (list_View_tv.size() == 0) return;

            // A message is posted only while the front view is still shown; the handler then hides
            // it and removes index 0.
            if (list_View_tv.get(0).isShown()) {
                Message msg = new Message();
                msg.what = TV_ANIM_FINISH;
                msg.obj = list_View_tv.get(0);
                handler.sendMessage(msg);
            }
        }
    };

}
