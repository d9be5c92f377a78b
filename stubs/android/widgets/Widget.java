// Stand-in for the ConstraintLayout solver under the names the app's kept copies (analyzer/LayoutMeasurer, DependencyNode) use; the served constraintlayout-core names them otherwise and cannot take the app's own DependencyNode: only the members this app calls.
package widgets;

import analyzer.ChainRun;
import analyzer.HorizontalRun;
import analyzer.VerticalRun;

/**
 * A child of a layout as the solver sees it. Dimension behaviors: 1 fixed, 2 wrap content, 3 match
 * constraints, 4 match parent.
 */
public class Widget {
    public String debugName;
    public final Anchor left = new Anchor(this, 0);
    public final Anchor right = new Anchor(this, 1);
    public final Anchor top = new Anchor(this, 2);
    public final Anchor bottom = new Anchor(this, 3);
    public final Anchor[] anchors = {left, right, top, bottom};
    public int[] dimensionBehaviors = {1, 1};
    public int visibility;
    public boolean measured;
    public float matchConstraintPercentWidth = 1.0f;
    public float matchConstraintPercentHeight = 1.0f;
    public int matchConstraintDefaultWidth;
    public int matchConstraintDefaultHeight;
    /** Width to height; with dimensionRatioSide -1 a height is width / ratio. */
    public float dimensionRatio;
    public int dimensionRatioSide = -1;
    public float horizontalBiasPercent = 0.5f;
    public float verticalBiasPercent = 0.5f;
    public boolean hasBaseline;
    public int baselineDistance;
    public HorizontalRun horizontalRun = new HorizontalRun(this);
    public VerticalRun verticalRun = new VerticalRun(this);
    public ChainRun horizontalChainRun;
    public ChainRun verticalChainRun;
    private int width;
    private int height;

    public int getWidth() {
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }

    public void setWidth(int width) {
        // Neither setter clamps here, whereas ConstraintWidget raises a width or height below the
        // widget's minimum up to that minimum.
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Linked both ways with a neighbour on its left or right side. */
    public boolean isInHorizontalChain() {
        return linkedBack(left) || linkedBack(right);
    }

    public boolean isInVerticalChain() {
        return linkedBack(top) || linkedBack(bottom);
    }

    private static boolean linkedBack(Anchor anchor) {
        return anchor.target != null && anchor.target.target == anchor;
    }
}
