/*
 * Launches the app through its launcher intent, then checks the two top category rows read from
 * catalog.xml and the four extras that a tap on the second row puts on the intent for
 * OtherActivity.
 */
package com.welreren.cmjingling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Test
	public void listsTheTopCategoriesAndOpensTheTappedOne() throws Exception {
		ActivityMain main = Screens.launch();
		assertEquals(Arrays.asList("助眠音乐", "催眠知识"), Screens.rows(main));

		ListView list = main.getListView();
		// The row view is built fresh from the adapter. Position and id are both 1, the second
		// row, and its img attribute should arrive as webViewFile.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("催眠音乐大师", intent.getStringExtra("backNode"));
		assertEquals("催眠知识", intent.getStringExtra("showNode"));
		assertEquals("knowledge", intent.getStringExtra("webViewFile"));
		assertEquals("catalog.xml", intent.getStringExtra("xmlDir"));
	}
}
