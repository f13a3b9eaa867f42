/*
 * Draws a tab strip for a ViewPager. setViewPager must be called first: it stores the pager, takes
 * its page-change slot and calls notifyDataSetChanged, which rebuilds one TextView per adapter
 * page. PageListener then copies the pager's scroll position into currentPosition and
 * currentPositionOffset, and onDraw uses those to slide the underline between two neighbouring
 * titles.
 */
package com.jaltatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip of a ViewPager: one title per page (the adapter's page titles). Tapping a title
 * shows its page, and a line under the titles follows the pager as it scrolls.
 */
public class TabPagerIndicator extends HorizontalScrollView {
    /**
     * MODE_WRAP_EXPAND_NOSAME, the one layout the strip has: each tab wraps its title, the tabs
     * share out the width left over, and the line is as wide as the current title, not as its tab.
     */
    public enum IndicatorMode {
        MODE_WRAP_EXPAND_NOSAME
    }

    /**
     * The scroll view's only child; the index of each tab inside it equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private ViewPager viewPager;
    private boolean showDivider;
    private int indicatorHeight;
    /**
     * The page at the left of the current scroll; currentPositionOffset says how far the pager has
     * moved toward the next page, from 0 to below 1.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the titles are narrower than the strip, this stretches the container to the strip's
        // width, so the tab weights have spare width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the ViewGroup skips onDraw, and neither the underline nor the dividers
        // would appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dividerPaint.setColor(Color.LTGRAY);
        setIndicatorHeight(2);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Takes the pager's single listener slot, replacing whatever listener it had before.
        viewPager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * showDivider draws a line between the tabs.
     */
    public void setIndicatorMode(IndicatorMode indicatorMode, boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    /**
     * In dp.
     */
    public void setIndicatorHeight(int height) {
        // Rounds to the nearest pixel: 2 dp at density 1.5 is 3.0 + 0.5 = 3.5, which truncates to
        // 3.
        indicatorHeight = (int) (height * getResources().getDisplayMetrics().density + 0.5f);
        invalidate();
    }

    public void setIndicatorColorResource(int colorId) {
        // Until this is called, the underline uses a new Paint's default colour, black.
        indicatorPaint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    /**
     * Rebuilds the titles from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Reads viewPager, so this must not run before setViewPager. A null adapter counts as zero
        // pages and leaves the strip empty.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its title width plus an equal share of the
            // leftover width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Clamps the pager's item to the last tab: item 5 with 3 pages gives 2. With no pages it
        // gives 0, which onDraw never reads because it returns early on an empty strip.
        currentPosition = Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0));
        currentPositionOffset = 0;
        updateSelectedTab(currentPosition);
        invalidate();
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Left and right of the title of the tab at position.
     */
    private float[] getTitleBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        // Centres the text width in the tab: a tab at left 100, 120 wide, with a 60-pixel title
        // gives 130 to 190.
        float left = tab.getLeft() + (tab.getWidth() - textWidth) / 2;
        return new float[]{left, left + textWidth};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        if (showDivider) {
            for (int i = 0; i < count - 1; i++) {
                // Each divider sits on the right edge of a tab, except the last tab, and covers
                // the middle half of the strip's height.
                float x = tabsContainer.getChildAt(i).getRight();
                canvas.drawLine(x, height / 4f, x, height * 3 / 4f, dividerPaint);
            }
        }
        float[] bounds = getTitleBounds(currentPosition);
        // Between two pages the line slides from one title to the next.
        if (currentPositionOffset > 0 && currentPosition < count - 1) {
            float[] next = getTitleBounds(currentPosition + 1);
            // Interpolates linearly by the offset: moving from 130..190 toward 250..330 at offset
            // 0.5 gives 190..260.
            bounds[0] += (next[0] - bounds[0]) * currentPositionOffset;
            bounds[1] += (next[1] - bounds[1]) * currentPositionOffset;
        }
        canvas.drawRect(bounds[0], height - indicatorHeight, bounds[1], height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only scrolling moves the underline; each call stores the position and asks for a
            // redraw.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page marks its tab but leaves the underline to onPageScrolled.
            updateSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
