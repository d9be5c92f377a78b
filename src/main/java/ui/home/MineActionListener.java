/*
 * Click handler for the account tab, keyed by the id given at construction: most ids open another
 * screen, one finishes the host activity, and one logs out after a confirming second tap. Logging
 * out revokes the stored token on the IO launcher, clears it from Prefs and redraws the tab
 * through MineFragment.refreshLoginState. The confirm state lives in the fragment's
 * logoutConfirmed field, not here, because a new listener is made each time the buttons are wired.
 */
package ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import moye.sinemarket.cxkcxkckx.activity.HelpActivity;
import moye.sinemarket.cxkcxkckx.activity.SettingsActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;
import app.support.BackgroundLauncher;
import app.support.Prefs;
import app.support.ToastHelper;

public final class MineActionListener implements View.OnClickListener {
    public final int id;
    public final MineFragment fragment;

    public MineActionListener(MineFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), SettingsActivity.class));
                return;
            }
            case 1: {
                Fragment fragment = this.fragment;
                // Finishes the whole hosting activity, not just this tab.
                fragment.requireActivity().finish();
                return;
            }
            case 2: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), HelpActivity.class));
                return;
            }
            case 3: {
                MineFragment fragment = this.fragment;
                // logout needs a second tap to confirm
                if (!fragment.logoutConfirmed) {
                    ToastHelper.showToast(fragment.requireContext(), "再点一次退出登录");
                } else {
                    // Must be constructed before the token pref is cleared two lines below, since
                    // the task reads the token when it is made.
                    BackgroundLauncher.launchIo(new TokenRevokeTask());
                    // The success toast appears at once, without waiting for the revoke call; a
                    // failed revoke is only logged.
                    ToastHelper.showToast(fragment.requireContext(), "退出登录成功");
                    // An empty token is what refreshLoginState treats as logged out.
                    Prefs.putString("token", "");
                    fragment.refreshLoginState();
                }
                // The flag flips on every tap: the first tap sets it, the logout clears it, so each
                // logout asks again.
                fragment.logoutConfirmed = !fragment.logoutConfirmed;
                return;
            }
            case 4: {
                Fragment fragment = this.fragment;
                // Opened for a result so MineFragment.onActivityResult re-reads the login state
                // when login returns; it does not check request code 0.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), LoginActivity.class), 0);
                return;
            }
            case 5: {
                Fragment fragment = this.fragment;
                Intent intent = new Intent(fragment.requireContext(), MyReportActivity.class);
                // Started through the context, not the fragment, so MineFragment gets no result
                // and does not refresh on return.
                fragment.requireContext().startActivity(intent);
                return;
            }
            default: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), MyReplyActivity.class));
                return;
            }
        }
    }
}
