/*
 * Describes a view whose visible area is a circle and gives animators the two pieces they need to
 * move that circle. CircularRevealProperty reads and writes the circle through getRevealInfo and
 * setRevealInfo, and CircularRevealEvaluator computes the circles in between. Each animation step
 * hands the widget a newly built RevealInfo rather than changing the previous one, so a widget
 * that keeps the object it was given sees no later changes to it.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view that can be revealed in a circle. RevealAnimations animates its reveal info, and
 * RevealAnimatorListener calls buildCircularRevealCache() when the animation starts and
 * destroyCircularRevealCache() when it ends.
 */
public interface CircularRevealWidget {
    /** Frees what buildCircularRevealCache() prepared for drawing the reveal. */
    void destroyCircularRevealCache();

    /** Prepares the view for drawing a reveal. */
    void buildCircularRevealCache();

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    /** Reveal circle: centre (centerX, centerY) and radius. */
    final class RevealInfo {
        public float centerX;
        public float centerY;
        public float radius;

        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
    }

    /** Moves the centre and radius linearly between two reveal circles. */
    final class CircularRevealEvaluator implements TypeEvaluator<RevealInfo> {
        /**
         * The evaluator keeps no state, so this one shared instance serves every animation.
         */
        public static final CircularRevealEvaluator INSTANCE = new CircularRevealEvaluator();

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
            // Each of the three values moves along its own line: with start radius 0, end radius
            // 200 and fraction 0.25 the radius is 0 + 200 * 0.25 = 50, and the centre moves the
            // same way.
            return new RevealInfo(start.centerX + (end.centerX - start.centerX) * fraction,
                    start.centerY + (end.centerY - start.centerY) * fraction,
                    start.radius + (end.radius - start.radius) * fraction);
        }
    }

    /** The reveal info of a widget, as an animatable property. */
    final class CircularRevealProperty extends Property<CircularRevealWidget, RevealInfo> {
        public static final CircularRevealProperty CIRCULAR_REVEAL = new CircularRevealProperty();

        private CircularRevealProperty() {
            super(RevealInfo.class, "circularReveal");
        }

        @Override
        public RevealInfo get(CircularRevealWidget widget) {
            return widget.getRevealInfo();
        }

        @Override
        public void set(CircularRevealWidget widget, RevealInfo value) {
            widget.setRevealInfo(value);
        }
    }
}
