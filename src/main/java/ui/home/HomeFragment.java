/*
 * The home tab: onViewCreated binds the views, wires the click listeners and starts background
 * work that fetches the notice, counts pending updates and loads the random and latest app lists
 * into two RecyclerViews. That work runs on the IO launcher and posts back to the UI thread
 * through HomeTask, HomeDataTask, UiTask and SideTask, which read and write this fragment's public
 * fields directly. A first-run tutorial overlay pulses until the tab is shown again after being
 * hidden, and a carousel Timer, when one is set, is cancelled on destroy.
 */
package ui.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Timer;

import base.BaseActivity;
import app.model.AppInfo;
import app.model.ButtonItem;
import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.SineMarket;
import app.support.BackgroundLauncher;
import app.support.Prefs;
import app.ui.UiTask;

public class HomeFragment extends Fragment {
    public static final int DEFAULT_ID = 0;
    public final ArrayList<ButtonItem> appItems = new ArrayList<>();
    /**
     * Reassigned from a background thread by HomeDataTask kind 0; the UI-thread tasks bind
     * whichever list the field holds when they run.
     */
    public ArrayList<AppInfo> randomApps = new ArrayList<>();
    /**
     * Reassigned from a background thread by HomeDataTask kind 2, in the same way as randomApps.
     */
    public ArrayList<AppInfo> lastApps = new ArrayList<>();
    public RecyclerView randomAppList;
    public RecyclerView lastAppList;
    public View tutorialView;
    public MaterialCardView noticeCard;
    public TextView noticeText;
    public MaterialCardView tipCard;
    public MaterialCardView updateCard;
    /**
     * Stays null unless a timer is assigned; onDestroy cancels it only when set.
     */
    public Timer carouselTimer = null;
    /**
     * Set once the tutorial is dismissed or was already seen, so onHiddenChanged hides it and
     * writes the pref at most once.
     */
    public boolean tutorialShown = false;

    /**
     * An empty str hides the card even though it was just made visible; str must not be null,
     * which is why refresh turns a null tip into an empty string first.
     */
    public static void showTip(final HomeFragment homeFragment, final String str) {
        homeFragment.tipCard.setVisibility(View.VISIBLE);
        if (!str.isEmpty()) {
            ((TextView) homeFragment.tipCard.findViewById(R.id.tip_text)).setText(str);
            return;
        }
        homeFragment.tipCard.setVisibility(View.GONE);
    }

    /**
     * Carousel tick (UiTask kind 10): brings the tip card up to date with the market's latest tip
     * (SineMarket.tip, filled by UpdateChecker after the home tab was made). token is the login
     * state of the tick; the notice card is reloaded by the tick itself.
     */
    public static void refresh(HomeFragment homeFragment, String token) {
        // tipCard is assigned in onViewCreated, so a tick that fires before the view exists does
        // nothing.
        if (homeFragment.tipCard == null) {
            return;
        }
        showTip(homeFragment, SineMarket.tip == null ? "" : SineMarket.tip);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.noticeCard = (MaterialCardView) view.findViewById(R.id.notice_card);
        this.noticeText = (TextView) view.findViewById(R.id.notice_text);
        // HomeTask kind 1 fetches the notice JSON and posts UiTask kind 9 with its data object, or
        // with null when data is JSON null.
        BackgroundLauncher.launchIo(new HomeTask(this, 1));
        BackgroundLauncher.launchIo(new UiTask(8, this, view));
        this.randomAppList = (RecyclerView) view.findViewById(R.id.random_app_list);
        this.randomAppList.setHasFixedSize(true);
        // fails early when the fragment has no context
        requireContext();
        this.randomAppList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        this.lastAppList = (RecyclerView) view.findViewById(R.id.last_app_list);
        this.lastAppList.setHasFixedSize(true);
        requireContext();
        this.lastAppList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        // refresh_btn reloads the random list through HomeDataTask kind 0, while refresh_btn2 goes
        // through NoticeClickListener kind 0, which reloads the latest list through HomeDataTask
        // kind 2.
        view.findViewById(R.id.refresh_btn).setOnClickListener(new HomeClickListener(this, 0));
        view.findViewById(R.id.refresh_btn2).setOnClickListener(new NoticeClickListener(this, 0));
        view.findViewById(R.id.leaderboard_btn).setOnClickListener(new HomeClickListener(this, 1));
        this.tipCard = (MaterialCardView) view.findViewById(R.id.tip_card);
        this.tutorialView = view.findViewById(R.id.tutorial);
        this.updateCard = (MaterialCardView) view.findViewById(R.id.update_card);
        // Launched after updateCard is assigned, because HomeTask kind 0 may post HomeDataTask
        // kind 1, which writes into that card.
        BackgroundLauncher.launchIo(new HomeTask(this, 0));
        // The pref tutorial_home records that the overlay was dismissed; its default of false
        // shows the overlay on first run.
        if (!Prefs.getBoolean("tutorial_home", false)) {
            this.tutorialView.setVisibility(View.VISIBLE);
            ObjectAnimator hintAnimOb = ObjectAnimator.ofFloat(view.findViewById(R.id.tutorial_texts), "alpha", new float[]{0.96f, 0.66f});
            hintAnimOb.setDuration(900);
            hintAnimOb.setRepeatMode(ObjectAnimator.REVERSE);
            hintAnimOb.setRepeatCount(ObjectAnimator.INFINITE);
            hintAnimOb.start();
        } else {
            // The tutorial was already seen, so this flag stops onHiddenChanged from hiding it and writing the
            // pref again.
            this.tutorialShown = true;
        }
        // Both list loads start last, after randomAppList and lastAppList are assigned, because
        // each first posts a task that sets an adapter on its list.
        BackgroundLauncher.launchIo(new HomeDataTask(this, 0));
        BackgroundLauncher.launchIo(new HomeDataTask(this, 2));
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the tab becomes visible; tutorialView is null if this fires before
        // onViewCreated.
        if (!hidden && this.tutorialView != null && !this.tutorialShown) {
            this.tutorialView.setVisibility(View.GONE);
            Prefs.setBoolean("tutorial_home", true);
            this.tutorialShown = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code the update-list button uses, so returning from that screen
        // recounts pending updates.
        if (requestCode == 20) {
            BackgroundLauncher.launchIo(new HomeTask(this, 0));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a BaseActivity or the cast throws ClassCastException; its
        // roundScreen flag picks the round layout.
        return ((BaseActivity) requireActivity()).roundScreen ? inflater.inflate(R.layout.round_fragment_home, container, false) : inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onDestroy() {
        // Cancelling stops further carousel ticks, which post work through this fragment's
        // activity.
        Timer timer = this.carouselTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.mCalled = true;
    }
}
