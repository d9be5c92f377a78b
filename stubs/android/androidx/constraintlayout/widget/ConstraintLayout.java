// Stand-in for androidx.constraintlayout (not served by any registry here): only the members this app calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import analyzer.WidgetMeasure;
import widgets.Widget;

/**
 * A layout container; children are placed as in a FrameLayout (no constraint solving).
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measurer for the layout analyzer: a fixed behavior (1) gets the given dimension, a wrapping
     * one (2) keeps the widget's own size; no baseline.
     */
    public static class Measurer implements WidgetMeasure.Measurer {
        public Measurer(ConstraintLayout layout) {
        }

        @Override
        public void measure(Widget widget, WidgetMeasure.Measure measure) {
            // Unlike the library measurer, no child view is measured here: behavior 2 keeps the
            // widget's current size and every other behavior takes the given dimension.
            measure.measuredWidth = Math.max(measure.horizontalBehavior == 2 ? widget.getWidth() : measure.horizontalDimension, 0);
            measure.measuredHeight = Math.max(measure.verticalBehavior == 2 ? widget.getHeight() : measure.verticalDimension, 0);
            measure.measuredBaseline = 0;
            measure.measuredHasBaseline = false;
        }
    }
}
