/*
 * Robolectric tests of the PredefinedWallpapers screen: they seed the "predefinedWallpaper"
 * preferences, build the activity and read or tap its grid cells through helpers that first idle
 * the main looper so layout and posted work have run. The RecyclerView class here extends
 * GridView, which is why the tests can ask it for columns, count and first visible position. The
 * first test checks the saved preset, the moved checkbox and the live wallpaper preview intent.
 * The second makes unresolvable activity starts fail and checks the error toast.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PredefinedWallpapersTest {

    @After
    public void tearDown() {
        // The image loader is a process-wide singleton that outlives each activity; destroying it
        // keeps its configuration and caches from carrying into the next test.
        ImageLoader.getInstance().destroy();
    }

    /** A tap as the grid receives it: a down and an up on the middle of the cell. */
    static void tap(RecyclerView grid, int position) {
        // Without idling, the grid may not have laid out its children yet and getChildAt can
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible cell, so with the first visible at 0,
        // position 3 is child 3.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share one down time, so the grid sees a single gesture; the up comes 50 ms
        // later, well inside the long-press timeout, so it counts as a click.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The grid posts its click handling, so the looper is idled again before the test checks
        // the effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static boolean isChecked(RecyclerView grid, int position) {
        return ((CheckBox) cell(grid, position).findViewById(R.id.checkboxSelector)).isChecked();
    }

    static boolean showsDrawable(RecyclerView grid, int position, String name) {
        Context context = grid.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        ImageView image = cell(grid, position).findViewById(R.id.imgListItemPredefined);
        // Compares pixels rather than drawable objects, so the bitmap the image loader set matches
        // a freshly decoded copy of the same resource.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(context.getResources(), id));
    }

    @Test
    public void tapSavesThePresetMovesTheCheckAndAsksForThePreview() {
        // Stored before the activity is built so it reads the value on creation; the stored number
        // is one more than the grid position, so "3" marks cell 2 as checked.
        RuntimeEnvironment.getApplication().getSharedPreferences("predefinedWallpaper", 0).edit().putString("pw", "3").apply();
        PredefinedWallpapers activity = Robolectric.buildActivity(PredefinedWallpapers.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerPredefined);

        assertEquals(2, grid.getNumColumns());
        assertEquals(8, grid.getCount());
        assertTrue(showsDrawable(grid, 0, "predefined_1"));
        assertTrue(showsDrawable(grid, 3, "predefined_4"));
        assertTrue(isChecked(grid, 2));

        tap(grid, 3);
        // Tapping position 3 stores "4", the same one-based numbering as the seeded value.
        assertEquals("4", activity.getSharedPreferences("predefinedWallpaper", 0).getString("pw", null));
        assertEquals("1", activity.getSharedPreferences("activity", 0).getString("type", null));
        assertTrue(isChecked(grid, 3));
        assertFalse(isChecked(grid, 2));
        // Robolectric records started intents instead of launching them, so the preview request
        // can be read back here.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void withNoWallpaperPreviewAToastSaysSo() {
        // Starting an activity that nothing resolves now throws, as on a device without a live
        // wallpaper picker, which drives the screen into its error path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PredefinedWallpapers activity = Robolectric.buildActivity(PredefinedWallpapers.class).setup().get();

        tap(activity.findViewById(R.id.recyclerPredefined), 1);
        // The preset is saved even though the preview then fails to start.
        assertEquals("2", activity.getSharedPreferences("predefinedWallpaper", 0).getString("pw", null));
        assertEquals("Error occurred while trying to show preview", ShadowToast.getTextOfLatestToast());
    }
}
