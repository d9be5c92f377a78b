/*
 * Shows a report form for one app, filling its name, version and icon from intent extras. The send
 * button is wired to an action listener that is given this activity. The screen closes when the
 * "appid" extra is missing.
 */
package moye.sinemarket.cxkcxkckx.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.tasks.ActionClickListener;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class AppReportActivity extends BaseActivity {

    public int appId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_app);
        setToolbarTitle("举报应用");
        showBackButton(true);
        Intent intent = getIntent();
        // -1 is the marker for a missing extra; name, version and icon are read only after the id
        // check passes.
        appId = intent.getIntExtra("appid", -1);
        if(appId == -1){
            finish();
            return;
        }
        ((TextView)findViewById(R.id.appName)).setText(intent.getStringExtra("app_name"));
        ((TextView)findViewById(R.id.appDescribe)).setText(intent.getStringExtra("app_version"));
        // loads the app icon with a transformation applied
        com.bumptech.glide.Glide.getRetriever(this).get(this).asDrawable().load(intent.getStringExtra("app_icon")).diskCacheStrategy(strategy.LoadStrategy.ALL)
                .apply(new RequestOptions().transform(new CenterCrop(), true)).into((ImageView) findViewById(R.id.appIcon));
        // The send listener is given this activity, and with it the public appId field set above.
        findViewById(R.id.send_btn).setOnClickListener(new ActionClickListener(7, this));
    }
}
