/*
 * Opens text leaves of the catalog in WebViewActivity, then checks the page text and how leaving
 * returns to the category. One test leaves with the back image; the other uses the back key on a
 * leaf that sits beside a subcategory. After returnTo, the screen that opened the leaf must show
 * its category's title and rows again.
 */
package com.welreren.cmjingling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void showsTheTextLeafAndBackRedrawsItsCategory() throws Exception {
		ListActivity knowledge = (ListActivity) Screens.tap(Screens.launch(), "催眠知识");
		Activity leaf = Screens.tap(knowledge, "什么是催眠");
		// The leaf's screen starts the page itself, and next() builds it.
		Activity page = Screens.next(leaf);
		assertTrue(page instanceof WebViewActivity);
		// The expected text is the leaf name, a blank line, then the page's lines, each ending in
		// a newline.
		assertEquals("什么是催眠\n\n催眠是一种放松而专注的状态。\n在这种状态中，人更容易平静下来。\n",
				((TextView) page.findViewById(R.id.text)).getText().toString());

		page.findViewById(R.id.back_img).performClick();
		assertTrue(page.isFinishing());
		Screens.returnTo(leaf, page);
		assertEquals("催眠知识", Screens.title(leaf));
		assertEquals(Arrays.asList("什么是催眠", "睡前放松"), Screens.rows((ListActivity) leaf));
	}

	@Test
	public void backKeyReturnsToTheCategoryOfALeafBesideASubcategory() throws Exception {
		// 聆听指南 sits beside the subcategory 自然之声 under 助眠音乐.
		Activity leaf = Screens.tap((ListActivity) Screens.tap(Screens.launch(), "助眠音乐"), "聆听指南");
		Activity page = Screens.next(leaf);
		Screens.pressBack(page);
		assertTrue(page.isFinishing());
		Screens.returnTo(leaf, page);
		assertEquals("助眠音乐", Screens.title(leaf));
		// The category must show both its subcategory and its leaf again, in catalog order.
		assertEquals(Arrays.asList("自然之声", "聆听指南"), Screens.rows((ListActivity) leaf));
	}
}
