// Stand-in for Material Components (com.google.android.material) (not served by any registry here): only the members this app calls.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button.
 */
public class MaterialButton extends Button {
    /**
     * This extends the framework Button with no Material styling, whereas MaterialButton extends
     * AppCompatButton.
     */
    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
