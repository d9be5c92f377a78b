// Stand-in for the ConstraintLayout solver (not served by any registry here): only the members this app calls.
package widgets;

/** A line at guideBegin pixels from the layout's left (orientation 1: from its top). */
public class Guideline extends Widget {
    public int orientation;
    public int guideBegin;
}
