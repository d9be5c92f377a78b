/*
 * Runs one of fourteen actions chosen by kind, with target and arg cast to whatever that kind
 * expects; a wrong pairing fails with ClassCastException at run time. Kinds 3, 7 and 8 block on
 * the network, so they must run on a worker thread. They hand results back with runOnUiThread:
 * kind 3 to a new UiTask of kind 4, and kinds 7 and 8 to other runnables. Most other kinds update
 * views or show UI and belong on the main thread. Kind 1 receives the page that SideTask kind 2
 * loads. Kind 12 reverses the roles, taking the message as target and the Context as arg.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.list.AppCardAdapter;
import app.listener.ActivityRunnable;
import app.listener.BackgroundTask;
import app.listener.IntentClickListener;
import app.model.ButtonItem;
import app.model.UserInfo;
import app.support.CancelOnClickListener;
import app.support.CloudCommandHandler;
import app.support.DefaultHeaders;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.user.tasks.AvatarUpdateTask;
import ui.home.AutoScrollTask;
import ui.home.HomeClickListener;
import ui.home.HomeFragment;
import ui.home.MineFragment;
import ui.home.NoticeClickListener;

import com.bumptech.glide.Glide;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.SineMarket;
import moye.sinemarket.cxkcxkckx.activity.PageActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppReportActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.SendReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.view.CustomViewpager;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiTask implements Runnable {
    public final Object arg;
    public final int kind;
    public final Object target;

    public UiTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Success counterpart of SideTask kind 0, which reports failure to the same callback
            // type.
            case 0:
                ((FontHolder.TypefaceCallback) this.target).onTypefaceRetrieved((Typeface) this.arg);
                return;
            case 1:
                PageActivity pageActivity = (PageActivity) this.target;
                ButtonItem buttonItem = (ButtonItem) this.arg;
                // A null page, which SideTask kind 2 also sends after a failed load, only closes
                // the activity.
                if (buttonItem == null) {
                    pageActivity.finish();
                    return;
                }
                // Locale.CHINA sets only the locale; the time zone is the device default. The Long
                // passed to format is read as milliseconds since the epoch.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                ((TextView) pageActivity.findViewById(R.id.title)).setText(buttonItem.title);
                ((TextView) pageActivity.findViewById(R.id.content)).setText(buttonItem.content);
                ((TextView) pageActivity.findViewById(R.id.time)).setText(simpleDateFormat.format(Long.valueOf(buttonItem.time)));
                pageActivity.setToolbarTitle(buttonItem.title);
                // setHasFixedSize tells the RecyclerView that adapter content changes do not alter
                // its own size, so it can skip a relayout.
                AppCardAdapter appCardAdapter = new AppCardAdapter(pageActivity, buttonItem.apps);
                RecyclerView recyclerView = (RecyclerView) pageActivity.findViewById(R.id.app_list);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new MyLinearLayoutManager());
                recyclerView.setAdapter(appCardAdapter);
                // Image views are appended to images_list without removing earlier children; an
                // empty list hides the container instead.
                if (!buttonItem.images.isEmpty()) {
                    for (int i = 0; i < buttonItem.images.size(); i++) {
                        String imageUrl = buttonItem.images.get(i);
                        ImageFilterView imageFilterView = new ImageFilterView(pageActivity);
                        imageFilterView.setAdjustViewBounds(true);
                        Glide.getRetriever(pageActivity).get(pageActivity).asDrawable().load(imageUrl).diskCacheStrategy(strategy.LoadStrategy.ALL).into(imageFilterView);
                        // With adjustViewBounds the height follows the image's aspect ratio. The
                        // bottom margin is 4 raw pixels, not dp.
                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        marginLayoutParams.bottomMargin = 4;
                        imageFilterView.setLayoutParams(marginLayoutParams);
                        // Tapping an image passes its URL to IntentClickListener kind 1.
                        imageFilterView.setOnClickListener(new IntentClickListener(1, pageActivity, imageUrl));
                        ((LinearLayout) pageActivity.findViewById(R.id.images_list)).addView(imageFilterView);
                    }
                } else {
                    pageActivity.findViewById(R.id.images_list).setVisibility(View.GONE);
                }
                return;
            case 2:
                AppReportActivity appReportActivity = (AppReportActivity) this.target;
                String reportTip = (String) this.arg;
                // The send button is re-enabled before the tip is handled. An empty tip hides the
                // tip card, and any other text shows it there; kinds 5 and 6 follow the same
                // pattern.
                appReportActivity.findViewById(R.id.send_btn).setEnabled(true);
                if (reportTip.isEmpty()) {
                    appReportActivity.findViewById(R.id.tip_card).setVisibility(View.GONE);
                    return;
                }
                appReportActivity.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                ((TextView) appReportActivity.findViewById(R.id.tip_text)).setText(reportTip);
                return;
            // Blocking form POST, so this kind must run off the main thread. The one-argument
            // URLEncoder.encode uses the platform default charset. The server's msg field becomes
            // the result. Any exception, including a missing msg, becomes "发送错误：" plus its
            // message, and kind 4 gets the result either way.
            case 3:
                ReplyReportActivity replyReportActivity = (ReplyReportActivity) this.target;
                EditText editText = (EditText) this.arg;
                String content = editText.getText().toString();
                int replyId = replyReportActivity.replyId;
                String result;
                try {
                    result = new JSONObject(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "report/reply", "replyid=" + replyId + "&content=" + URLEncoder.encode(content)).body().string()).getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "发送错误：" + e.getMessage();
                }
                replyReportActivity.runOnUiThread(new UiTask(4, replyReportActivity, result));
                return;
            case 4:
                ReplyReportActivity reportTarget = (ReplyReportActivity) this.target;
                String message = (String) this.arg;
                // Passes the message to ActivityRunnable kind 5 on every call. An empty message
                // counts as success, which shows a toast and closes the activity.
                reportTarget.runOnUiThread(new ActivityRunnable(reportTarget, message, 5));
                if (message.isEmpty()) {
                    ToastHelper.showToast(reportTarget, "举报成功");
                    reportTarget.finish();
                }
                return;
            case 5:
                SendReplyActivity sendReplyActivity = (SendReplyActivity) this.target;
                String sendTip = (String) this.arg;
                sendReplyActivity.findViewById(R.id.send_btn).setEnabled(true);
                if (sendTip.isEmpty()) {
                    sendReplyActivity.findViewById(R.id.tip_card).setVisibility(View.GONE);
                    return;
                }
                sendReplyActivity.findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                ((TextView) sendReplyActivity.findViewById(R.id.tip_text)).setText(sendTip);
                return;
            case 6:
                String registerTip = (String) this.arg;
                ((RegisterActivity) this.target).registerButton.setText("注册");
                ((RegisterActivity) this.target).registerButton.setEnabled(true);
                if (registerTip.isEmpty()) {
                    ((RegisterActivity) this.target).findViewById(R.id.tip_card).setVisibility(View.GONE);
                    return;
                }
                ((RegisterActivity) this.target).findViewById(R.id.tip_card).setVisibility(View.VISIBLE);
                ((TextView) ((RegisterActivity) this.target).findViewById(R.id.tip_text)).setText(registerTip);
                return;
            case 7:
                // Uploads the picked image. The content URI is read fully into memory and sent as
                // one octet-stream multipart part to user/avatar with the default headers. The
                // JSON reply decides which runnable goes to the main thread. This kind must run
                // off the main thread: the call blocks, and the cache clear below throws there.
                UserEditActivity userEditActivity = (UserEditActivity) this.target;
                Uri uri = (Uri) this.arg;
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);
                    InputStream openInputStream = userEditActivity.getContentResolver().openInputStream(uri);
                    MediaType mediaType = null;
                    try {
                        mediaType = MediaType.parse("application/octet-stream");
                    } catch (IllegalArgumentException ignored) {
                        // the part is sent without a media type
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // Copies in 1024-byte chunks until read returns -1.
                        int read = openInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    openInputStream.close();
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    int length = byteArray.length;
                    long byteCount = byteArray.length;
                    long offset = 0;
                    long partLength = length;
                    // Validate the byte range before wrapping it as a request body.
                    if ((offset | partLength) < 0L || offset > byteCount || byteCount - offset < partLength) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    multipartBuilder.addPart(RequestBody.create(byteArray, mediaType));
                    MultipartBody multipartBody = multipartBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(CloudCommandHandler.getApiAddress() + "user/avatar");
                    requestBuilder.method("POST", multipartBody);
                    int headerIndex = 0;
                    // DefaultHeaders is read as a flat list of name, value pairs, two entries per
                    // step, with a new instance for each access. Example: size 4 adds the pairs at
                    // indexes 0 and 2.
                    while (true) {
                        AtomicReference<OkHttpClient> clientRef = HttpClient.clientRef;
                        if (headerIndex >= new DefaultHeaders().size()) {
                            break;
                        }
                        String headerName = new DefaultHeaders().get(headerIndex);
                        String headerValue = new DefaultHeaders().get(headerIndex + 1);
                        requestBuilder.addHeader(headerName, headerValue);
                        headerIndex += 2;
                    }
                    Request request = requestBuilder.build();
                    // execute blocks until the response arrives, using the client built at the
                    // start of this case.
                    JSONObject response = new JSONObject(okHttpClient.newCall(request).execute().body().string());
                    // Code 0 with data 1 means success: AvatarUpdateTask kind 0 runs on the main
                    // thread and Glide's entire disk cache is cleared. Code 0 with any other data
                    // posts ActivityRunnable kind 7 with the response. A non-zero code does
                    // nothing, and any exception posts AvatarUpdateTask kind 1.
                    if (response.optInt("code") == 0) {
                        if (response.getInt("data") == 1) {
                            userEditActivity.runOnUiThread(new AvatarUpdateTask(userEditActivity, 0));
                            Glide glide = Glide.get(userEditActivity.getApplicationContext());
                            // Glide's disk cache may only be cleared off the main thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                throw new IllegalArgumentException("You must call this method on a background thread");
                            }
                            glide.engine.diskCacheProvider.getDiskCache().clear();
                            return;
                        }
                        userEditActivity.runOnUiThread(new ActivityRunnable(userEditActivity, response, 7));
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    userEditActivity.runOnUiThread(new AvatarUpdateTask(userEditActivity, 1));
                }
                return;
            case 8:
                HomeFragment homeFragment = (HomeFragment) this.target;
                View view = (View) this.arg;
                try {
                    // The list fetch, the button fetch and prepare all run before BackgroundTask
                    // kind 2 is posted, so a failure in any of them skips the UI update.
                    JSONArray list = ApiClient.fetchList();
                    ApiClient.fetchButtons(homeFragment.appItems);
                    ApiClient.prepare(homeFragment.getView());
                    homeFragment.requireActivity().runOnUiThread(new BackgroundTask(homeFragment, view, list, 2));
                    return;
                } catch (IOException e3) {
                    ToastHelper.showToast(homeFragment.requireContext(), "连接到服务器时发送错误");
                    e3.printStackTrace();
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 9:
                HomeFragment noticeFragment = (HomeFragment) this.target;
                JSONObject noticeJson = (JSONObject) this.arg;
                // A null notice object shows the login prompt, and tapping the card then goes to
                // HomeClickListener kind 3.
                if (noticeJson != null) {
                    try {
                        // A JSON error, such as a missing unread field, is logged and leaves both
                        // the text and the click listener unchanged.
                        if (noticeJson.getInt("unread") <= 0) {
                            noticeFragment.noticeText.setText("通知中心");
                        } else {
                            // Example: unread 3 gives "[3个未读]通知中心", length 10. Chars 0..6 get the
                            // danger color and the last 4 get white. The "- 4" split relies on the
                            // title being four characters.
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("[" + noticeJson.getInt("unread") + "个未读]通知中心");
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(noticeFragment.requireContext().getResources().getColor(R.color.danger)), 0, spannableStringBuilder.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(noticeFragment.requireContext().getResources().getColor(R.color.white)), spannableStringBuilder.length() - 4, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            noticeFragment.noticeText.setText(spannableStringBuilder);
                        }
                        // This listener is set whether or not there are unread notices.
                        noticeFragment.noticeCard.setOnClickListener(new NoticeClickListener(noticeFragment, 1));
                        return;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        return;
                    }
                } else {
                    noticeFragment.noticeText.setText("请先登录");
                    noticeFragment.noticeCard.setOnClickListener(new HomeClickListener(noticeFragment, 3));
                    return;
                }
            case 10:
                AutoScrollTask autoScrollTask = (AutoScrollTask) this.target;
                CustomViewpager viewPager = (CustomViewpager) this.arg;
                // Both branches pass a string equal to SineMarket.token. Then the pager moves
                // forward one page.
                if (!SineMarket.token.isEmpty()) {
                    HomeFragment.refresh(autoScrollTask.fragment, SineMarket.token);
                } else {
                    HomeFragment.refresh(autoScrollTask.fragment, "");
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return;
            case 11:
                UserInfo userInfo = (UserInfo) this.arg;
                ((TextView) ((MineFragment) this.target).getView().findViewById(R.id.user_name)).setText(userInfo.name + "(" + userInfo.id + ")");
                ((TextView) ((MineFragment) this.target).getView().findViewById(R.id.user_desc)).setText(userInfo.description);
                Context mineContext = ((MineFragment) this.target).requireContext();
                // The avatar is center-cropped, then circle-cropped.
                Glide.getRetriever(mineContext).get(mineContext).asDrawable().load(userInfo.avatarUrl).centerCrop().apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).diskCacheStrategy(strategy.LoadStrategy.ALL).into((ImageFilterView) ((MineFragment) this.target).getView().findViewById(R.id.user_avatar));
                ((MineFragment) this.target).getView().setOnClickListener(new IntentClickListener(9, this.target, userInfo));
                return;
            case 12:
                // Roles are reversed here: target is the text and arg is the Context.
                Toast.makeText((Context) this.arg, (String) this.target, Toast.LENGTH_SHORT).show();
                return;
            default:
                // Handles every kind not listed above, including negatives and values over 12. It
                // shows a cancelable dialog built from the JSON title and message, with one
                // positive button. The fields of builder.P are set directly rather than through
                // builder setters. A missing key throws, is logged, and no dialog appears.
                Context context = (Context) this.target;
                JSONObject dialogJson = (JSONObject) this.arg;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.P.mTitle = dialogJson.getString("title");
                    AlertController.AlertParams params = builder.P;
                    params.mMessage = dialogJson.getString("message");
                    params.mCancelable = true;
                    params.mPositiveButtonText = "确定";
                    params.mPositiveButtonListener = new CancelOnClickListener();
                    builder.create().show();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
        }
    }
}
