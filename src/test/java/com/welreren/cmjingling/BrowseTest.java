package com.welreren.cmjingling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void opensEachLevelAndWalksBackToTheLauncher() throws Exception {
		ListActivity music = (ListActivity) Screens.tap(Screens.launch(), "助眠音乐");
		assertTrue(music instanceof OtherActivity);
		assertEquals("助眠音乐", Screens.title(music));
		assertEquals(Arrays.asList("自然之声", "聆听指南"), Screens.rows(music));

		ListActivity nature = (ListActivity) Screens.tap(music, "自然之声");
		assertTrue(nature instanceof OtherActivitySec);
		assertEquals("自然之声", Screens.title(nature));
		assertEquals(Arrays.asList("雨夜", "海浪", "溪流"), Screens.rows(nature));

		nature.findViewById(R.id.back_img).performClick();
		assertTrue(nature.isFinishing());
		ListActivity back = (ListActivity) Screens.next(nature);
		assertTrue(back instanceof OtherActivity);
		assertEquals("助眠音乐", Screens.title(back));
		assertEquals(Arrays.asList("自然之声", "聆听指南"), Screens.rows(back));

		Screens.pressBack(back);
		assertTrue(back.isFinishing());
		assertTrue(Screens.next(back) instanceof ActivityMain);
	}

	@Test
	public void homeControlReturnsToTheLauncherFromTheThirdLevel() throws Exception {
		Activity nature = Screens.tap((ListActivity) Screens.tap(Screens.launch(), "助眠音乐"), "自然之声");
		nature.findViewById(R.id.title_home).performClick();
		assertTrue(nature.isFinishing());
		assertTrue(Screens.next(nature) instanceof ActivityMain);
	}
}
