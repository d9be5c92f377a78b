/*
 * Handles clicks for many screens and rows through one class. The kind picks a branch, which casts
 * target and arg to what it expects and then starts a screen, copies text or opens the installer.
 * Branches that start a screen put the row's values into intent extras, which the receiving
 * screens read by those keys. Kind 1 also registers, once per DownloadActivity, a receiver for the
 * install result. Kind 6 marks a notice as read both on the row and, off the main thread, on the
 * server.
 */
package app.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.detail.AppInfoFragment;
import app.dialog.remote.ReplyDialogFragment;
import app.list.AppCardAdapter;
import app.list.NoticeAdapter;
import app.list.ReplyAdapter;
import app.model.Announcement;
import app.model.AppDetail;
import app.model.AppInfo;
import app.model.AppItem;
import app.model.ReplyItem;
import app.model.UserInfo;
import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.ui.adapter.AppDownloadAdapter;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.ImageActivity;
import moye.sinemarket.cxkcxkckx.activity.ShareActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/**
 * One click listener for several screens and list rows, chosen by kind (1 to 10). target and arg
 * must be the types the kind casts them to, or the cast throws ClassCastException.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * argument order is (type, target, arg), as in IntentClickListener
     */
    public ClickActionListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Hands an APK file to the system installer.
     */
    public static void installApk(Context context, File file) {
        // Any failure to start the installer, such as no app to handle the intent, ends in a toast
        // instead of a crash.
        try {
            // The file is passed as a file:// uri; without a content provider the VM policy that
            // refuses such uris from API 24 on is relaxed first.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type is what routes the intent to the package installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start it, and the read grant lets the installer
            // open the file.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(context, "无法打开安装程序");
        }
    }

    @Override
    public final void onClick(View v) {
        // Any kind outside 1 to 9 runs the image-preview branch.
        switch (this.kind) {
            case 1: {
                DownloadActivity activity = (DownloadActivity) this.target;
                File file = (File) this.arg;
                // The receiver is registered once, on the first install tap, and only when the
                // package name is known; onDestroy unregisters it.
                if (activity.installReceiver == null && activity.packageName != null) {
                    activity.installReceiver = new DownloadActivity.InstallReceiver(activity.packageName, activity);
                    IntentFilter filter = new IntentFilter();
                    // Both a fresh install and an update of the same package count as done; the
                    // package scheme is required because these broadcasts carry package: data.
                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                    filter.addDataScheme("package");
                    // From Android 13 the registration states whether other apps may reach the
                    // receiver; older versions have no such argument.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.registerReceiver(activity.installReceiver, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        activity.registerReceiver(activity.installReceiver, filter);
                    }
                }
                // The installer starts even when no receiver could be registered.
                installApk(activity, file);
                return;
            }
            case 2: {
                ShareActivity activity = (ShareActivity) this.target;
                // The text replaces whatever is on the clipboard.
                String text = (String) this.arg;
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", text));
                ToastHelper.showToast(activity, "已复制到剪贴板");
                return;
            }
            case 3: {
                UserInfoActivity activity = (UserInfoActivity) this.target;
                UserInfo user = (UserInfo) this.arg;
                Intent intent = new Intent(activity, ImageActivity.class);
                // The viewer gets the user's avatar address.
                intent.putExtra("img_url", user.avatarUrl);
                activity.startActivity(intent);
                return;
            }
            case 4: {
                AppDownloadAdapter adapter = (AppDownloadAdapter) this.target;
                AppItem route = (AppItem) this.arg;
                // callback holds the app the routes belong to.
                AppDetail app = adapter.callback;
                Intent intent = new Intent(adapter.context, DownloadActivity.class);
                intent.putExtra("title", app.appName);
                // Example: versionName 1.4, versionCode 14 and route name Mirror give "1.4(14)
                // Mirror".
                intent.putExtra("subtitle", app.versionName + "(" + app.versionCode + ")  " + route.name);
                intent.putExtra("url", route.url);
                // Named like the market's own update file, "name_code.apk"; DownloadActivity refuses
                // a name that would leave its folder.
                intent.putExtra("filename", app.appName + "_" + app.versionCode + ".apk");
                intent.putExtra("packagename", app.packageName);
                adapter.context.startActivity(intent);
                return;
            }
            case 5: {
                AppCardAdapter adapter = (AppCardAdapter) this.target;
                AppInfo info = (AppInfo) this.arg;
                Intent intent = new Intent(adapter.context, AppInfoActivity.class);
                // The details screen finds the app by its id alone.
                intent.putExtra("appid", info.id);
                adapter.context.startActivity(intent);
                return;
            }
            case 6: {
                NoticeAdapter adapter = (NoticeAdapter) this.target;
                final Announcement item = (Announcement) this.arg;
                // Times are shown to the minute, year first.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                Intent intent = new Intent(adapter.context, DialogActivity.class);
                intent.putExtra("title", item.title);
                intent.putExtra("subtitle", format.format(item.time) + " " + item.author);
                intent.putExtra("content", item.content);
                adapter.context.startActivity(intent);
                if (item.readStatus != 1) {
                    // The row drops its unread mark at once; the server records the read off the
                    // main thread, and a failure there is only logged.
                    item.readStatus = 1;
                    ((TextView) v.findViewById(R.id.title)).setText(item.title);
                    // The id is copied to a final local for the background lambda.
                    final int id = item.id;
                    BackgroundLauncher.launchIo(() -> {
                        try {
                            // The response is not read; only the request matters.
                            HttpClient.getJson(CloudCommandHandler.getApiAddress() + "notice/read?id=" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                return;
            }
            case 7: {
                ReplyAdapter adapter = (ReplyAdapter) this.target;
                ReplyItem item = (ReplyItem) this.arg;
                Intent intent = new Intent(adapter.context, UserInfoActivity.class);
                // Opens the profile of the reply's author.
                intent.putExtra("userid", item.user.id);
                adapter.context.startActivity(intent);
                return;
            }
            case 8: {
                ReplyDialogFragment dialog = (ReplyDialogFragment) this.target;
                // arg is the date format the row uses, so the time reads the same on the report
                // screen.
                SimpleDateFormat format = (SimpleDateFormat) this.arg;
                ReplyItem reply = dialog.reply;
                // The report screen shows the reply as the list row does: name, device, decoded
                // text, time and avatar.
                Intent intent = new Intent(dialog.getHostContext(), ReplyReportActivity.class);
                intent.putExtra("replyid", reply.id);
                intent.putExtra("user_name", reply.user.name);
                intent.putExtra("user_desc", "设备：" + reply.device);
                // The reply text is stored URL-encoded; decoding turns %xx sequences and + back
                // into characters and spaces.
                intent.putExtra("content", URLDecoder.decode(reply.content));
                intent.putExtra("time", format.format(reply.time));
                intent.putExtra("user_avatar", reply.user.avatarUrl);
                // Launched before dismiss, while the fragment can still start an activity.
                dialog.launch(intent);
                dialog.dismiss();
                return;
            }
            case 9: {
                AppInfoFragment fragment = (AppInfoFragment) this.target;
                // arg is the installed app's launch intent.
                fragment.startActivity((Intent) this.arg);
                return;
            }
            default: {
                // 10: a preview image opens in the image viewer.
                AppInfoFragment fragment = (AppInfoFragment) this.target;
                Intent intent = new Intent(fragment.requireContext(), ImageActivity.class);
                // arg is the image address.
                intent.putExtra("img_url", (String) this.arg);
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
