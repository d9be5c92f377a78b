// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

import java.util.ArrayList;
import java.util.HashSet;

/** Runs connected to each other along one axis, first found from firstRun. */
public class RunGroup {
    public final WidgetRun firstRun;
    public final ArrayList<WidgetRun> runs = new ArrayList<>();

    public RunGroup(WidgetRun firstRun) {
        this.firstRun = firstRun;
    }

    /**
     * Furthest position reached going forward from node placed at position: each linked node adds
     * its offset, and a run's start leads to its end one wrap size further, and past that by the
     * end's margin.
     */
    public static long traverseStart(DependencyNode node, long position) {
        return traverse(node, position, 1, new HashSet<>());
    }

    /** The same going backward from an end node: the lowest (most negative) position reached. */
    public static long traverseEnd(DependencyNode node, long position) {
        return -traverse(node, -position, -1, new HashSet<>());
    }

    private static long traverse(DependencyNode node, long position, int sign, HashSet<DependencyNode> path) {
        if (!path.add(node)) {
            return position;
        }
        long furthest = position;
        WidgetRun run = node.owner;
        for (Object dependent : node.dependents) {
            if (dependent instanceof DependencyNode && ((DependencyNode) dependent).owner != run) {
                DependencyNode next = (DependencyNode) dependent;
                furthest = Math.max(furthest, traverse(next, position + sign * (long) next.offset, sign, path));
            }
        }
        DependencyNode other = sign > 0 ? run.end : run.start;
        if (node == (sign > 0 ? run.start : run.end)) {
            furthest = Math.max(furthest, traverse(other, position + run.getWrapDimension(), sign, path));
            // the run's far side also keeps its own margin to whatever it is attached to
            furthest = Math.max(furthest, position + run.getWrapDimension() - sign * (long) other.offset);
        }
        path.remove(node);
        return furthest;
    }
}
