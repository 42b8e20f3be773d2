/*
 * Robolectric test that the privacy policy screen shows a non-empty body and a link line whose
 * text carries URL spans and uses LinkMovementMethod so they respond to taps, and that back
 * finishes it.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyWithClickableLinksAndBackCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();

        TextView body = activity.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = activity.findViewById(R.id.txtPrivacyPolicyLink);
        assertTrue(body.getText().length() > 0);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link's text must be a Spanned with at least one URLSpan, or the movement method
        // would have nothing to open.
        assertTrue(((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length > 0);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
