// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.Guideline;
import widgets.Widget;

/** A guideline sits at its fixed distance from the layout's start, with no size. */
public class GuidelineRun extends WidgetRun {
    public GuidelineRun(Widget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        // Only guideBegin counts; ConstraintLayout also places guidelines by end or percent.
        int position = ((Guideline) widget).guideBegin;
        start.resolve(position);
        end.resolve(position);
        dimension.resolve(0);
    }
}
