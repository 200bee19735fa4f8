package com.dralevo.gx;

import static com.dralevo.gx.NewsServerRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: does what Android's launcher does and no more,
 * then prints the category titles on screen. Not part of the plain test run:
 * mvn -q test -Dtest=AppLauncher -Dgx.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		if (System.getProperty("gx.server") != null) {
			GS.gs_url.put("root_dom", System.getProperty("gx.server"));
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		idleUntil(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		for (String title : CategoryListTest.titles(main)) {
			System.out.println(title);
		}
	}
}
