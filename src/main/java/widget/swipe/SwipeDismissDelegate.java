package widget.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import i0.b0_2;

import j0.k_2;

public final class SwipeDismissDelegate implements k_2 {

  public final SwipeDismissBehavior swipeBehavior;

  public SwipeDismissDelegate(SwipeDismissBehavior swipeBehavior) {
    this.swipeBehavior = swipeBehavior;
  }

  @Override
  public final boolean a(View view) {
    // When canSwipeDismissView(view) is false, the view is left untouched and false is returned.
    if (swipeBehavior.canSwipeDismissView(view)) {
      boolean isRtl = b0_2.e_2.d(view) == 1;
      int direction = swipeBehavior.swipeDirection;
      // The view is shifted by its full width, and the offset is negated when swipeDirection is 0
      // under RTL or 1 under LTR.
      boolean dismissToStart =
          (direction == 0 && isRtl) || (direction == 1 && !isRtl);
      int offset = view.getWidth();
      if (dismissToStart) {
        offset = -offset;
      }

      b0_2.o(view, offset);
      view.setAlpha(0f);
      if (swipeBehavior.listener != null) {
        swipeBehavior.listener.onDismiss(view);
      }

      return true;
    }

    return false;
  }
}
