/*
 * Places children left to right and wraps to a new row when the next child would pass the right
 * edge; each row is as tall as its tallest child. onMeasure and onLayout each apply this wrap
 * rule: the first to the width from the measure spec, the second to the laid-out bounds. The two
 * must change together or measured rows and placed rows will differ. Selection is kept as an index
 * and pushed to the children's selected state.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit, and keeps
 * one of them selected.
 */
public class BDPFlowLayout extends ViewGroup {

    private int selectedIndex = -1;

    public BDPFlowLayout(Context context) {
        super(context);
    }

    public BDPFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width inside the padding that a row may use before it wraps.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width the spec size carries no limit, so no wrapping happens and all
        // children stay in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // The x > 0 test keeps a child that is wider than a whole row from wrapping onto an
            // empty row; it takes its own row and overflows. Example: maxWidth 300 and three
            // children of 120. The third gives 240 + 120 = 360 > 300, so it starts row two.
            if (bounded && x > 0 && x + cw > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += cw;
            // width is the widest row seen, not maxWidth, so a wrap-content layout shrinks to its
            // content.
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because the loop adds a row's height only when the
        // next row starts.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in this view's own coordinates, since children are positioned
        // relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The wrap test matches onMeasure, except that the left padding replaces 0 as the row
            // start.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw;
            rowHeight = Math.max(rowHeight, ch);
        }
    }

    /**
     * Selects that child and clears the others; a view that is no child clears them all.
     */
    public void selectView(View view) {
        selectIndex(indexOfChild(view));
    }

    public void selectChild(View view) {
        selectView(view);
    }

    public void selectIndex(int index) {
        // An out-of-range index, such as -1, is stored as -1, and the loop below then deselects
        // every child.
        selectedIndex = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    /**
     * -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
