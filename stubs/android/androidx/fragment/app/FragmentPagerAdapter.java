// Stand-in for androidx.fragment (not served by any registry here): only the members this app calls.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose pages are fragments. Each page's fragment is added to the manager once, with
 * the pager as its container; the page in front is shown and the others are marked hidden.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    public final FragmentManager manager;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    /** The fragment for the page at this position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (!fragment.mAdded) {
            this.manager.add(container, fragment, "android:switcher:" + container.getId() + ":" + position);
        } else if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        if (fragment != this.primary && this.primary != null) {
            fragment.setHidden(true);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment stays added and keeps its view here; the library detaches it in a
        // transaction, which destroys its view.
        View view = ((Fragment) object).getView();
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == this.primary) {
            return;
        }
        // The library marks the front page with menu visibility and the user-visible hint or a max
        // lifecycle, not with the hidden flag used here.
        for (int i = 0; i < getCount(); i++) {
            Fragment page = getItem(i);
            if (page != fragment && page.mAdded) {
                page.setHidden(true);
            }
        }
        this.primary = fragment;
        fragment.setHidden(false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
