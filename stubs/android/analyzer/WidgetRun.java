// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import widgets.Anchor;
import widgets.Widget;

/**
 * A widget along one axis: its start and end positions and its size. apply() links the nodes to
 * the nodes of the sides its anchors are connected to.
 */
public abstract class WidgetRun implements Dependency {
    public final Widget widget;
    public RunGroup runGroup;
    public DependencyNode start = new DependencyNode(this);
    public DependencyNode end = new DependencyNode(this);
    public DimensionNode dimension = new DimensionNode(this);
    public int dimensionBehavior;
    public int matchConstraintsType;

    public WidgetRun(Widget widget) {
        this.widget = widget;
    }

    public void clear() {
        runGroup = null;
        start.clear();
        end.clear();
        dimension.clear();
    }

    public abstract void apply();

    /** The size if known, else the measured wrap size. */
    public long getWrapDimension() {
        return dimension.resolved ? dimension.value : dimension.wrapValue;
    }

    /** With both sides placed, a match-constraints size is the space between them. */
    @Override
    public void update(Dependency node) {
        if (start.resolved && end.resolved && dimensionBehavior == 3 && !dimension.resolved) {
            dimension.resolve(end.value - start.value);
        }
    }

    /** The node of the side anchor stands for. */
    public static DependencyNode nodeOf(Anchor anchor) {
        WidgetRun run = anchor.type < 2 ? anchor.owner.horizontalRun : anchor.owner.verticalRun;
        return anchor.type % 2 == 0 ? run.start : run.end;
    }

    /** node sits offset away from target. */
    protected static void link(DependencyNode node, DependencyNode target, int offset) {
        node.offset = offset;
        node.dependencies.add(target);
        target.dependents.add(node);
    }

    /** node sits multiplier times the size away from from. */
    protected final void linkDimension(DependencyNode node, DependencyNode from, int multiplier) {
        link(node, from, 0);
        node.dimension = dimension;
        node.multiplier = multiplier;
        node.dependencies.add(dimension);
        dimension.dependents.add(node);
    }

    /** Links start and end to the connected sides; an unconnected side follows the other by the size. */
    protected final void applyAnchors(Anchor startAnchor, Anchor endAnchor, int size) {
        if (dimensionBehavior == 1) {
            dimension.resolve(size);
        }
        if (startAnchor.target != null) {
            link(start, nodeOf(startAnchor.target), startAnchor.margin);
        }
        if (endAnchor.target != null) {
            link(end, nodeOf(endAnchor.target), -endAnchor.margin);
        }
        if (startAnchor.target != null && endAnchor.target == null) {
            linkDimension(end, start, 1);
        } else if (startAnchor.target == null && endAnchor.target != null) {
            linkDimension(start, end, -1);
        } else if (startAnchor.target != null) {
            start.dependents.add(this);
            end.dependents.add(this);
        }
    }
}
