// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.Widget;

/** Also holds the baseline, baselineDimension below the top, for widgets that have one. */
public class VerticalRun extends WidgetRun {
    public DependencyNode baseline = new DependencyNode(this);
    public DimensionNode baselineDimension;

    public VerticalRun(Widget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        super.clear();
        baseline.clear();
        baselineDimension = null;
    }

    @Override
    public void apply() {
        applyAnchors(widget.top, widget.bottom, widget.getHeight());
        if (widget.hasBaseline) {
            baselineDimension = new DimensionNode(this);
            link(baseline, start, 0);
            baseline.dimension = baselineDimension;
            baseline.dependencies.add(baselineDimension);
            baselineDimension.dependents.add(baseline);
        }
    }
}
