/* Stand-in for the autoimageslider library (not served): a ViewPager that moves to the next slide every few seconds. */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

/**
 * Here a ViewPager subclass; the library's SliderView is a FrameLayout that holds its pager.
 */
public class SliderView extends ViewPager {
    private static final long SCROLL_DELAY_MS = 4000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) setCurrentItem((getCurrentItem() + 1) % count);
            postDelayed(this, SCROLL_DELAY_MS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        setAdapter(adapter);
        removeCallbacks(next);
        postDelayed(next, SCROLL_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
