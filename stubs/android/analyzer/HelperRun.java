// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.HelperWidget;
import widgets.Widget;

/** A barrier: placed at the furthest right side of its widgets once all of them are placed. */
public class HelperRun extends WidgetRun {
    public HelperRun(Widget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        start.isDirect = true;
        for (Widget member : ((HelperWidget) widget).widgets) {
            link(start, member.horizontalRun.end, 0);
        }
    }

    /**
     * Every barrier takes its widgets' furthest right side, while ConstraintLayout barriers follow
     * their type and margin.
     */
    @Override
    public void update(Dependency node) {
        int position = Integer.MIN_VALUE;
        for (Object dependency : start.dependencies) {
            position = Math.max(position, ((DependencyNode) dependency).value);
        }
        start.resolve(position);
        end.resolve(position);
    }
}
