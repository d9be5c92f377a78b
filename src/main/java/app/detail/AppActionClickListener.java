/*
 * Handles clicks on the action buttons of an app detail screen. Each instance is bound to one
 * fragment and a fixed action code. On a click it builds an Intent from the fragment's appInfo and
 * starts it through the fragment. The report action first checks for a stored login token.
 */
package app.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.support.Prefs;

import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppReportActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/**
 * The action depends on actionType. 0 lists downloads, 1 opens the auditor's page, and 2 reports
 * the app. Any other value asks the system to uninstall it.
 */
public final class AppActionClickListener implements View.OnClickListener
{
    /**
     * The action code is fixed at construction, so one listener instance is needed per button.
     */
    public final int actionType;

    public final AppInfoFragment fragment;

    public AppActionClickListener(AppInfoFragment fragment, int actionType)
    {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View parent)
    {
        AppInfoFragment aif;
        Intent intent;
        switch (actionType)
        {
            case 0:
                aif = fragment;
                // requireContext needs the fragment to be attached, which holds while it is
                // receiving clicks.
                intent = new Intent(aif.requireContext(), AppDownloadListActivity.class);
                intent.putExtra("appid", aif.appInfo.id);
                aif.startActivity(intent);
                break;
            case 1:
                aif = fragment;
                intent = new Intent(aif.requireContext(), UserInfoActivity.class);
                // Uses auditUserId, the auditor, a separate field from the uploader opened by
                // DetailClickListener.
                intent.putExtra("userid", aif.appInfo.auditUserId);
                aif.startActivity(intent);
                break;
            case 2:
                aif = fragment;
                // A missing token falls back to the empty string, so an absent entry is treated
                // the same as being logged out.
                String str = Prefs.getString("token", "");
                // Reporting requires a logged-in user
                if (str.isEmpty())
                    ToastHelper.showToast(aif.requireContext(), "登录后才可举报");
                else
                {
                    intent = new Intent(aif.requireContext(), AppReportActivity.class);
                    intent.putExtra("appid", aif.appInfo.id);
                    intent.putExtra("app_name", aif.appInfo.appName);
                    // The version is shown as name and code together, for example versionName 1.2
                    // with versionCode 12 gives "1.2(12)".
                    intent.putExtra("app_version", aif.appInfo.versionName + "(" + aif.appInfo.versionCode + ")");
                    intent.putExtra("app_icon", aif.appInfo.iconUrl);
                    aif.startActivity(intent);
                }
                // Returning here ends the click exactly as break does in the other cases.
                return;
            // This covers every code other than 0, 1 and 2, including negative ones.
            default:
                aif = fragment;
                intent = new Intent(Intent.ACTION_DELETE);
                // A "package:" URI with ACTION_DELETE asks the system to uninstall the app named
                // by appInfo.packageName.
                intent.setData(Uri.parse("package:" + aif.appInfo.packageName));
                aif.startActivity(intent);
        }
    }
}
