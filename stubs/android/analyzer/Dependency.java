// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
package analyzer;

/** Something told when a node it follows is resolved. */
public interface Dependency {
    void update(Dependency node);
}
