// Stand-in for Glide's request options (not served by any registry here): only the members this app calls.
package c2;

import java.util.ArrayList;

import strategy.LoadStrategy;
import t1.y_2;

public final class g_2 {
    public LoadStrategy strategy;
    public boolean circleCrop;
    public final ArrayList<y_2> transformations = new ArrayList<>();

    /** Options that crop the image to a circle. */
    public static g_2 r() {
        g_2 options = new g_2();
        options.circleCrop = true;
        return options;
    }

    public g_2 d(LoadStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /** Adds a transformation; a required one is kept even when the image is already square. */
    public g_2 o(y_2 transformation, boolean required) {
        this.transformations.add(transformation);
        return this;
    }
}
