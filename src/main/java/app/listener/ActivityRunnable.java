/*
 * Applies the result of an earlier step to one screen, with the integer kind choosing both the
 * screen and what arg holds. Each case casts target and arg to the types it expects, so pairing a
 * kind with the wrong activity or payload fails with ClassCastException when the task runs. Most
 * cases fill views, attach listeners or show tips. Kind 2 performs a network report and then posts
 * a new instance of this class with kind 3 through runOnUiThread, so the two run as a chain. Any
 * kind not matched by cases 0 to 8 falls through to the profile rendering in default.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.NewVersionActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppReportActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

import org.json.JSONObject;

import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.ui.UiTask;
import app.model.ReplyItem;
import app.model.UserInfo;
import app.span.ColorSpan;
import app.handler.ClickHandler;
import app.listener.CloseClickListener;
import base.BaseActivity;

/**
 * All three fields are final, so posting the same instance twice repeats the same work, including
 * the network call in kind 2.
 */
public final class ActivityRunnable implements Runnable {
    @Override
    public final void run() {
        // kind selects which screen and which result this task handles
        switch (kind) {
            // Kind 0: arg is the downloaded File; the path line and the install button are made
            // visible here and the quit text is relabelled.
            case 0: {
                DownloadActivity activity = (DownloadActivity) target;
                final File out = (File) arg;
                ((TextView) activity.findViewById(R.id.progress)).setText("下载完成");
                ((TextView) activity.findViewById(R.id.url)).setText("文件已保存至：" + out.getPath() + "\n（长按复制）");
                activity.findViewById(R.id.url).setVisibility(View.VISIBLE);
                // Long-pressing the path copies it to the clipboard, and the install button's
                // ClickActionListener kind 1 receives the same File.
                activity.findViewById(R.id.url).setOnLongClickListener(new CopyPathLongClickListener(activity, out));
                activity.findViewById(R.id.install_btn).setOnClickListener(new ClickActionListener(1, activity, out));
                activity.findViewById(R.id.install_btn).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.quit_text)).setText("退出");
                activity.setStatus("下载完成");
                break;
            }
            // Kind 1: arg is an Intent with version, update_log, url and filename extras; only
            // version and update_log are shown, and the whole Intent goes to IntentClickListener
            // kind 0, which reads the rest when the download button is tapped.
            case 1: {
                NewVersionActivity activity = (NewVersionActivity) target;
                final Intent update = (Intent) arg;
                try {
                    ((TextView) activity.findViewById(R.id.version)).setText(update.getStringExtra("version"));
                    ((TextView) activity.findViewById(R.id.update_log)).setText("更新日志：\n" + update.getStringExtra("update_log"));
                    activity.findViewById(R.id.download_btn).setOnClickListener(new IntentClickListener(0, activity, update));
                } catch (Exception e) {
                    // If filling the views throws, the trace is logged and the screen closes
                    // rather than staying half filled.
                    e.printStackTrace();
                    activity.finish();
                }
                break;
            }
            // Kind 2: arg is the report EditText; its text is URL-encoded and posted with the
            // activity's appId as a form body to the report/app endpoint, and the msg field of the
            // JSON reply becomes the outcome.
            case 2: {
                AppReportActivity activity = (AppReportActivity) target;
                final EditText text = (EditText) arg;
                final String data = text.getText().toString();
                final int appId = activity.appId;
                String msg;
                try {
                    // URLEncoder.encode without a charset uses the platform default encoding; a
                    // network error, a body that is not JSON or a missing msg key all end in the
                    // catch below.
                    final JSONObject json = new JSONObject(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "report/app", "appid=" + appId + "&content=" + URLEncoder.encode(data)).body().string());
                    msg = json.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fixed prefix keeps the failure text non-empty even when getMessage() is
                    // null, so kind 3 never reads a failure as success.
                    msg = "发送错误：" + e.getMessage();
                }
                // The constructor order is (target, arg, type), so this queues kind 3 on the UI
                // thread with msg as its argument.
                activity.runOnUiThread(new ActivityRunnable(activity, msg, 3));
                break;
            }
            // Kind 3: arg is the message from kind 2; it is always passed to UiTask kind 2 first,
            // and an empty message is read as success, which adds a toast and closes the report
            // screen.
            case 3: {
                Activity activity = (AppReportActivity) target;
                String msg = (String) arg;
                activity.runOnUiThread(new UiTask(2, activity, msg));
                if (msg.isEmpty()) {
                    ToastHelper.showToast(activity, "举报成功");
                    activity.finish();
                }
                break;
            }
            // Kind 4: arg is the parent ReplyItem; this fills the header with avatar, device,
            // decoded content, name badges and time, then starts the reply list.
            case 4: {
                ReplyInfoActivity activity = (ReplyInfoActivity) target;
                ReplyItem item = (ReplyItem) arg;
                // The avatar is center-cropped, clipped to a circle and cached on disk.
                com.bumptech.glide.Glide.getRetriever(activity).get(activity).asDrawable().load(item.user.avatarUrl).centerCrop().apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).diskCacheStrategy(strategy.LoadStrategy.ALL).into((ImageView) activity.findViewById(R.id.avatar));
                ((TextView) activity.findViewById(R.id.describe)).setText("设备：" + item.device);
                ((TextView) activity.findViewById(R.id.content)).setText(URLDecoder.decode(item.content));
                // Tapping the avatar opens the author's profile through IntentClickListener kind
                // 3.
                activity.findViewById(R.id.avatar).setOnClickListener(new IntentClickListener(3, activity, item));
                // Badges are appended after the plain user name and styled by ranges measured back
                // from the end of the builder.
                SpannableStringBuilder builder = new SpannableStringBuilder(item.user.name);
                if (!item.tag.isEmpty()) {
                    builder.append(" " + item.tag + "  ");
                    ColorSpan colorSpan = new ColorSpan(5, Color.argb(255,  188, 188, 88));
                    // Worked example: name Ann and tag dev give "Ann dev" plus two spaces, length
                    // 9; start is 9 - 3 - 3 = 3 and end is 9 - 1 = 8, so the span covers the
                    // leading space, the tag and one trailing space, and the final space stays
                    // unstyled as a gap.
                    builder.setSpan(colorSpan, builder.length() - item.tag.length() - 3, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.66f);
                    builder.setSpan(sizeSpan, builder.length() - item.tag.length() - 3, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // The mine badge is always four characters (space, one character, two spaces);
                // length - 4 to length - 1 styles the first three, the same layout as the tag
                // badge.
                if (item.mine) {
                    builder.append(" 我  ");
                    ColorSpan colorSpan = new ColorSpan(5, Color.argb(255,  188, 88, 88));
                    builder.setSpan(colorSpan, builder.length() - 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.66f);
                    builder.setSpan(sizeSpan, builder.length() - 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                ((TextView) activity.findViewById(R.id.username)).setText(builder);
                // A new formatter is built on each run; the pattern shows minutes on a 24-hour
                // clock.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                ((TextView) activity.findViewById(R.id.time)).setText(sdf.format(item.time));
                activity.findViewById(R.id.send_reply_btn).setOnClickListener(new ClickHandler(8, activity));
                // The reply list is requested only after the header views are filled.
                activity.loadMore();
                break;
            }
            // Kind 5: arg is the reply-report result; the send button is re-enabled whatever the
            // outcome, and an empty string hides the tip card while any other text is shown in it.
            case 5: {
                ReplyReportActivity activity = (ReplyReportActivity) target;
                final String raw = (String) arg;
                activity.findViewById(R.id.send_btn).setEnabled(true);
                if (raw.isEmpty()) {
                    activity.findViewById(R.id.tip_card).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(R.id.tip_text)).setText(raw);
                }
                break;
            }
            // Kind 6 follows kind 5 for the login screen, also restoring the login button's label
            // and enabling it again.
            case 6: {
                LoginActivity activity = (LoginActivity) target;
                String msg = (String) arg;
                activity.loginButton.setText("登录");
                activity.loginButton.setEnabled(true);
                if (msg.isEmpty()) {
                    activity.findViewById(R.id.tip_card).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(R.id.tip_text)).setText(msg);
                }
                break;
            }
            // Kind 7: arg is the JSON reply of a failed avatar upload; its msg is shown under the
            // avatar, a missing msg key is only logged, and the avatar is reset to the default
            // drawable in either case.
            case 7: {
                UserEditActivity activity = (UserEditActivity) target;
                JSONObject json = (JSONObject) arg;
                try {
                    ((TextView) activity.findViewById(R.id.avatar_desc)).setText("上传失败：" + json.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                com.bumptech.glide.Glide.getRetriever(activity).get(activity).asDrawable().load(R.drawable.default_avatar).into((ImageView) activity.findViewById(R.id.user_avatar));
                break;
            }
            // Kind 8: unlike kinds 3, 5 and 6, success is signalled by a null argument, not an
            // empty string; any non-null string, even an empty one, is passed to the toast as an
            // error.
            case 8: {
                UserEditActivity activity = (UserEditActivity) target;
                final String error = (String) arg;
                if (error != null) ToastHelper.showToast(activity, error);
                else ToastHelper.showToast(activity, "修改成功");
                break;
            }
            // Default: every kind other than 0 to 8 renders a UserInfo into the profile screen.
            default: {
                UserInfoActivity activity = (UserInfoActivity) target;
                final UserInfo user = (UserInfo) arg;
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                // The header reads name(account) followed by an optional tag badge at 0.52 of the
                // text size, smaller than the 0.66 used in kind 4; the span ranges are computed
                // the same way as there.
                SpannableStringBuilder builder = new SpannableStringBuilder(user.name + "(" + user.account + ")");
                if (!user.tag.isEmpty()) {
                    builder.append(" " + user.tag + "  ");
                    ColorSpan colorSpan = new ColorSpan(8, Color.argb(255, 188, 188, 88));
                    builder.setSpan(colorSpan, builder.length() - user.tag.length() - 3, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.52f);
                    builder.setSpan(sizeSpan, builder.length() - user.tag.length() - 3, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                ((TextView) activity.findViewById(R.id.user_name)).setText(builder);
                ((TextView) activity.findViewById(R.id.user_desc)).setText(user.description);
                ((TextView) activity.findViewById(R.id.official_text)).setText(user.officialText);
                // 经认证的开发者画片点击
                activity.findViewById(R.id.official_card).setOnClickListener(new CloseClickListener(7, activity));
                // The click listener is attached before this check, so the card is wired even when
                // an empty official text hides it.
                if (user.officialText.isEmpty()) {
                    activity.findViewById(R.id.official_card).setVisibility(View.GONE);
                }
                ((TextView) activity.findViewById(R.id.join_time)).setText("加入时间：" + sdf.format(user.joinTime));
                ((TextView) activity.findViewById(R.id.device_name)).setText(user.deviceName);
                ((TextView) activity.findViewById(R.id.last_online)).setText(sdf.format(user.lastOnline));
                // Same circle-cropped, disk-cached load as kind 4, but into an ImageFilterView;
                // tapping it hands the whole UserInfo to ClickActionListener kind 3.
                com.bumptech.glide.Glide.getRetriever(activity).get(activity).asDrawable().load(user.avatarUrl).centerCrop().apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).diskCacheStrategy(strategy.LoadStrategy.ALL).into((ImageFilterView) activity.findViewById(R.id.user_avatar));
                activity.findViewById(R.id.user_avatar).setOnClickListener(new ClickActionListener(3, activity, user));
                // The tip card is made visible only for a status other than 1; for status 1 its
                // visibility is left as the layout set it.
                if (user.status != 1) {
                    activity.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(R.id.tip_content)).setText(user.tipContent);
                }
            }
        }
    }

    /**
     * kind picks the case in run, target is the screen each case casts, and arg is that case's
     * payload.
     */
    public final int kind; public final BaseActivity target; public final Object arg;

    /**
     * Argument order is (target, arg, type), so the kind is passed last, unlike
     * IntentClickListener where it comes first.
     */
    public ActivityRunnable(BaseActivity target, Object arg, int type) {
        this.kind = type; this.target = target; this.arg = arg;
    }
}
