package com.smarteist.autoimageslider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the image-slider library, which no registry here serves: one page of a SliderLayout,
 * an image loaded from a URL.
 */
public abstract class SliderView {

    /** Told when the page is tapped. */
    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    protected final Context context;
    protected String imageUrl;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    protected OnSliderClickListener onSliderClickListener;

    protected SliderView(Context context) {
        this.context = context;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
    }

    /** The page's view, made when the slider first shows the page. */
    public abstract View getView();
}
