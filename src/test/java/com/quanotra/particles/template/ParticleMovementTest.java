/*
 * Checks the movement screen. The down arrow and slow speed start selected. Taps on the down-right
 * arrow, fast speed and rotation save their codes at once, and a reopened screen shows the saved
 * choices. A second rotation tap turns rotation off and swaps its image back.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleMovementTest {

    /**
     * Compares the image view's bitmap pixel by pixel with the decoded resource, and expects the
     * view to hold a BitmapDrawable.
     */
    private static boolean shows(Activity activity, int viewId, int drawableId) {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable();
        return image.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawableId));
    }

    @Test
    public void directionSpeedAndRotationAreSavedWithTheWallpapersCodesAndShownOnReopening() {
        ParticleMovement activity = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        assertTrue(shows(activity, R.id.imgArrowDown, R.drawable.arrow_down_sel));
        // Speed buttons share the selected background that ParticleSettingsTest's isSelected looks
        // for.
        assertTrue(ParticleSettingsTest.isSelected(activity, R.id.imgSpeedSlow));

        activity.findViewById(R.id.imgArrowDR).performClick();
        activity.findViewById(R.id.imgSpeedFast).performClick();
        activity.findViewById(R.id.imgRotation).performClick();

        // Direction goes to predefinedWallpaper, the file and key the wallpaper reads; down-right
        // is saved as "5".
        assertEquals("5", activity.getSharedPreferences("predefinedWallpaper", 0).getString("direction", null));
        assertEquals(activity.getString(R.string.fast), activity.getSharedPreferences("customiseWallpaper", 0).getString("speed", null));
        assertEquals("1", activity.getSharedPreferences("customiseWallpaper", 0).getString("rotation", null));

        // A second activity reads the preferences saved above, so its images must reflect them.
        ParticleMovement reopened = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        assertTrue(shows(reopened, R.id.imgArrowDR, R.drawable.arrow_dr_sel));
        assertTrue(shows(reopened, R.id.imgArrowDown, R.drawable.arrow_down));
        assertTrue(ParticleSettingsTest.isSelected(reopened, R.id.imgSpeedFast));
        assertFalse(ParticleSettingsTest.isSelected(reopened, R.id.imgSpeedSlow));
        assertTrue(shows(reopened, R.id.imgRotation, R.drawable.btn_rotation));

        // a second tap turns rotation off again
        reopened.findViewById(R.id.imgRotation).performClick();
        assertEquals("0", reopened.getSharedPreferences("customiseWallpaper", 0).getString("rotation", null));
        assertTrue(shows(reopened, R.id.imgRotation, R.drawable.btn_no_rotation));
    }
}
