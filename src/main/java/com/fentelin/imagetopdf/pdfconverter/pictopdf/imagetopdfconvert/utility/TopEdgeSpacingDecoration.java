/*
 * Gives every item, the first one included, a top offset of space pixels and leaves the other
 * edges at zero.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space above each item of a list.
 */
public class TopEdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TopEdgeSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
