// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
package widgets;

import java.util.ArrayList;

/** A barrier after the right sides of the widgets it refers to. */
public class HelperWidget extends Widget {
    public ArrayList<Widget> widgets = new ArrayList<>();
}
