package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image-slider library, which no registry here serves: pages of images that move on
 * by themselves every few seconds, with a row of dots that marks the page shown.
 */
public class SliderLayout extends FrameLayout {

    private final List<SliderView> sliderViews = new ArrayList<>();
    private final ViewPager pager;
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorAnimations indicatorAnimation = IndicatorAnimations.SWAP;
    private int scrollTimeInSec = 2;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliderViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = sliderViews.get(position).getView();
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable moveOn = new Runnable() {
        @Override
        public void run() {
            if (sliderViews.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliderViews.size(), true);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    /** Fading: the page going out grows transparent as the next one comes in. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        // The argument is never read: every call installs the same fading transformer. The library
        // instead picks the page transformer that the argument names.
        pager.setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        });
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        removeCallbacks(moveOn);
        postDelayed(moveOn, seconds * 1000L);
    }

    public void addSliderView(SliderView sliderView) {
        sliderViews.add(sliderView);
        adapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(moveOn);
        super.onDetachedFromWindow();
    }

    /** The dots: the filled one swaps to the page shown (SWAP, the one indicator animation called). */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 4 * getResources().getDisplayMetrics().density;
        float left = (getWidth() - (sliderViews.size() * 3 - 1) * radius) / 2;
        for (int i = 0; i < sliderViews.size(); i++) {
            // The dots are drawn the same way whatever setIndicatorAnimation stored. The library
            // instead animates its indicator in the way that setting names.
            dot.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(left + i * 3 * radius + radius, getHeight() - 3 * radius, radius, dot);
        }
    }
}
