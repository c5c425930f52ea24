/*
 * Inflates progress_view into a plain activity and checks its ProgressWheel, reading private
 * fields by reflection. It checks that dimension attributes arrive converted from dp, that spin()
 * invalidates and each draw advances progress by spinSpeed, and that a set progress survives
 * drawing. It also checks the arc bounds and fill at 200 px. Native graphics mode gives real
 * bitmaps, so drawn pixels can be read back.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.util.TypedValue;

import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 17: the progress dialog's wheel reads its layout attributes, spins, and shows a set progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressWheelTest {

    /**
     * Returns the field as a Number so int and float fields can be compared the same way.
     */
    private static Number field(ProgressWheel wheel, String name) throws Exception {
        Field f = ProgressWheel.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Number) f.get(wheel);
    }

    @Test
    public void readsAttributesSpinsAndShowsSetProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.progress_view);
        ProgressWheel wheel = activity.findViewById(R.id.progress);
        String[] names = {"barLength", "barWidth", "circlePadding", "spinSpeed"};
        // Expected dp values, paired by index with names; each is converted with the activity's
        // display metrics and truncated to int, as the field is read through intValue.
        float[] dps = {40, 6, 16, 8};
        for (int i = 0; i < names.length; i++) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps[i], activity.getResources().getDisplayMetrics());
            assertEquals(names[i], px, field(wheel, names[i]).intValue());
        }

        // Idling runs layout, so the wheel's width and height are non-zero when the bitmap below
        // is created.
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        // Cleared first, so the flag reflects only the invalidation spin() causes.
        shadowOf(wheel).clearWasInvalidated();
        wheel.spin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(wheel).wasInvalidated());
        // Each draw advances progress by spinSpeed, so after frame n progress equals n times
        // spinSpeed. The 10 ms of looper time lets the wheel's next invalidate be recorded.
        for (int frame = 1; frame <= 3; frame++) {
            shadowOf(wheel).clearWasInvalidated();
            wheel.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue(shadowOf(wheel).wasInvalidated());
            assertEquals(frame * field(wheel, "spinSpeed").intValue(), wheel.getProgress());
        }

        // Two draws after setProgress check that drawing leaves a set progress unchanged.
        wheel.setProgress(120);
        wheel.draw(canvas);
        wheel.draw(canvas);
        assertEquals(120, wheel.getProgress());

        // Larger than its 96 px icon: the arc is centred and the whole icon fills the circle.
        wheel.layout(0, 0, 200, 200);
        // The arc bounds are inset by barWidth on every side; if barWidth is 6 px, they run from 6
        // to 194.
        Field bounds = ProgressWheel.class.getDeclaredField("circleBounds");
        bounds.setAccessible(true);
        float inset = field(wheel, "barWidth").floatValue();
        assertEquals(new RectF(inset, inset, 200 - inset, 200 - inset), bounds.get(wheel));
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // A pixel off the centre being fully opaque shows that the drawing covers that area of the
        // circle.
        assertEquals(255, Color.alpha(drawn.getPixel(140, 140)));
    }
}
