/*
 * Checks the launch splash. StartActivity animates start_img, and once the main looper's clock has
 * advanced far enough it starts MainActivity and finishes.
 */
package com.dralevo.gx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void splashFadesThenOpensTheCategoryList() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		ImageView img = (ImageView) start.findViewById(R.id.start_img);
		assertTrue(img.getAnimation() != null);

		// fade_in has run; the 1.3 s pause and fade_out are still ahead
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(start).getNextStartedActivity());

		// The clock now reaches 4 s, past the whole sequence. getNextStartedActivity removes the
		// intent it returns, unlike peekNextStartedActivity, so the earlier null check takes
		// nothing away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
