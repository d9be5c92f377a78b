/*
 * Shows a dialog-style page whose title, subtitle and body text come from the intent's title,
 * subtitle and content extras, with a close button handled by an ActivityClickListener with code
 * 2.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

import app.listener.ActivityClickListener;

/**
 * 简易 Dialog 显示页面。
 */
public class DialogActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // roundScreen, from BaseActivity, picks the round layout; both layouts must define the
        // four view ids used below.
        if (roundScreen)
            setContentView(R.layout.round_activity_dialog);
        else
            setContentView(R.layout.activity_dialog);

        Intent intent = getIntent();

        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));

        ((TextView) this.findViewById(R.id.subtitle)).setText(intent.getStringExtra("subtitle"));

        ((TextView) findViewById(R.id.content)).setText(intent.getStringExtra("content"));
        this.findViewById(R.id.close_btn).setOnClickListener(new ActivityClickListener(2, this));
    }

}
