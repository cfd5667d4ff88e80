/*
 * Drives navigation through the category levels, checking that the back key, the back image and
 * the home control each land on the right screen with the right rows. Tests on catalog.xml follow
 * the real tree. The others open branches.xml through open(), which copies ActivityMain's extras,
 * to reach layouts the real catalog lacks: a leaf listed before a category, and a leaf on the top
 * level. Each check reads the intent that a finishing screen left behind.
 */
package com.welreren.cmjingling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void opensEachLevelAndWalksBackToTheLauncher() throws Exception {
		ListActivity music = (ListActivity) Screens.tap(Screens.launch(), "助眠音乐");
		assertTrue(music instanceof OtherActivity);
		assertEquals("助眠音乐", Screens.title(music));
		// 自然之声 is a subcategory here, and 聆听指南 is a text leaf, as WebViewActivityTest shows.
		assertEquals(Arrays.asList("自然之声", "聆听指南"), Screens.rows(music));

		ListActivity nature = (ListActivity) Screens.tap(music, "自然之声");
		// The third level opens as an OtherActivitySec, not as another OtherActivity.
		assertTrue(nature instanceof OtherActivitySec);
		assertEquals("自然之声", Screens.title(nature));
		assertEquals(Arrays.asList("雨夜", "海浪", "溪流"), Screens.rows(nature));

		// The back image both finishes this screen and starts the level above as a new
		// OtherActivity, which next() then builds.
		nature.findViewById(R.id.back_img).performClick();
		assertTrue(nature.isFinishing());
		ListActivity back = (ListActivity) Screens.next(nature);
		assertTrue(back instanceof OtherActivity);
		assertEquals("助眠音乐", Screens.title(back));
		assertEquals(Arrays.asList("自然之声", "聆听指南"), Screens.rows(back));

		// From the second level, the back key ends at the launcher rather than at another list.
		Screens.pressBack(back);
		assertTrue(back.isFinishing());
		assertTrue(Screens.next(back) instanceof ActivityMain);
	}

	@Test
	public void homeControlReturnsToTheLauncherFromTheThirdLevel() throws Exception {
		Activity nature = Screens.tap((ListActivity) Screens.tap(Screens.launch(), "助眠音乐"), "自然之声");
		// The home control skips the intermediate level and goes straight to the launcher.
		nature.findViewById(R.id.title_home).performClick();
		assertTrue(nature.isFinishing());
		assertTrue(Screens.next(nature) instanceof ActivityMain);
	}

	@Test
	public void findsTheParentOfACategoryListedAfterALeaf() throws Exception {
		// In branches.xml, A lists the leaf L before the category B.
		ListActivity b = (ListActivity) Screens.tap(open("A", "a"), "B");
		// Walks B to C to D, giving list screens four levels below the home node.
		ListActivity d = (ListActivity) Screens.tap((ListActivity) Screens.tap(b, "C"), "D");
		// OtherActivitySec, at D, looks up the parent of C; OtherActivity, at the leaf E, that of D.
		Screens.pressBack(d);
		ListActivity c = (ListActivity) Screens.next(d);
		// C's intent carries B as its back node, so the parent search went past the leaf L listed
		// ahead of B.
		assertEquals("C", Screens.title(c));
		assertEquals("B", c.getIntent().getStringExtra("backNode"));
		Activity e = Screens.tap((ListActivity) Screens.tap(c, "D"), "E");
		// The leaf E asks for a screen whose back node is C, the parent of D.
		assertEquals("C", shadowOf(e).getNextStartedActivity().getStringExtra("backNode"));
	}

	@Test
	public void backAtTheHomeLevelReturnsToTheLauncher() throws Exception {
		// T is a leaf on the top level: its page gets no back node and hands none back.
		ListActivity first = pageClosed(open("T", "guide.txt"));
		// With no back node, the title shows the home node name.
		assertEquals("催眠音乐大师", Screens.title(first));
		Screens.pressBack(first);
		assertTrue(Screens.next(first) instanceof ActivityMain);

		// Tapping T again on the returned screen opens an OtherActivitySec, whose own page is
		// closed the same way; its back key must also reach the launcher.
		ListActivity second = pageClosed((ListActivity) Screens.tap(pageClosed(open("T", "guide.txt")), "T"));
		assertTrue(second instanceof OtherActivitySec);
		Screens.pressBack(second);
		assertTrue(Screens.next(second) instanceof ActivityMain);

		ListActivity third = pageClosed(open("T", "guide.txt"));
		// The back image must reach the launcher just as the back key does.
		third.findViewById(R.id.back_img).performClick();
		assertTrue(Screens.next(third) instanceof ActivityMain);
	}

	/** Opens a top node of the test catalog branches.xml as ActivityMain opens a category. */
	private static ListActivity open(String node, String img) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class);
		intent.putExtra("backNode", "催眠音乐大师");
		intent.putExtra("showNode", node);
		intent.putExtra("webViewFile", img);
		intent.putExtra("xmlDir", "branches.xml");
		// setup() runs the whole create-to-resume sequence, so the rows and any started intent
		// exist when this returns.
		return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
	}

	/** Leaves, with the back key, the text page that screen opened for a leaf. */
	private static ListActivity pageClosed(ListActivity screen) throws Exception {
		// This works only for a screen that has already started its page, as a screen opened for a
		// leaf does during setup.
		Activity page = Screens.next(screen);
		Screens.pressBack(page);
		// The result has to be delivered before the caller reads the screen's title or rows.
		Screens.returnTo(screen, page);
		return screen;
	}
}
