// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.Widget;

public final class WidgetMeasure {
    /** Input (behaviors 1 fixed, 2 wrap; sizes) and output of one measure. */
    public static final class Measure {
        public int horizontalBehavior;
        public int verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public boolean measuredHasBaseline;
        public int measuredBaseline;
    }

    /** Sizes a widget (ConstraintLayout.Measurer measures its views). */
    public interface Measurer {
        void measure(Widget widget, Measure measure);
    }
}
