/*
 * Lets several listeners follow one ViewPager. The constructor fills the pager's single
 * page-change slot with a forwarder that passes each of the three callbacks, with the same
 * arguments, to every added listener in the order they were added.
 */
package com.jaltatix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of the full-screen photos. Page changes go to every listener added.
 */
public class PhotoViewPager extends ViewPager {
    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<OnPageChangeListener>();

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If anything later calls setOnPageChangeListener on this pager, it replaces the
        // forwarder, and no added listener is called after that.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : onPageChangeListeners) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : onPageChangeListeners) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : onPageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Nothing checks for duplicates, so a listener added twice is called twice. Listeners cannot
     * be removed.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }
}
