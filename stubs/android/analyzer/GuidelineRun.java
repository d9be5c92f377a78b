// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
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
        int position = ((Guideline) widget).guideBegin;
        start.resolve(position);
        end.resolve(position);
        dimension.resolve(0);
    }
}
