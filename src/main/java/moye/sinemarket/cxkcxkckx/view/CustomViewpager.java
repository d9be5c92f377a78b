/*
 * Adds setHeight, which changes only the pager's layout height; a pager with no layout params yet
 * gets new ones at match-parent width.
 */
package moye.sinemarket.cxkcxkckx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose height can be set from code (the home banners size it to the image's ratio).
 */
public class CustomViewpager extends ViewPager {

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // setLayoutParams applies the new params and requests a new layout.
        setLayoutParams(params);
    }
}
