// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
package analyzer;

/** The size of a run; wrapValue is the measured wrap size while the size itself is unresolved. */
public class DimensionNode extends DependencyNode {
    public int wrapValue;

    public DimensionNode(WidgetRun run) {
        super(run);
    }
}
