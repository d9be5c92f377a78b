/*
 * Handles clicks on the app detail screen for a fixed action code. Code 0 opens the app icon in an
 * image viewer, code 1 opens the uploader's profile through userId, and any other value opens a
 * share screen. Each branch reads the fragment's appInfo when the click happens.
 */
package app.detail;

import android.content.Intent;
import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.ImageActivity;
import moye.sinemarket.cxkcxkckx.activity.ShareActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

public final class DetailClickListener implements View.OnClickListener
{
    public final int actionType;

    public final AppInfoFragment fragment;

    public DetailClickListener(AppInfoFragment fragment, int actionType)
    {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        AppInfoFragment aif;
        Intent intent;
        switch (actionType)
        {
            case 0:
                aif = fragment;
                intent = new Intent(aif.requireContext(), ImageActivity.class);
                intent.putExtra("img_url", aif.appInfo.iconUrl);
                aif.startActivity(intent);
                return;
            case 1:
                aif = fragment;
                intent = new Intent(aif.requireContext(), UserInfoActivity.class);
                // userId is the uploader, which is a separate field from the auditUserId used by
                // AppActionClickListener.
                intent.putExtra("userid", aif.appInfo.userId);
                aif.startActivity(intent);
                return;
            // Any code other than 0 and 1 shares, so an unexpected value still opens a screen.
            default:
                aif = fragment;
                intent = new Intent(aif.requireContext(), ShareActivity.class);
                intent.putExtra("text", aif.appInfo.appName + " - 弦应用商店");
                // The share path is built from the app id, so id 42 gives "app/42".
                intent.putExtra("path", "app/" + aif.appInfo.id);
                aif.startActivity(intent);
                return;
        }
    }
}
