/*
 * Draws the view's bitmap drawable as a circle inside a white ring that casts a black shadow.
 * onMeasure sizes the view from the drawable's intrinsic size plus a border on each side and
 * stores the inner width. onDraw reloads the bitmap, stretches it to the canvas and paints two
 * concentric circles centred on that inner width. Because the border width and inner width are
 * shared between measuring and drawing, onMeasure must run before onDraw for the circles to be
 * placed.
 */
package com.prilano.PrilanoTaltazoRecharge.Setters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private int innerWidth;
    private int innerHeight;
    /**
     * Border thickness in pixels; it is added on both sides when measuring and offsets the circle
     * centre when drawing.
     */
    private int borderWidth = 4;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void loadBitmap(){
        // The cast requires the drawable to be a BitmapDrawable, otherwise a ClassCastException is
        // thrown here.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable)getDrawable());
        // With no drawable the bitmap field keeps whatever it held before.
        if(bitmapDrawable != null){
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    private int measureHeight(int measureSpecHeight, int measureSpecWidth)
    {
        int result;
        int mode = MeasureSpec.getMode(measureSpecHeight);
        int size = MeasureSpec.getSize(measureSpecHeight);
        if (mode == MeasureSpec.EXACTLY)
            result = size;
        else {
            // Without an exact size the view asks for the intrinsic height, with a negative value
            // (no intrinsic size) clamped to 0, plus the border top and bottom; e.g. 100 + 2 * 4 =
            // 108.
            result = (getDrawable() != null ? Math.max(0, getDrawable().getIntrinsicHeight()) : 0) + (borderWidth * 2);
            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        // Two pixels are added after every mode, EXACTLY included; e.g. an exact spec of 200
        // measures 202.
        result = result + 2;
        return result;
    }

    private int measureWidth(int measureSpecWidth)
    {
        int result;
        int mode = MeasureSpec.getMode(measureSpecWidth);
        int size = MeasureSpec.getSize(measureSpecWidth);
        if (mode == MeasureSpec.EXACTLY)
            result = size;
        else {
            // Same rule as the height, without the extra two pixels, so a 100-wide drawable with a
            // 4-pixel border asks for 108.
            result = (getDrawable() != null ? Math.max(0, getDrawable().getIntrinsicWidth()) : 0) + (borderWidth * 2);
            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        return result;

    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        // borderPaint must already exist here, because setBorderColor skips the colour change when
        // it is null.
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        // Shadow layers need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        // Blur radius 4 with the shadow offset 2 pixels downward, so the shadow shows below the
        // ring.
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        loadBitmap();
        if (bitmap == null) {
            return;
        }
        // A new copy scaled to the full canvas is made on every draw, border area included; CLAMP
        // repeats edge pixels beyond the bitmap, and the circle shows its middle part.
        bitmapShader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(bitmapShader);
        // Both circles are centred from innerWidth alone; e.g. width 108 and border 4 give
        // innerWidth 100, centre 54, ring radius 50 and image radius 46.
        int circleCenter = innerWidth / 2;
        // Shadowed border circle first, then the image clipped to a smaller circle on top
        canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, ((innerWidth)/2) + borderWidth - 4.0f, borderPaint);
        canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, ((innerWidth) / 2) - 4.0f, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // The inner sizes exclude the border on both sides; the height includes the extra two
        // pixels from measureHeight.
        innerWidth = width - (borderWidth * 2);
        innerHeight = height - (borderWidth * 2);

        setMeasuredDimension(width, height);
    }


    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Only redraws, so innerWidth keeps its value from the last measure pass until layout runs
        // again.
        this.invalidate();
    }
}
