// Stand-in for Material Components (com.google.android.material) (not served by any registry here): only the members this app calls.
package com.google.android.material.switchmaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A Switch.
 */
public class SwitchMaterial extends Switch {
    /**
     * This extends the framework Switch, whereas SwitchMaterial extends SwitchCompat.
     */
    public SwitchMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
