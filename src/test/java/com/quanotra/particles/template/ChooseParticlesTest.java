/*
 * Checks the particle picker against the particle_num string. Taps toggle particles, and back
 * saves the full set: PN holds the count and each PNN_i holds "1" for on or "0" for off. A second
 * test puts a native ad into the grid and checks that the last particle still maps to its own
 * saved key.
 */
package com.quanotra.particles.template;

import static com.quanotra.particles.template.PredefinedWallpapersTest.isChecked;
import static com.quanotra.particles.template.PredefinedWallpapersTest.showsDrawable;
import static com.quanotra.particles.template.PredefinedWallpapersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseParticlesTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void tapsToggleParticlesAndBackSavesThem() {
        // Saved before the activity is built, so particle 1 starts unchecked while the others,
        // with nothing saved, start checked.
        RuntimeEnvironment.getApplication().getSharedPreferences("particleNum", 0).edit().putString("PNN_1", "0").apply();
        ChooseParticles activity = Robolectric.buildActivity(ChooseParticles.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerChooseParticles);
        int count = Integer.parseInt(activity.getString(R.string.particle_num));

        assertEquals(count, grid.getCount());
        // Cell drawables are named from the one-based number, so position 2 shows particle_g_3.
        assertTrue(showsDrawable(grid, 2, "particle_g_3"));
        assertTrue(isChecked(grid, 0));
        assertFalse(isChecked(grid, 1));

        // Tapping 0 turns it off and tapping 1 turns it back on, which is why PNN_0 ends as "0"
        // and every other key as "1".
        tap(grid, 0);
        tap(grid, 1);
        assertFalse(isChecked(grid, 0));
        assertTrue(isChecked(grid, 1));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        SharedPreferences saved = activity.getSharedPreferences("particleNum", 0);
        assertEquals(String.valueOf(count), saved.getString("PN", null));
        assertEquals("0", saved.getString("PNN_0", null));
        for (int i = 1; i < count; i++) {
            assertEquals("1", saved.getString("PNN_" + i, null));
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void withANativeAdTheLastParticleStillToggles() {
        ChooseParticles activity = Robolectric.buildActivity(ChooseParticles.class).setup().get();
        // A stub ad that supplies only headline, body and call-to-action text.
        activity.onNativeLoaded(new UnifiedNativeAd() {
            public String getHeadline() {
                return "Headline";
            }

            public String getBody() {
                return "Body";
            }

            public String getCallToAction() {
                return "Open";
            }
        });
        RecyclerView grid = activity.findViewById(R.id.recyclerChooseParticles);
        int count = Integer.parseInt(activity.getString(R.string.particle_num));
        // The ad takes one extra cell.
        assertEquals(count + 1, grid.getCount());

        // With the ad in the grid, position count holds the last particle, index count - 1, so
        // tapping it must save PNN_(count - 1) as "0".
        tap(grid, count);
        assertFalse(isChecked(grid, count));
        activity.onBackPressed();
        assertEquals("0", activity.getSharedPreferences("particleNum", 0).getString("PNN_" + (count - 1), null));
    }
}
