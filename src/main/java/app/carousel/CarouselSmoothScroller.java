package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends o_2 {

    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    /**
     * Returns null while layoutManager.v is unset. Otherwise x is G0 for the target minus q, and y
     * is always 0, so only the horizontal axis carries a direction.
     */
    @Override
    public PointF a(int targetPosition) {
        com.google.android.material.carousel.b_2 carouselOrientationHelper = this.layoutManager.v;
        if (carouselOrientationHelper == null) {
            return null;
        } else {
            int firstItem = targetPosition;
            float firstItemPos = this.layoutManager.G0(carouselOrientationHelper.a, firstItem);
            float direction = firstItemPos - this.layoutManager.q;
            return new PointF(direction, 0.0F);
        }
    }

    @Override
    public int f(View targetView, int snapPreference) {
        // Sign is the opposite of a(): q minus G0. The int cast truncates toward zero, so 12.7
        // gives 12 and -12.7 gives -12.
        float gap = layoutManager.G0(layoutManager.v.a, RecyclerView.m.G(targetView));
        return (int) (layoutManager.q - gap);
    }

}
