/*
 * Draws debug keylines over a RecyclerView whose layout manager is a CarouselLayoutManager. The
 * constructor builds a magenta stroke paint and an unmodifiable keyline list. For each keyline,
 * onDraw sets the stroke width from a dimension resource and draws one line at x = 0 or at y = 0,
 * chosen by isHorizontal(). The line's length follows the layout manager's size, padding and
 * orientation.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.webshell.R;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselItemDecoration extends RecyclerView.ItemDecoration {
    public final List<CarouselKeyline> items;
    public final Paint paint;

    public CarouselItemDecoration() {
        Paint linePaint = new Paint();
        this.paint = linePaint;
        this.items = Collections.unmodifiableList(new ArrayList<>());
        linePaint.setStrokeWidth(5.0f);
        linePaint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        int right;
        int bottom;
        // debug keyline stroke width
        float dimension = recyclerView.getResources().getDimension(R.dimen.carousel_debug_keyline_width);
        Paint linePaint = this.paint;
        // The resource width replaces the 5-pixel width set in the constructor, on every draw.
        linePaint.setStrokeWidth(dimension);
        for (CarouselKeyline keyline : this.items) {
            // Blends magenta and blue with a weight of 0 for blue. Because f is 1, each channel
            // keeps magenta's value, for example red = 255*1 + 0*0 = 255 and blue = 255*1 + 0*255
            // = 255, so the paint stays opaque magenta.
            float f = 1.0f - 0.0f;
            float alpha = Color.alpha(Color.MAGENTA) * f + 0.0f * Color.alpha(Color.BLUE);
            float red = Color.red(Color.MAGENTA) * f + 0.0f * Color.red(Color.BLUE);
            float green = Color.green(Color.MAGENTA) * f + 0.0f * Color.green(Color.BLUE);
            float blue = Color.blue(Color.MAGENTA) * f + 0.0f * Color.blue(Color.BLUE);
            linePaint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // When isHorizontal() is true, a vertical line is drawn at x = 0. Otherwise a horizontal
            // line is drawn at y = 0.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
                // The casts require the layout manager to be a CarouselLayoutManager; any other
                // manager makes them throw ClassCastException.
                int top = 0;
                // For horizontal orientation the line spans the full height. For any other
                // orientation it stays inside the top and bottom padding.
                switch (((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation()) {
                    case RecyclerView.HORIZONTAL:
                        break;
                    default:
                        top = recyclerView.getLayoutManager().getPaddingTop();
                        break;
                }
                switch (((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation()) {
                    case RecyclerView.HORIZONTAL:
                        bottom = recyclerView.getLayoutManager().getHeight();
                        break;
                    default:
                        // Example: height 800 with bottom padding 40 gives bottom = 760, so the
                        // line runs from paddingTop to 760. Horizontal orientation instead draws
                        // from 0 to 800.
                        bottom = recyclerView.getLayoutManager().getHeight() - recyclerView.getLayoutManager().getPaddingBottom();
                        break;
                }
                canvas.drawLine(0.0f, (float) top, 0.0f, (float) bottom, linePaint);
            } else {
                int left = 0;
                // For horizontal orientation the line stays inside the left and right padding. For
                // any other orientation it spans the full width.
                switch (((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation()) {
                    case RecyclerView.HORIZONTAL:
                        left = recyclerView.getLayoutManager().getPaddingLeft();
                        break;
                    default:
                        break;
                }
                switch (((CarouselLayoutManager) recyclerView.getLayoutManager()).getOrientation()) {
                    case RecyclerView.HORIZONTAL:
                        // Example: width 1080 with right padding 24 gives right = 1056, so the
                        // line runs from paddingLeft to 1056.
                        right = recyclerView.getLayoutManager().getWidth() - recyclerView.getLayoutManager().getPaddingRight();
                        break;
                    default:
                        right = recyclerView.getLayoutManager().getWidth();
                        break;
                }
                canvas.drawLine((float) left, 0.0f, (float) right, 0.0f, linePaint);
            }
        }
    }
}
