/*
 * Checks the particle settings screen. With nothing saved, small size, low density and interactive
 * start selected. Each click saves its value at once, and a reopened screen shows the saved
 * choices. isSelected is also used by ParticleMovementTest.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleSettingsTest {

    /**
     * A button counts as selected only when its background is a bitmap equal to btn_small_sel; any
     * other background counts as not selected.
     */
    static boolean isSelected(Activity activity, int buttonId) {
        Drawable background = activity.findViewById(buttonId).getBackground();
        return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_small_sel));
    }

    @Test
    public void choicesAreSavedAtOnceAndShownOnReopening() {
        ParticleSettings activity = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        // nothing saved yet: small, low and interactive
        assertTrue(isSelected(activity, R.id.imgSizeSmall));
        assertTrue(isSelected(activity, R.id.imgDensityLow));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbxInteractive)).isChecked());

        activity.findViewById(R.id.imgSizeBig).performClick();
        activity.findViewById(R.id.imgDensityMedium).performClick();
        // The click unchecks the box and saves interactive as "0", the value MyWallpaperTest uses
        // to stop taps adding flakes.
        activity.findViewById(R.id.cbxInteractive).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("customiseWallpaper", 0);
        // The saved values are the resource strings themselves, the same ones MyWallpaperTest
        // parses as numbers.
        assertEquals(activity.getString(R.string.big), prefs.getString("size", null));
        assertEquals(activity.getString(R.string.medium_density), prefs.getString("density", null));
        assertEquals("0", prefs.getString("interactive", null));

        // A fresh activity reading the same preferences must show the saved choices and drop the
        // defaults.
        ParticleSettings reopened = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        assertTrue(isSelected(reopened, R.id.imgSizeBig));
        assertFalse(isSelected(reopened, R.id.imgSizeSmall));
        assertTrue(isSelected(reopened, R.id.imgDensityMedium));
        assertFalse(isSelected(reopened, R.id.imgDensityLow));
        assertFalse(((CheckBox) reopened.findViewById(R.id.cbxInteractive)).isChecked());
    }
}
