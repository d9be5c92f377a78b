// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

/** The size of a run; wrapValue is the measured wrap size while the size itself is unresolved. */
public class DimensionNode extends DependencyNode {
    public int wrapValue;

    public DimensionNode(WidgetRun run) {
        super(run);
    }
}
