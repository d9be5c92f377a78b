/*
 * Keeps a tab strip, a pager and the title bar in step. onCreate inflates the layout and listens
 * for page changes. onPostCreate runs after the subclass's onCreate has filled tabTitles, and it
 * builds the tabs. Tab clicks and page swipes both end in selectTab, the one place that marks the
 * current tab and sets the title. Titles changed later need buildTabs called again.
 */
package base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.CustomViewpager;

/**
 * A screen of tabs over a pager. Subclasses set tabTitles and the pager's adapter in onCreate; the
 * tab strip is built after onCreate, one tab per title. A tab click shows its page, and the title
 * bar shows the title of the page in view.
 */
public class TabActivity extends BaseActivity {

    /**
     * Empty by default: with no titles, no tabs are built and no title is set.
     */
    public String[] tabTitles = new String[0];
    public CustomViewpager viewPager;
    public LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        this.tabs = (LinearLayout) findViewById(R.id.tabs);
        this.viewPager = (CustomViewpager) findViewById(R.id.viewpager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        buildTabs();
    }

    public void buildTabs() {
        // Cleared first so a second call rebuilds the strip rather than doubling it.
        this.tabs.removeAllViews();
        for (int i = 0; i < this.tabTitles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(this.tabTitles[i]);
            tab.setGravity(Gravity.CENTER);
            // 10 dp, truncated: at density 1.5 the tab gets 15 px above and below and 7 px at each
            // side.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad / 2, pad, pad / 2, pad);
            // Width 0 with weight 1 splits the strip equally among the tabs.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                    // The pager's listener may call selectTab again for the same position; the
                    // call only sets state, so repeating it is harmless.
                    selectTab(index);
                }
            });
            this.tabs.addView(tab);
        }
        selectTab(this.viewPager.getCurrentItem());
    }

    /**
     * Marks tab position as the current one and shows its title.
     */
    public void selectTab(int position) {
        for (int i = 0; i < this.tabs.getChildCount(); i++) {
            View tab = this.tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1.0f : 0.6f);
        }
        // The bounds check covers a position with no title, such as a pager holding more pages
        // than tabTitles.
        if (position >= 0 && position < this.tabTitles.length) {
            setToolbarTitle(this.tabTitles[position]);
        }
    }
}
