package app.animation;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view that can be revealed in a circle. RevealAnimations animates its reveal info, and
 * RevealAnimatorListener calls b() when the animation starts and a() when it ends.
 */
public interface e_2 {
    /** Frees what b() prepared for drawing the reveal. */
    void a();

    /** Prepares the view for drawing a reveal. */
    void b();

    d_2 getRevealInfo();

    void setRevealInfo(d_2 revealInfo);

    /** Reveal circle: centre (a, b) and radius c. */
    final class d_2 {
        public float a;
        public float b;
        public float c;

        public d_2(float centerX, float centerY, float radius) {
            this.a = centerX;
            this.b = centerY;
            this.c = radius;
        }
    }

    /** Moves the centre and radius linearly between two reveal circles. */
    final class a_2 implements TypeEvaluator<d_2> {
        public static final a_2 b = new a_2();

        @Override
        public d_2 evaluate(float fraction, d_2 start, d_2 end) {
            return new d_2(start.a + (end.a - start.a) * fraction, start.b + (end.b - start.b) * fraction,
                    start.c + (end.c - start.c) * fraction);
        }
    }

    /** The reveal info of a widget, as an animatable property. */
    final class b_2 extends Property<e_2, d_2> {
        public static final b_2 a = new b_2();

        private b_2() {
            super(d_2.class, "circularReveal");
        }

        @Override
        public d_2 get(e_2 widget) {
            return widget.getRevealInfo();
        }

        @Override
        public void set(e_2 widget, d_2 value) {
            widget.setRevealInfo(value);
        }
    }
}
