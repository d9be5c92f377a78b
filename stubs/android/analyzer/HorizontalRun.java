// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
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
