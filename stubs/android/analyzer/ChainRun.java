// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import java.util.ArrayList;

import widgets.Anchor;
import widgets.Widget;

/**
 * The widgets of one chain (linked both ways side to side) along orientation 0 (horizontal) or 1,
 * as one run from the head's start side to the tail's end side.
 */
public class ChainRun extends WidgetRun {
    public final int orientation;
    public final ArrayList<Widget> widgets = new ArrayList<>();

    public ChainRun(int orientation, Widget widget) {
        super(widget);
        this.orientation = orientation;
        Widget head = widget;
        for (Widget previous = neighbour(head, true); previous != null && previous != widget; previous = neighbour(previous, true)) {
            head = previous;
        }
        for (Widget member = head; member != null && !widgets.contains(member); member = neighbour(member, false)) {
            widgets.add(member);
            if (orientation == 0 && member.horizontalChainRun == null) {
                member.horizontalChainRun = this;
            } else if (orientation == 1 && member.verticalChainRun == null) {
                member.verticalChainRun = this;
            }
        }
    }

    private Anchor side(Widget member, boolean startSide) {
        if (orientation == 0) {
            return startSide ? member.left : member.right;
        }
        return startSide ? member.top : member.bottom;
    }

    /** The widget linked back on that side, or null. */
    private Widget neighbour(Widget member, boolean startSide) {
        Anchor anchor = side(member, startSide);
        return anchor.target != null && anchor.target.target == anchor ? anchor.target.owner : null;
    }

    /**
     * Only the chain's outer ends are linked and the members get no placement here, while
     * ConstraintLayout's ChainRun also spreads or packs them by chain style and weights.
     */
    @Override
    public void apply() {
        Anchor head = side(widgets.get(0), true);
        Anchor tail = side(widgets.get(widgets.size() - 1), false);
        if (head.target != null) {
            link(start, nodeOf(head.target), head.margin);
        }
        if (tail.target != null) {
            link(end, nodeOf(tail.target), -tail.margin);
        }
    }

    /** The members' sizes plus the margins between them. */
    @Override
    public long getWrapDimension() {
        long size = 0;
        for (int i = 0; i < widgets.size(); i++) {
            Widget member = widgets.get(i);
            size += (orientation == 0 ? member.horizontalRun : member.verticalRun).getWrapDimension();
            if (i > 0) {
                size += side(member, true).margin;
            }
            if (i < widgets.size() - 1) {
                size += side(member, false).margin;
            }
        }
        return size;
    }
}
