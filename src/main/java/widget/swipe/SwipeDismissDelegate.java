package widget.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SwipeDismissDelegate implements AccessibilityViewCommand {

  public final SwipeDismissBehavior swipeBehavior;

  public SwipeDismissDelegate(SwipeDismissBehavior swipeBehavior) {
    this.swipeBehavior = swipeBehavior;
  }

  @Override
  public final boolean perform(View view) {
    // When canSwipeDismissView(view) is false, the view is left untouched and false is returned.
    if (swipeBehavior.canSwipeDismissView(view)) {
      boolean isRtl = ViewCompat.Api17Impl.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
      int direction = swipeBehavior.swipeDirection;
      // The view is shifted by its full width, and the offset is negated when swipeDirection is 0
      // under RTL or 1 under LTR.
      boolean dismissToStart =
          (direction == 0 && isRtl) || (direction == 1 && !isRtl);
      int offset = view.getWidth();
      if (dismissToStart) {
        offset = -offset;
      }

      ViewCompat.offsetLeftAndRight(view, offset);
      view.setAlpha(0f);
      if (swipeBehavior.listener != null) {
        swipeBehavior.listener.onDismiss(view);
      }

      return true;
    }

    return false;
  }
}
