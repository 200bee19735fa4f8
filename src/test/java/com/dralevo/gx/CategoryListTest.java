/*
 * Robolectric tests of the category list against a local NewsServer that NewsServerRule starts
 * with version "3". openList builds MainActivity and idles the main looper until rows appear, and
 * titles reads each row's title view. The tests check the titles shown, that the same titles still
 * appear when the server is stopped and the category cache is cleared, and the extras a row tap
 * sends.
 */
package com.dralevo.gx;

import static com.dralevo.gx.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

	@Rule
	public NewsServerRule server = new NewsServerRule("3");

	static MainActivity openList() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Waiting on child views rather than on the adapter ensures rows have been laid out, which
		// titles needs.
		idleUntil(() -> list.getChildCount() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.gs_loading).getVisibility());
		return main;
	}

	static List<String> titles(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.main_list);
		List<String> titles = new ArrayList<String>();
		// Only laid-out children are read, so a list taller than the screen would yield just the
		// visible titles.
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.main_list_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void showsTheServersCategories() throws Exception {
		assertEquals(Arrays.asList("冷笑话", "校园笑话", "职场笑话"), titles(openList()));
	}

	@Test
	public void unreachableServerShowsTheStoredCategories() throws Exception {
		openList();
		// With the server stopped and GS.gs_list_cach cleared, the test expects the second load to
		// come from what the app stored during the first one.
		server.after();
		GS.gs_list_cach.clear();
		assertEquals(Arrays.asList("冷笑话", "校园笑话", "职场笑话"), titles(openList()));
	}

	@Test
	public void tapOnARowOpensItsCategory() throws Exception {
		MainActivity main = openList();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Position 1 is the second category, so the expected extras are code "02" and its title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("02", detail.getStringExtra("ftype"));
		assertEquals("校园笑话", detail.getStringExtra("dtitle"));
	}
}
