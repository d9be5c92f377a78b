// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package analyzer;

/** Something told when a node it follows is resolved. */
public interface Dependency {
    void update(Dependency node);
}
