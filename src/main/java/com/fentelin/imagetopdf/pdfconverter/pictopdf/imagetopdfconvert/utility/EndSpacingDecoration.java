/*
 * Gives every item, the last one included, a right offset of space pixels and leaves the other
 * edges at zero, so a gap also trails the final item.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space after each item of a horizontal list.
 */
public class EndSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public EndSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
