package app.market;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.SineMarket;
import moye.sinemarket.cxkcxkckx.activity.NewVersionActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateChecker implements Runnable {

    public final Context context;
    public final boolean notifyLatest;

    public UpdateChecker(Context context, boolean notifyLatest) {
        this.context = context;
        this.notifyLatest = notifyLatest;
    }

    @Override
    public final void run() {
        final Context context1 = context;
        boolean notifyLatest1 = notifyLatest;
        // A pooled thread may come back with the looper of an earlier check.
        if (Looper.myLooper() == null)
            Looper.prepare();
        try {
            JSONObject json_data;
            JSONObject data, latest;
            final String api = CloudCommandHandler.getApiAddress() + "market?stamp=" + (CloudCommandHandler.verifyApk(context1) + System.currentTimeMillis() / 1000);

            json_data = HttpClient.getJson(api);
            if (!json_data.isNull("data")) {
                data = json_data.getJSONObject("data");
                latest = data.getJSONObject("latest");
                // 20241123 is the version code of this build
                if (latest.getInt("version_code") > 20241123) {
                    Intent rendDia = new Intent(context1, NewVersionActivity.class);
                    rendDia.putExtra("version", latest.getString("version_name") + '(' + latest.getInt("version_code") + ')');
                    rendDia.putExtra("update_log", latest.getString("update_log"));
                    rendDia.putExtra("url", latest.getString("download_url"));
                    rendDia.putExtra("filename", "SineMarket_" + latest.getInt("version_code") + ".apk");
                    context1.startActivity(rendDia);
                } else {
                    if (notifyLatest1)
                        ToastHelper.showToast(context1, "已是最新版本");
                }

                final JSONArray actions = data.getJSONArray("actions");
                if(!notifyLatest1)
                    CloudCommandHandler.runCommands(context1, actions);

                SineMarket.tip = data.getString("tip");
                SineMarket.latestVersionCode = latest.getInt("version_code");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (notifyLatest1)
                ToastHelper.showToast(context1, "连接到服务器时发生错误");
        }
        // Nothing is posted to this thread's looper, so it is told to quit first, and the loop
        // returns at once, leaving the thread free.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
