package moye.sinemarket.cxkcxkckx.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.tasks.ActionClickListener;

import c2.g_2;

import com.bumptech.glide.RequestBuilder;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

import t1.y_2;

public class AppReportActivity extends BaseActivity {

    public int appId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_app);
        setToolbarTitle("举报应用");
        showBackButton(true);
        Intent intent = getIntent();
        // -1 marks a missing appid. Name, version and icon come from extras with no checks.
        appId = intent.getIntExtra("appid", -1);
        if(appId == -1){
            finish();
            return;
        }
        ((TextView)findViewById(R.id.appName)).setText(intent.getStringExtra("app_name"));
        ((TextView)findViewById(R.id.appDescribe)).setText(intent.getStringExtra("app_version"));
        // loads the app icon with a transformation applied
        ((RequestBuilder) com.bumptech.glide.Glide.c(this).c(this).l().z(intent.getStringExtra("app_icon")).d(strategy.LoadStrategy.ALL))
                .s(new g_2().o(new y_2(), true)).into((ImageView) findViewById(R.id.appIcon));
        // The send button is handled by action 7, which gets this activity.
        findViewById(R.id.send_btn).setOnClickListener(new ActionClickListener(7, this));
    }
}
