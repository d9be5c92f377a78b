/*
 * Opens a reply editor for an app or a parent reply and hands the edit box, both ids and the
 * launching intent to a SendReplyClickListener attached to the send button.
 */
package moye.sinemarket.cxkcxkckx.activity.reply;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import base.BaseActivity;

import moye.sinemarket.cxkcxkckx.R;

import replytasks.SendReplyClickListener;

public class SendReplyActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_reply);
        setToolbarTitle("发表评论");
        showBackButton(true);

        Intent intent = getIntent();
        int appId = intent.getIntExtra("appid", -1);
        int fatherId = intent.getIntExtra("fatherid", -1);
        // Only the case where both ids are missing aborts. For example, appid 12 with no fatherid
        // passes fatherId as -1 to the listener.
        if (appId == -1 && fatherId == -1)
        {
            finish();
            return;
        }

        EditText editText = findViewById(R.id.content_edit);

        findViewById(R.id.send_btn).setOnClickListener(
                new SendReplyClickListener(this, editText, appId, fatherId, intent));
    }
}
