/*
 * Second click handler for the account tab, where the id given at construction picks a screen to
 * open from MineFragment. Ids 0 to 2 use plain startActivity, while id 3, id 4 and any other id
 * use startActivityForResult with request code 0. Because MineFragment.onActivityResult does not
 * check the code, each of those returns makes the fragment re-read the login state.
 */
package ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import moye.sinemarket.cxkcxkckx.activity.AboutActivity;
import moye.sinemarket.cxkcxkckx.activity.LocalActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;
import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int id;
    public final MineFragment fragment;

    public NavClickListener(MineFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), AboutActivity.class));
                return;
            }
            case 1: {
                Fragment fragment = this.fragment;
                // Unlike the home tab's update button, this opens the update list without a
                // result, so the home tab's update count is not rechecked on return.
                fragment.startActivity(new Intent(fragment.requireContext(), UpdateListActivity.class));
                return;
            }
            case 2: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), LocalActivity.class));
                return;
            }
            case 3: {
                Fragment fragment = this.fragment;
                // Request code 0 is shared by every for-result screen here, and MineFragment does
                // not tell them apart.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), RegisterActivity.class), 0);
                return;
            }
            case 4: {
                Fragment fragment = this.fragment;
                fragment.startActivityForResult(new Intent(fragment.requireContext(), LoginHistoryActivity.class), 0);
                return;
            }
            default: {
                Fragment fragment = this.fragment;
                // Any id other than 0 through 4 opens the profile editor.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), UserEditActivity.class), 0);
                return;
            }
        }
    }
}
