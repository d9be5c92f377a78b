/*
 * A RadioButton that adds only the two-argument constructor, so it can be inflated from XML with
 * its attributes.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One server route in Settings (one per api_address entry, in a RadioGroup).
 */
public class RouteRadioButton extends RadioButton {

    public RouteRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
