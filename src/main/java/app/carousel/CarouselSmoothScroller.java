/*
 * LinearSmoothScroller with two behaviours, chosen by which constructor is used. Mode 0 is built
 * with a CarouselLayoutManager: it reports zero distance to make a view visible and no scroll
 * vector, and keeps the default speed. Mode 1 is built from a Context alone: it keeps the default
 * distance and vector logic but fixes the speed from the screen density.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final int mode;

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.mode = 0;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int i) {
        switch (mode) {
            case 0:
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, i);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int i) {
        switch (mode) {
            case 0:
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, i);
        }
    }

    public CarouselSmoothScroller(Context context) {
        super(context);
        this.mode = 1;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 0:
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
            case 1:
                // Milliseconds per pixel. Example: at 480 dpi this gives 100 / 480 ≈ 0.208 ms, so
                // a 1000-pixel scroll takes about 208 ms.
                return 100.0f / ((float) displayMetrics.densityDpi);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int i) {
        switch (mode) {
            case 0:
                return null;
            default:
                return super.computeScrollVectorForPosition(i);
        }
    }
}
