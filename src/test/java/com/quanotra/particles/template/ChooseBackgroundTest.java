/*
 * Checks the background picker. The grid must hold as many cells as the background_num string
 * gives, and cells 0 and 3 must show their matching bg_N pictures. Cell 0 starts checked, and a
 * tap on cell 3 saves its choice and moves the check. The grid helpers cell, isChecked and tap
 * come from PredefinedWallpapersTest.
 */
package com.quanotra.particles.template;

import static com.quanotra.particles.template.PredefinedWallpapersTest.cell;
import static com.quanotra.particles.template.PredefinedWallpapersTest.isChecked;
import static com.quanotra.particles.template.PredefinedWallpapersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseBackgroundTest {

    @After
    public void tearDown() {
        // The image loader is a process-wide singleton, so it is torn down after each test to keep
        // its state out of the next one.
        ImageLoader.getInstance().destroy();
    }

    /** Waits for Universal Image Loader to show the cell's picture, decoded on its own threads. */
    private static Bitmap loadedImage(RecyclerView grid, int position) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about 5 s in all. Idling the main looper each time lets the
        // loader's result reach the view.
        for (int i = 0; i < 250; i++) {
            ImageView image = cell(grid, position).findViewById(R.id.imgListItemPredefined);
            if (image.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no image in cell " + position);
    }

    @Test
    public void gridShowsTheBackgroundsAndATapSavesTheChoice() throws InterruptedException {
        ChooseBackground activity = Robolectric.buildActivity(ChooseBackground.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerChooseBackgrounds);

        assertEquals(Integer.parseInt(activity.getString(R.string.background_num)), grid.getCount());
        for (int position : new int[]{0, 3}) {
            Bitmap shown = loadedImage(grid, position);
            // Positions are zero-based and drawables start at bg_1, so position 3 is checked
            // against bg_4.
            Bitmap thumbnail = BitmapFactory.decodeResource(activity.getResources(), activity.getResources()
                    .getIdentifier("bg_" + (position + 1), "drawable", activity.getPackageName()));
            // The shown bitmap may be scaled, so its centre pixel is compared rather than the same
            // coordinate.
            assertEquals(thumbnail.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        assertTrue(isChecked(grid, 0));

        tap(grid, 3);
        // The saved choice is the one-based number as a string: tapping position 3 stores "4".
        assertEquals("4", activity.getSharedPreferences("customiseWallpaper", 0).getString("BG", null));
        assertTrue(isChecked(grid, 3));
        assertFalse(isChecked(grid, 0));
    }
}
