package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.base.GmTopupListen;
import com.caldavel.gmsupersdk.dialog.GMStoreDialog;
import com.caldavel.gmsupersdk.util.MResource;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The store as a game uses it, against the stand-ins of stubs/: catalogue of game 1001, GM1 (Gold, Potion) and GM2 (Sword, Shield, Gems). */
@RunWith(RobolectricTestRunner.class)
public class GMStoreTest {
    private Activity activity;
    private Dialog dialog;
    private final List<String> topups = new ArrayList<>(), payments = new ArrayList<>();
    private final GmTopupListen listener = new GmTopupListen() {
        public void onTopupClick(String goodsJsonInfor) { topups.add(goodsJsonInfor); }
        public void onPayGoods(String goodsInfor) { payments.add(goodsInfor); }
    };

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        Field sdk = GMHelper.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        GMHelper.gmStoreData = null;
        signIn(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        signIn(null);
        GameServer.start();
    }

    private static void signIn(String role) {
        for (String key : new String[]{"supersdk.user_id", "supersdk.role_id", "supersdk.token"})
            if (role == null) System.clearProperty(key); else System.setProperty(key, role + "-" + key);
    }

    private void initAndOpen() {
        GMHelper.init(activity.getApplication());
        Wait.until(() -> GMHelper.gmStoreData != null);
        GMHelper.geApi().openGMStore(activity, listener);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && cells() != null && cells().getChildCount() > 0);
        dialog = ShadowDialog.getLatestDialog();
    }

    private <T extends View> T view(String name) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", name));
    }

    private ViewGroup cells() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == null ? null : latest.findViewById(MResource.getIdByName(activity, "id", "lv2"));
    }

    private String text(View parent, String name) {
        return ((TextView) parent.findViewById(MResource.getIdByName(activity, "id", name))).getText().toString();
    }

    private List<String> rows(String list, String name) {
        ViewGroup group = view(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) texts.add(text(group.getChildAt(i), name));
        return texts;
    }

    private boolean purchased(int cell) {
        return cells().getChildAt(cell).findViewById(MResource.getIdByName(activity, "id", "purchasedImg")).getVisibility() == View.VISIBLE;
    }

    private boolean hintShown(String hint) {
        ViewGroup root = view("rootView");
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof TextView && ((TextView) root.getChildAt(i)).getText().toString().equals(hint)) return true;
        return false;
    }

    private void click(String name) {
        view(name).performClick();
        Wait.until(() -> true);
    }

    private void buy(int expectedReplies) {
        view("pay_btn").performClick();
        assertFalse(view("pay_btn").isEnabled());
        Wait.until(() -> payments.size() == expectedReplies);
        assertTrue(view("pay_btn").isEnabled());
    }

    @Test
    public void initFetchesTheManifestGamesCatalogue() throws Exception {
        assertThrows(RuntimeException.class, GMHelper::geApi);
        GMHelper.init(activity.getApplication());
        assertNotNull(GMHelper.geApi());
        Wait.until(() -> GMHelper.gmStoreData != null);
        JSONArray levels = new JSONArray(GMHelper.gmStoreData);
        assertEquals(2, levels.length());
        assertEquals("1001", levels.getJSONArray(0).getJSONObject(0).getString("game_id"));
    }

    @Test
    public void openShowsTheLevelsAndTheFirstLevelsFirstGift() {
        initAndOpen();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("GM1", "GM2"), rows("lv1", "titleTv"));
        assertEquals(activity.getColor(MResource.getIdByName(activity, "color", "colorYellow")),
                ((TextView) ((ViewGroup) view("lv1")).getChildAt(0).findViewById(MResource.getIdByName(activity, "id", "titleTv"))).getCurrentTextColor());
        assertEquals(List.of("Gold", "Potion"), rows("lv2", "goodsName"));
        assertEquals(List.of("100", "5"), rows("lv2", "goodsNum"));
        assertEquals("Gold", text(view("rootView"), "descNameTv"));
        assertEquals("A bag of gold coins", text(view("rootView"), "descTv"));
        assertEquals("Level 1: recharge 30 to open", text(view("rootView"), "gmDescTv"));
    }

    @Test
    public void openWithoutACatalogueRequestsItAndShowsNothing() {
        GMHelper.init(activity.getApplication());
        Wait.until(() -> GMHelper.gmStoreData != null);
        GMHelper.gmStoreData = null;
        GMHelper.geApi().openGMStore(activity, listener);
        assertNull(ShadowDialog.getLatestDialog());
        Wait.until(() -> GMHelper.gmStoreData != null);
    }

    @Test
    public void tappingALevelShowsItsGiftsAndTappingACellItsDetails() {
        initAndOpen();
        ((ViewGroup) view("lv1")).getChildAt(1).performClick();
        Wait.until(() -> cells().getChildCount() == 3);
        assertEquals(List.of("Sword", "Shield", "Gems"), rows("lv2", "goodsName"));
        assertEquals("Sword", text(view("rootView"), "descNameTv"));
        assertEquals("Level 2: recharge 100 to open", text(view("rootView"), "gmDescTv"));

        cells().getChildAt(1).performClick();
        Wait.until(() -> true);
        assertEquals("Shield", text(view("rootView"), "descNameTv"));
        assertEquals("A sturdy shield", text(view("rootView"), "descTv"));
    }

    @Test
    public void topUpClosesTheStoreAndReportsOpenShop() throws Exception {
        initAndOpen();
        click("topUpBtn");
        assertFalse(dialog.isShowing());
        assertEquals("open_shop", new JSONObject(topups.get(0)).getString("event"));
    }

    @Test
    public void closeClosesTheStore() {
        initAndOpen();
        click("closeBtn");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyingNeedsAnOpenLevelAndMarksTheGiftBought() throws Exception {
        signIn("buyer");
        initAndOpen();
        buy(1);
        assertEquals(500, new JSONObject(payments.get(0)).getInt("status"));
        assertTrue(hintShown("还未达到开启要求"));
        assertFalse(purchased(0));

        GameServer.recharge(System.getProperty("supersdk.role_id"), 30);
        buy(2);
        assertEquals(200, new JSONObject(payments.get(1)).getInt("status"));
        assertTrue(hintShown("获得Gold  x100"));
        assertTrue(purchased(0));

        buy(3);
        String msg = new JSONObject(payments.get(2)).getString("msg");
        assertTrue(hintShown(msg));

        // the next opening takes the marks from the server
        dialog.dismiss();
        GMHelper.geApi().openGMStore(activity, listener);
        Wait.until(() -> ShadowDialog.getLatestDialog() != dialog && cells().getChildCount() > 0);
        dialog = ShadowDialog.getLatestDialog();
        Wait.until(() -> purchased(0));
        assertFalse(purchased(1));
    }

    @Test
    public void buyingWithTheServerDownHandsOnTheError() {
        signIn("offline");
        initAndOpen();
        GameServer.stop();
        buy(1);
        assertTrue(payments.get(0), payments.get(0).contains("Exception"));
    }

    @Test
    public void withNoSignedInPlayerNoStatusIsAskedAndNothingIsMarked() {
        initAndOpen();
        assertTrue(ShadowLog.getLogsForTag("gmStore").stream().anyMatch(log -> log.msg.equals("未获取到用户信息")));
        assertFalse(purchased(0) || purchased(1));
    }

    @Test
    public void buyingWithNothingSelectedAsksForAGift() {
        GMHelper.init(activity.getApplication());
        GMStoreDialog store = new GMStoreDialog(activity);
        store.show();
        Wait.until(() -> true);
        dialog = store.gmDialog;
        click("pay_btn");
        assertEquals("请选择要购买的道具", ShadowToast.getTextOfLatestToast());

        // a catalogue with no levels opens an empty store
        GMHelper.gmStoreData = "[]";
        GMHelper.geApi().openGMStore(activity, listener);
        Wait.until(() -> ShadowDialog.getLatestDialog() != dialog);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((ViewGroup) view("lv1")).getChildCount());
        click("pay_btn");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
