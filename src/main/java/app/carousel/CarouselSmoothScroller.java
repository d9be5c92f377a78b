package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.carousel.CarouselOrientationHelper;

public final class CarouselSmoothScroller extends LinearSmoothScroller {

    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    /**
     * Returns null while layoutManager.orientationHelper is unset. Otherwise x is the target's scroll
     * offset minus scrollOffset, and y is always 0, so only the horizontal axis carries a direction.
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        CarouselOrientationHelper carouselOrientationHelper = this.layoutManager.orientationHelper;
        if (carouselOrientationHelper == null) {
            return null;
        } else {
            float firstItemPos = this.layoutManager.getScrollOffsetForPosition(carouselOrientationHelper.start, targetPosition);
            float direction = firstItemPos - this.layoutManager.scrollOffset;
            return new PointF(direction, 0.0F);
        }
    }

    @Override
    public int calculateDxToMakeVisible(View targetView, int snapPreference) {
        // Sign is the opposite of computeScrollVectorForPosition: scrollOffset minus the target's
        // offset. The int cast truncates toward zero, so 12.7 gives 12 and -12.7 gives -12.
        float gap = layoutManager.getScrollOffsetForPosition(layoutManager.orientationHelper.start, RecyclerView.LayoutManager.getPosition(targetView));
        return (int) (layoutManager.scrollOffset - gap);
    }

}
