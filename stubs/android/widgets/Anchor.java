// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package widgets;

/** One side of a widget (type 0 left, 1 right, 2 top, 3 bottom), maybe connected to a side of another. */
public class Anchor {
    public final Widget owner;
    public final int type;
    public Anchor target;
    public int margin;

    public Anchor(Widget owner, int type) {
        this.owner = owner;
        this.type = type;
    }
}
