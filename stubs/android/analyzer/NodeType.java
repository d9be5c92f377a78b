// Stand-in for the ConstraintLayout solver's dependency node type names, under the name the app's kept DependencyNode uses (not served by any registry here): only the members this app calls.
package analyzer;

/**
 * Names of the dependency node types.
 */
public final class NodeType {
    private NodeType() {
    }

    /** Name of a dependency node type (1 is the default, unknown type). */
    public static String name(int type) {
        switch (type) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "HORIZONTAL_DIMENSION";
            case 3:
                return "VERTICAL_DIMENSION";
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 7:
                return "BOTTOM";
            case 8:
                return "BASELINE";
            default:
                return "null";
        }
    }
}
