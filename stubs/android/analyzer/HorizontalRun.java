// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.Widget;

public class HorizontalRun extends WidgetRun {
    public HorizontalRun(Widget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        applyAnchors(widget.left, widget.right, widget.getWidth());
    }
}
