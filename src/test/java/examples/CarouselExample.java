/*
 * Lays out a Material CarouselLayoutManager in an 800x400 RecyclerView with no adapter, draws it
 * once onto a bitmap canvas, and prints the item decoration's paint stroke width before and after,
 * to show what drawing sets. It then builds one CarouselSmoothScroller with the layout manager and
 * one with only the context, and starts each toward position 3. For each it prints the mode field
 * and the speed per pixel, and for mode0 also the dx for a detached view and its scroll vector.
 */
package examples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.carousel.CarouselItemDecoration;
import app.carousel.CarouselSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A carousel drawn once, and both smooth scrollers: bash build.sh -Dtest=CarouselExample */
@RunWith(RobolectricTestRunner.class)
public class CarouselExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recyclerView = new RecyclerView(activity);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        CarouselItemDecoration decoration = new CarouselItemDecoration();
        recyclerView.addItemDecoration(decoration);
        System.out.println("stroke width before drawing: " + decoration.paint.getStrokeWidth());
        // Layout must come before draw so the RecyclerView has its size; with no adapter set there
        // are no items to place.
        recyclerView.layout(0, 0, 800, 400);
        recyclerView.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        System.out.println("stroke width after drawing: " + decoration.paint.getStrokeWidth());

        // mode0 receives the layout manager and mode1 only the context; the printed mode field
        // tells which constructor each one went through.
        CarouselSmoothScroller mode0 = new CarouselSmoothScroller(layoutManager, activity);
        CarouselSmoothScroller mode1 = new CarouselSmoothScroller(activity);
        for (CarouselSmoothScroller scroller : new CarouselSmoothScroller[] {mode0, mode1}) {
            scroller.setTargetPosition(3);
            layoutManager.startSmoothScroll(scroller);
            System.out.println("mode " + scroller.mode + " scrolls at "
                    + scroller.calculateSpeedPerPixel(activity.getResources().getDisplayMetrics()) + " per pixel");
        }
        // The new View is never attached or laid out, so its bounds are all zero when dx is
        // computed for SNAP_TO_START.
        System.out.println("mode 0 returns dx " + mode0.calculateDxToMakeVisible(new View(activity),
                LinearSmoothScroller.SNAP_TO_START) + " and scroll vector " + mode0.computeScrollVectorForPosition(3));
    }
}
