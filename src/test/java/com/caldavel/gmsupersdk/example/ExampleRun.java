package com.caldavel.gmsupersdk.example;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldavel.gmsupersdk.Wait;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.SuperUtil;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example host on the stand-ins of stubs/ and prints the store it opens; outside the
 * default test run: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private Dialog store;

    @Test
    public void run() throws Exception {
        GameServer.start();
        System.setProperty("supersdk.user_id", "player1");
        System.setProperty("supersdk.role_id", "role1");
        System.setProperty("supersdk.token", "token1");
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        Wait.until(() -> GMHelper.gmStoreData != null);
        activity.storeButton.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        store = ShadowDialog.getLatestDialog();
        // the role's purchase status has been applied
        Wait.until(() -> ShadowLog.getLogsForTag("zc").stream().anyMatch(log -> log.msg.equals("是否领取加载完成")));
        ViewGroup levels = view("lv1"), gifts = view("lv2");
        StringBuilder out = new StringBuilder("GM store of game ").append(SuperUtil.getManifest("Super_Game_ID")).append('\n');
        for (int i = 0; i < levels.getChildCount(); i++)
            out.append("level: ").append(text(levels.getChildAt(i), "titleTv")).append('\n');
        for (int i = 0; i < gifts.getChildCount(); i++)
            out.append("  gift: ").append(text(gifts.getChildAt(i), "goodsName")).append(" x").append(text(gifts.getChildAt(i), "goodsNum"))
                    .append(gifts.getChildAt(i).findViewById(id("purchasedImg")).getVisibility() == View.VISIBLE ? "  [purchased]" : "  [not purchased]").append('\n');
        View root = view("rootView");
        out.append("selected: ").append(text(root, "descNameTv")).append(" - ").append(text(root, "descTv"))
                .append(" (").append(text(root, "gmDescTv")).append(")\n");
        System.out.print(out);
        GameServer.stop();
    }

    private int id(String name) {
        return MResource.getIdByName(store.getContext(), "id", name);
    }

    private <T extends View> T view(String name) {
        return store.findViewById(id(name));
    }

    private String text(View parent, String name) {
        return ((TextView) parent.findViewById(id(name))).getText().toString();
    }
}
