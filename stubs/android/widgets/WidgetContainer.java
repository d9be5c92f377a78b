// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
package widgets;

import java.util.ArrayList;

/** A layout and its children. */
public class WidgetContainer extends Widget {
    public ArrayList<Widget> children = new ArrayList<>();
}
