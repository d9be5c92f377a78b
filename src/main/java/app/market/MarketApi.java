package app.market;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.model.AppDetail;
import app.model.AppInfo;
import app.model.AppTag;

import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.Prefs;
import app.support.ToastHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import moye.sinemarket.cxkcxkckx.SineMarket;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketApi {

    public static AppInfo parseAppBrief(JSONObject item) throws JSONException {
        AppInfo i = new AppInfo();

        i.id = item.getInt("id");
        i.packageName = item.getString("package_name");
        i.appName = item.getString("app_name");
        i.versionCode = item.getInt("version_code");
        i.versionName = item.getString("version_name");
        i.appVersionType = item.getString("app_version_type");
        i.appIcon = item.getString("app_icon");
        i.appSdkMin = item.getInt("app_sdk_min");
        if(item.has("audit_status"))
            i.auditStatus = item.getInt("audit_status");

        return i;
    }

    public static JSONObject checkUpdates(Context context) throws PackageManager.NameNotFoundException, IOException, JSONException {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        JSONArray apps_json = new JSONArray();
        for (ApplicationInfo app : apps) {
            JSONObject item = new JSONObject();
            PackageInfo packageInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_META_DATA);
            item.put("package_name", app.packageName);
            item.put("version_code", packageInfo.versionCode);
            item.put("version_name", packageInfo.versionName);
            apps_json.put(item);
        }

        String api = CloudCommandHandler.getApiAddress() + "app/check";
        String post = "local_list=" + URLEncoder.encode(apps_json.toString());

        JSONObject data = new JSONObject(HttpClient.postForm(api, post).body().string());
        if(data.optInt("code") != 0) {
            String msg = data.getString("code") + ":" + data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        data = data.getJSONObject("data");
        return data;
    }

    public static AppDetail getAppInfo(int appId) throws IOException, JSONException {
        AppDetail detailData = null;
        String api = CloudCommandHandler.getApiAddress() + "app/info" + "?appid=" + appId;

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");

            detailData = new AppDetail();
            detailData.id = data.getInt("id");
            detailData.packageName = data.getString("package_name");
            detailData.appName = data.getString("app_name");
            detailData.versionCode = data.getInt("version_code");
            detailData.versionName = data.getString("version_name");
            detailData.iconUrl = data.getString("app_icon");
            data.getString("app_version_type");
            detailData.appDescribe = data.getString("app_describe");
            detailData.updateLog = data.getString("app_update_log");
            detailData.appDeveloper = data.getString("app_developer");
            detailData.minSdkVersion = data.getInt("app_sdk_min");
            detailData.appSdkTarget = data.getInt("app_sdk_target");
            detailData.downloadSize = data.getString("download_size");
            detailData.uploadTime = data.getLong("upload_time");
            detailData.updateTime = data.getLong("update_time");
            detailData.auditStatus = data.getInt("audit_status");
            detailData.auditReason = data.getString("audit_reason");

            JSONArray preview = data.getJSONArray("app_previews");

            detailData.previews = new ArrayList<String>();
            for(int i = 0; i < preview.length(); i++) {
                detailData.previews.add(preview.getString(i));

            }

            JSONArray tags = data.getJSONArray("tags");
            detailData.tags = new ArrayList<AppTag>();
            for(int i = 0; i < tags.length(); i++) {
                JSONObject tagInfo = tags.getJSONObject(i);
                AppTag tag = new AppTag();
                tag.id = tagInfo.getInt("id");
                tag.name = tagInfo.getString("name");
                tag.iconUrl = tagInfo.getString("icon");
                detailData.tags.add(tag);
            }

            if(!data.isNull("user")) {
                JSONObject user = data.getJSONObject("user");
                detailData.userId = user.getInt("id");
                detailData.username = user.getString("username");
                String icon = user.getString("user_avatar");
            }
            if(!data.isNull("audit_user")) {
                JSONObject audit_user = data.getJSONObject("audit_user");
                detailData.auditUserId = audit_user.getInt("id");
                detailData.auditUsername = audit_user.getString("username");
                String icon = audit_user.getString("user_avatar");
            }
        }
        return detailData;
    }

    public static void loadLatestApps(ArrayList list) throws IOException, JSONException {
        String api = CloudCommandHandler.getApiAddress() + "app/list?time";

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1)
                return;

            for(int i = 0; i < app_list.length(); i++) {
                JSONObject app_info = app_list.getJSONObject(i);

                AppInfo appInfo = parseAppBrief(app_info);
                list.add(appInfo);
            }
        }
    }

    public static int searchApps(int page, String keyword, ArrayList<AppInfo> list) throws IOException, JSONException {
        int result = 0;

        String api = CloudCommandHandler.getApiAddress() + "app/list?keyword=" + URLEncoder.encode(String.valueOf(keyword)) + "&page=" + page;

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1)
                return -1;

            for(int i = 0; i < app_list.length(); i++) {
                JSONObject app_info = app_list.getJSONObject(i);

                AppInfo appInfo = parseAppBrief(app_info);
                list.add(appInfo);
            }
        }
        else
            result = 1;

        return result;
    }

    public static int loadAppsByPackage(int page, String keyword, ArrayList<AppInfo> list) throws IOException, JSONException {
        int result = 0;

        String api = CloudCommandHandler.getApiAddress() + "app/list?packagename=" + URLEncoder.encode(String.valueOf(keyword)) + "&page=" + page;

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1)
                return -1;

            for(int i = 0; i < app_list.length(); i++) {
                JSONObject app_info = app_list.getJSONObject(i);

                AppInfo appInfo = parseAppBrief(app_info);
                list.add(appInfo);
            }
        }
        else
            result = 1;

        return result;
    }

    public static int loadAppsByTag(ArrayList list, int page, int tagId) throws IOException, JSONException {
        int result = 0;
        String api = CloudCommandHandler.getApiAddress() + "app/list?tag=" + tagId + "&page=" + page;

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1)
                return -1;

            for(int i = 0; i < app_list.length(); i++) {
                JSONObject app_info = app_list.getJSONObject(i);

                AppInfo appInfo = parseAppBrief(app_info);
                list.add(appInfo);
            }
        }
        else
            result = 1;

        return result;
    }

    public static int loadAppsByUser(ArrayList list, int page, int userId) throws IOException, JSONException {
        int result = 0;
        String api = CloudCommandHandler.getApiAddress() + "app/list?userid=" + userId + "&page=" + page;

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1) {
                result = -1;
            } else {
                for(int i = 0; i < app_list.length(); i++) {
                    JSONObject app_info = app_list.getJSONObject(i);

                    AppInfo appInfo = parseAppBrief(app_info);
                    list.add(appInfo);
                }
            }
        }
        else
            result = 1;

        return result;
    }

    public static void loadAllApps(ArrayList list) throws IOException, JSONException {
        String api = CloudCommandHandler.getApiAddress() + "app/list";

        JSONObject json_data = HttpClient.getJson(api);
        if(json_data.optInt("code") != 0) {
            String msg = json_data.getString("code") + ":" + json_data.getString("msg");
            ToastHelper.showToast(SineMarket.appContext, msg);
        }
        if(!json_data.isNull("data")) {
            JSONObject data = json_data.getJSONObject("data");
            JSONArray app_list = data.getJSONArray("list");

            if(app_list.length() < 1) {
                return;
            }

            for(int i = 0; i < app_list.length(); i++) {
                JSONObject app_info = app_list.getJSONObject(i);

                AppInfo appInfo = parseAppBrief(app_info);
                list.add(appInfo);
            }
        }
    }

    public static int countUpdates(Context context) throws PackageManager.NameNotFoundException, IOException, JSONException {
        int count = 0;

        JSONObject r = checkUpdates(context);
        JSONArray need_update = r.getJSONArray("need_update");
        JSONArray ignored = new JSONArray(Prefs.getString("data_appupdate_ignore", "[]"));

        count = need_update.length();
        for(int i = 0; i < need_update.length(); i++) {
            JSONObject item = need_update.getJSONObject(i);

            StringBuilder version_brief = new StringBuilder();
            version_brief.append(item.getString("old_version_name")).append('(').append(item.getInt("old_version_code")).append(')');
            version_brief.append(" -> ");
            version_brief.append(item.getString("version_name")).append('(').append(item.getInt("version_code")).append(')');
            item.put("version_name", version_brief.toString());

            boolean isIgnored = false;
            for(int j = 0; j < ignored.length(); j++) {
                JSONObject check = ignored.getJSONObject(j);
                if(check.getString("package_name").equals(item.getString("package_name")) && check.getInt("version_code") == item.getInt("version_code")) {
                    isIgnored = true;
                    break;
                }
            }

            if(isIgnored)
                count--;
        }

        return count;
    }

    public static ArrayList getUpdateList(UpdateListActivity activity) throws PackageManager.NameNotFoundException, IOException, JSONException {
        ArrayList<AppInfo> list = null;

        JSONObject r = checkUpdates(activity);
        JSONArray need_update = r.getJSONArray("need_update");
        list = new ArrayList<AppInfo>();
        JSONArray ignored = new JSONArray(Prefs.getString("data_appupdate_ignore", "[]"));

        for(int i = 0; i < need_update.length(); i++) {
            JSONObject item = need_update.getJSONObject(i);

            item.put("app_version_type", item.getString("version_name"));

            StringBuilder version_brief = new StringBuilder();
            version_brief.append(item.getString("old_version_name")).append('(').append(item.getInt("old_version_code")).append(')');
            version_brief.append(" -> ");
            version_brief.append(item.getString("version_name")).append('(').append(item.getInt("version_code")).append(')');
            item.put("version_name", version_brief.toString());

            boolean isIgnored = false;
            for(int j = 0; j < ignored.length(); j++) {
                JSONObject check = ignored.getJSONObject(j);
                if(check.getString("package_name").equals(item.getString("package_name")) && check.getInt("version_code") == item.getInt("version_code")) {
                    isIgnored = true;
                    break;
                }
            }
            if(!isIgnored)
                list.add(parseAppBrief(item));
        }

        return list;
    }
}
