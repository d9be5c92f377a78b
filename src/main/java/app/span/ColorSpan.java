/*
 * Background span that also forces white text: updateDrawState lets BackgroundColorSpan set the
 * background colour, then overrides the paint's text colour.
 */
package app.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

/**
 * A badge span: the covered text gets a coloured background and white letters. kind names the
 * list it is used in (0 app cards, 5 replies, 8 the user page); all draw the same.
 */
public class ColorSpan extends BackgroundColorSpan {

    public final int kind;

    public ColorSpan(int kind, int color) {
        super(color);
        this.kind = kind;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Set after super, which only sets the background, so the text is white whatever colour
        // the paint held before this span ran.
        textPaint.setColor(Color.WHITE);
    }
}
