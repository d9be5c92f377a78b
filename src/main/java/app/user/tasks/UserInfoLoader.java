/*
 * Loads data for UserInfoActivity off the UI thread. Mode 0 fetches the profile for the activity's
 * userId. It closes the screen when none comes back and otherwise posts it as ActivityRunnable
 * kind 9. Any other mode appends the next page of that user's apps into the activity's own apps
 * list, using and then advancing activity.page. The result then goes to ListUpdateTask kind 3 on
 * the UI thread.
 */
package app.user.tasks;

import app.model.UserInfo;

import app.listener.ActivityRunnable;
import app.listener.ListUpdateTask;
import app.market.MarketApi;
import app.support.ToastHelper;
import app.ui.ColorUtils;

import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

public final class UserInfoLoader implements Runnable {
    public final int mode;
    public final UserInfoActivity activity;

    /**
     * activity supplies userId, page and the apps list, which the paging branch reads and changes
     * in place.
     */
    public UserInfoLoader(UserInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UserInfoActivity activity1 = this.activity;

                try {
                    UserInfo userInfo = ColorUtils.getUserInfo(activity1.userId);
                    // A null result means the id matched no user, so the screen closes after the
                    // toast.
                    if (userInfo == null) {
                        ToastHelper.showToast(activity1, "用户不存在");
                        activity1.finish();
                    } else {
                        activity1.runOnUiThread(new ActivityRunnable(activity1, userInfo, 9));
                    }
                } catch (Exception e) {
                    // In mode 0 an exception is only printed. The screen stays open and no profile
                    // is posted.
                    e.printStackTrace();
                }
                break;
            default:
                UserInfoActivity activity2 = this.activity;

                // Load the next page of this user's apps
                try {
                    // The size is taken before loadAppsByUser appends to the same list. For
                    // example, 20 here with a page of 15 items leaves the list at 35, and 20 marks
                    // where the new items begin.
                    int prev = activity2.apps.size();
                    // The page counter advances only after a load, so a failed page is retried on
                    // the next call.
                    int loadResult = MarketApi.loadAppsByUser(activity2.apps, activity2.page, activity2.userId);
                    // The page counter advances only after loadAppsByUser returns without an
                    // exception.
                    activity2.page++;
                    activity2.runOnUiThread(new ListUpdateTask(activity2, loadResult, prev, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load (result 1) only clears the loading flag and the spinner.
                    ToastHelper.showToast(activity2, "加载失败");
                    // A prev of 0 is passed because no items were added.
                    activity2.runOnUiThread(new ListUpdateTask(activity2, 1, 0, 3));
                }
                break;
        }
    }
}
