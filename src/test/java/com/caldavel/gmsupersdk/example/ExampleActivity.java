package com.caldavel.gmsupersdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.base.GmTopupListen;

/** An example host: what a game does to show its players the GM store, and no more. */
public class ExampleActivity extends Activity {
    Button storeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GMHelper.init(getApplication());
        storeButton = new Button(this);
        storeButton.setText("GM Store");
        storeButton.setOnClickListener(v -> GMHelper.geApi().openGMStore(this, new GmTopupListen() {
            @Override
            public void onTopupClick(String goodsJsonInfor) {
                System.out.println("onTopupClick: " + goodsJsonInfor);
            }

            @Override
            public void onPayGoods(String goodsInfor) {
                System.out.println("onPayGoods: " + goodsInfor);
            }
        }));
        setContentView(storeButton);
    }
}
