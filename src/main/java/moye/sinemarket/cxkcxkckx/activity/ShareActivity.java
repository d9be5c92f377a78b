/*
 * Shows a share message built from the "text" and "path" extras and offers share, copy and close
 * buttons on it. The message is 【text】 followed by the share_url string resource and then the
 * path. For example, text "Demo" and path "12" give "【Demo】" + share_url + "12". The share and
 * copy listeners receive the same finished string.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.listener.CloseClickListener;

import app.listener.ClickActionListener;
import app.listener.IntentClickListener;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

public class ShareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        // Both extras are required; if either is missing the screen closes before any view is
        // filled.
        if(intent.getStringExtra("text") == null || intent.getStringExtra("path") == null){
            finish();
            return;
        }
        String text = new StringBuilder().append("【").append(intent.getStringExtra("text")).append("】")
                .append(getResources().getString(R.string.share_url))
                .append(intent.getStringExtra("path")).toString();
        ((TextView)findViewById(R.id.content)).setText(text);
        findViewById(R.id.share_btn).setOnClickListener(new IntentClickListener(2, this, text));
        findViewById(R.id.copy_btn).setOnClickListener(new ClickActionListener(2, this, text));
        findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(4, this));
    }
}
