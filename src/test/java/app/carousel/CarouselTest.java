/*
 * Robolectric checks of the carousel helpers. CarouselItemDecoration must take its paint width
 * from a dimension resource and draw no lines when the layout has no keylines.
 * CarouselSmoothScroller must return zero offsets, no scroll vector and a fixed speed.
 */
package app.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void decorationDrawsWithTheDimenWidthAndNoLineWithoutKeylines() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new CarouselLayoutManager());
        CarouselItemDecoration decoration = new CarouselItemDecoration();
        recyclerView.addItemDecoration(decoration);
        // Layout gives the RecyclerView a size so that draw runs its decorations; the bitmap
        // canvas has the same size.
        recyclerView.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));

        recyclerView.draw(canvas);

        assertEquals(activity.getResources().getDimension(app.webshell.R.dimen.carousel_debug_keyline_width), decoration.paint.getStrokeWidth(), 0f);
        // Together with the assert above, this pins the dimension to 2dp at the current density; a
        // delta of 0 demands exact equality.
        assertEquals(2f * activity.getResources().getDisplayMetrics().density, decoration.paint.getStrokeWidth(), 0f);
        // The shadow canvas counts drawLine calls, so zero means no keyline was drawn.
        assertEquals(0, shadowOf(canvas).getLinePaintHistoryCount());
    }

    @Test
    public void smoothScrollerModes() {
        CarouselSmoothScroller carousel = new CarouselSmoothScroller(new CarouselLayoutManager(), activity);
        // The View is never attached or laid out, and both offsets are expected to be zero in
        // either snap mode.
        assertEquals(0, carousel.calculateDxToMakeVisible(new View(activity), LinearSmoothScroller.SNAP_TO_START));
        assertEquals(0, carousel.calculateDyToMakeVisible(new View(activity), LinearSmoothScroller.SNAP_TO_END));
        assertNull(carousel.computeScrollVectorForPosition(3));

        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = 400;
        // With densityDpi 400 the speed must be exactly 0.25 milliseconds per pixel.
        assertEquals(0.25f, new CarouselSmoothScroller(activity).calculateSpeedPerPixel(metrics), 0f);
    }
}
