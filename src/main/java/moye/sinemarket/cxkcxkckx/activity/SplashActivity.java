/*
 * Shows a splash layout, starts a background load task, then after a 300 ms delay opens the screen
 * that the launching URI names and closes itself. The URI host picks the target activity. For app,
 * reply and page, the path with every slash removed is parsed as an integer id. For tag, the same
 * stripped path is passed as a keyword. With no URI, or an unknown host, MainActivity opens.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.listener.LoadTask;
import app.support.BackgroundLauncher;

import java.util.Timer;
import java.util.TimerTask;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;

import base.BaseActivity;

public class SplashActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The load task starts at once, and the delayed routing below does not wait for it to
        // finish.
        BackgroundLauncher.launchIo(new LoadTask(11, this));

        // The routing runs on the Timer's own thread, not on the main thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try{
                    Intent intent = new Intent();
                    Uri uri = getIntent().getData();
                    if(uri != null){
                        // A URI whose host is null makes this switch throw; the catch below then
                        // swallows it, so nothing is started and the splash still finishes.
                        switch(uri.getHost()){
                            case "app":
                                intent.setClass(SplashActivity.this, AppInfoActivity.class);
                                // Stripping slashes turns a path such as "/42" into "42", giving
                                // appid 42; a non-numeric path throws, which the catch swallows,
                                // so no screen is opened.
                                intent.putExtra("appid", Integer.parseInt(uri.getPath().replaceAll("/", "")));
                                break;
                            case "reply":
                                intent.setClass(SplashActivity.this, ReplyInfoActivity.class);
                                intent.putExtra("fatherid", Integer.parseInt(uri.getPath().replaceAll("/", "")));
                                break;
                            case "page":
                                intent.setClass(SplashActivity.this, PageActivity.class);
                                intent.putExtra("pageid", Integer.parseInt(uri.getPath().replaceAll("/", "")));
                                break;
                            case "login_history":
                                intent.setClass(SplashActivity.this, LoginHistoryActivity.class);
                                break;
                            case "login":
                                intent.setClass(SplashActivity.this, LoginActivity.class);
                                break;
                            case "tag":
                                intent.setClass(SplashActivity.this, AppListActivity.class);
                                // Type 0 together with the keyword sends the list screen the tag
                                // taken from the path.
                                intent.putExtra("type", 0);
                                intent.putExtra("keyword", uri.getPath().replaceAll("/", ""));
                                break;
                            // The "start" host falls through to default, so it opens MainActivity
                            // just like any unknown host.
                            case "start":
                            default:
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                break;
                        }
                    } else {
                        intent.setClass(SplashActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                }catch(Exception ignored){}
                // finish() runs whether or not startActivity succeeded.
                finish();
                // The only task has run, so the timer's thread may end.
                timer.cancel();
            }
        };
        timer.schedule(task, 300);
    }

}
