// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package widgets;

/** A line at guideBegin pixels from the layout's left. */
public class Guideline extends Widget {
    public int guideBegin;
}
