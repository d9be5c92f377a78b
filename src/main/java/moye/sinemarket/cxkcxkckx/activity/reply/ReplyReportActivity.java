/*
 * Shows one reply's author, avatar, text and time, all taken from intent extras, and hooks the
 * send button to a CloseClickListener with code 5. The extras are read once in onCreate. No data
 * is fetched here. If the "replyid" extra is absent, the activity finishes before any view is
 * filled.
 */
package moye.sinemarket.cxkcxkckx.activity.reply;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.request.RequestOptions;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.CloseClickListener;

public class ReplyReportActivity extends BaseActivity
{
    /**
     * Holds the "replyid" extra, with -1 meaning the extra was absent.
     */
    public int replyId;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reply);
        setToolbarTitle("举报评论");
        showBackButton(true);

        Intent intent = getIntent();

        replyId = intent.getIntExtra("replyid", -1);
        // -1 is the default given to getIntExtra, so a missing extra ends the screen here and the
        // view lookups below never run.
        if (replyId == -1)
        {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.username)).setText(intent.getStringExtra("user_name"));
        ((TextView) findViewById(R.id.describe)).setText(intent.getStringExtra("user_desc"));
        ((TextView) findViewById(R.id.content)).setText(intent.getStringExtra("content"));
        ((TextView) findViewById(R.id.time)).setText(intent.getStringExtra("time"));
        // The avatar URL goes through Glide with centre crop followed by circle crop, and every
        // cache strategy is enabled for disk.
        com.bumptech.glide.Glide.getRetriever(this).get(this).asDrawable().load(intent.getStringExtra("user_avatar")).centerCrop().apply(RequestOptions.circleCropTransform()).diskCacheStrategy(strategy.LoadStrategy.ALL).into((ImageView) findViewById(R.id.avatar));

        findViewById(R.id.send_btn).setOnClickListener(new CloseClickListener(5, this));
    }
}
