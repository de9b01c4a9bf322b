package com.telnelix.pacifica.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager as tall as the page it shows (a plain ViewPager fills the height it is given, or
 * takes none inside a ScrollView). It measures again whenever another page is selected.
 */
public class WrappingViewPager extends ViewPager {

    public WrappingViewPager(Context context) {
        super(context);
        init();
    }

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass adds the pages around the current item and sets the width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View page = currentPage();
        if (page != null) {
            int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * The page of the current item. ViewPager lays page n out at n page widths (plus margins) from
     * the left, so the page placed nearest to that is the current one. Before the first layout
     * every page is at 0 and the first child wins, which is the current item: ViewPager adds it
     * before its neighbours.
     */
    private View currentPage() {
        int expectedLeft = getPaddingLeft() + getCurrentItem()
                * (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin());
        View current = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - expectedLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                current = child;
            }
        }
        return current;
    }
}
