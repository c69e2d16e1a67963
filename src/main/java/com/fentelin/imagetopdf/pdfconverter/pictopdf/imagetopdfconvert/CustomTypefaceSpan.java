/*
 * Applies a chosen Typeface to a span of text for both drawing and measuring. Bold or italic that
 * the paint already had, but that the new typeface lacks, is imitated with fake bold and a skew.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Creates a new TypefaceSpan.
     *
     * @param family its font family (e.g. "sans-serif")
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // These are the style bits set on the old typeface but missing from the new one. For
        // example, an old BOLD_ITALIC (3) and a new NORMAL (0) give 3, so both bold and italic are
        // faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to the right, which imitates italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring changes the paint in the same way as drawing, so measured widths match the
        // drawn text.
        applyTypeface(paint, typeface);
    }
}
