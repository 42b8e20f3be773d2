/*
 * Stand-in for the maker's "more apps" promotion wall, a service that is not rebuilt here: a plain
 * screen that shows nothing.
 */
package com.quanotra.particles.template.promotion;

import android.app.Activity;

public class PromoWall extends Activity {
}
