// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package widgets;

import java.util.ArrayList;

/** A layout and its children. */
public class WidgetContainer extends Widget {
    public ArrayList<Widget> children = new ArrayList<>();
}
