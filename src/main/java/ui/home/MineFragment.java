/*
 * The account tab: it inflates a round or regular layout, wires its buttons to two listener
 * classes, and shows the user card in a logged-out or logged-in state depending on whether a token
 * is stored in Prefs. refreshLoginState applies that state; it is called from onViewCreated, after
 * a logout, and whenever an activity started for a result returns. The logged-in branch shows
 * placeholder text and launches LoadTask kind 18 on the IO launcher.
 */
package ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;

import base.BaseActivity;
import moye.sinemarket.cxkcxkckx.R;
import app.listener.LoadTask;
import app.support.BackgroundLauncher;
import app.support.Prefs;

public class MineFragment extends Fragment {
    public static final int DEFAULT_ID = 0;
    /**
     * Flipped by each logout tap in MineActionListener kind 3; true means the next tap logs out.
     */
    public boolean logoutConfirmed = false;
    /**
     * Assigned in onViewCreated; refreshLoginState reads all three, so it must not run before the
     * view is created.
     */
    public MaterialCardView userCard;
    public MaterialCardView registerButton;
    public LinearLayout loggedInLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ((BaseActivity) requireActivity()).roundScreen ? inflater.inflate(R.layout.round_fragment_mine, container, false) : inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.setting_btn).setOnClickListener(new MineActionListener(this, 0));
        // MineActionListener and NavClickListener each number their own actions, so the same id
        // means a different action in each class.
        view.findViewById(R.id.about_btn).setOnClickListener(new NavClickListener(this, 0));
        view.findViewById(R.id.exit_btn).setOnClickListener(new MineActionListener(this, 1));
        view.findViewById(R.id.update_list_btn).setOnClickListener(new NavClickListener(this, 1));
        view.findViewById(R.id.help_btn).setOnClickListener(new MineActionListener(this, 2));
        view.findViewById(R.id.local_btn).setOnClickListener(new NavClickListener(this, 2));
        this.userCard = (MaterialCardView) view.findViewById(R.id.user_card);
        this.registerButton = (MaterialCardView) view.findViewById(R.id.register_btn);
        this.loggedInLayout = (LinearLayout) view.findViewById(R.id.logIn);
        ((MaterialCardView) view.findViewById(R.id.logout_btn)).setOnClickListener(new MineActionListener(this, 3));
        // Called last, after the card, register button and layout fields are assigned.
        refreshLoginState();
    }

    public final void refreshLoginState() {
        // A missing or empty token means logged out; only the stored string is checked, not
        // whether the server still accepts it.
        if (Prefs.getString("token", "").isEmpty()) {
            // Listeners are set again on each call, so the register button and user card open
            // register and login only while logged out.
            this.registerButton.setOnClickListener(new NavClickListener(this, 3));
            this.userCard.setOnClickListener(new MineActionListener(this, 4));
            this.registerButton.setVisibility(View.VISIBLE);
            this.loggedInLayout.setVisibility(View.GONE);
            ((TextView) this.userCard.findViewById(R.id.user_name)).setText("未登录");
            ((TextView) this.userCard.findViewById(R.id.user_desc)).setText("点击登录账号");
            Context context = requireContext();
            // Loads the bundled default avatar through Glide with a circle crop; the logged-in
            // branch does not set the avatar here.
            com.bumptech.glide.Glide.getRetriever(context).get(context).asDrawable().load(R.drawable.default_avatar).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageFilterView) this.userCard.findViewById(R.id.user_avatar));
            return;
        }
        this.registerButton.setVisibility(View.GONE);
        this.loggedInLayout.setVisibility(View.VISIBLE);
        ((TextView) this.userCard.findViewById(R.id.user_name)).setText("加载中...");
        ((TextView) this.userCard.findViewById(R.id.user_desc)).setText("");
        // NavClickListener ids 4 and 5 open their screens for a result, so returning from login
        // history or profile edit runs refreshLoginState again.
        this.loggedInLayout.findViewById(R.id.login_history_btn).setOnClickListener(new NavClickListener(this, 4));
        this.loggedInLayout.findViewById(R.id.report_list_btn).setOnClickListener(new MineActionListener(this, 5));
        this.loggedInLayout.findViewById(R.id.edit_btn).setOnClickListener(new NavClickListener(this, 5));
        this.loggedInLayout.findViewById(R.id.mine_reply_btn).setOnClickListener(new MineActionListener(this, 6));
        BackgroundLauncher.launchIo(new LoadTask(18, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request and result code refreshes the state, so returning from login, register,
        // login history or profile edit re-reads the token.
        refreshLoginState();
    }
}
