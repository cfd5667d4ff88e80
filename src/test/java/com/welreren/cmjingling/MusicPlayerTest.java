/*
 * Plays tracks from the 自然之声 category on the MusicPlayer screen without a network or an audio
 * device. setUp sends PlayTask's background work into a list and records every MediaPlayer
 * created. A test therefore decides when loading happens, with runBackground alone or with buffer
 * to also run the main looper, and playing() gives the newest player. The checks cover the title,
 * total and current time, pause, seeking, prev/next at the category's ends, a failed load, the
 * player's release on leaving, and the result handed back.
 */
package com.welreren.cmjingling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yc.dataBean.DirectoryBean;

import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * ShadowMediaPlayer stands in for the device's player and the audio host: each track's URL is
 * registered with a duration, or with an exception for a track that cannot be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	/**
	 * Every registered data source starts with this prefix, followed by the track's file path.
	 */
	private static final String HOST = "http://audio-host.example/";
	/**
	 * Queued AsyncTask work waits here until runBackground drains it in order.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();
	/**
	 * Players in creation order. A new one is made per track loaded, so its size counts loads: 1
	 * after a refused prev, 3 after three tracks.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// PlayTask's work is queued and run by runBackground(). On a device the player reports onPrepared
		// on the main thread; ShadowMediaPlayer reports it on the thread that calls prepare().
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (int n = 1; n <= 3; n++) {
			// Durations are 121000, 122000 and 123000 ms, which show as 2:01 and 2:02 for the
			// first two.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "nature/nature" + n + ".mp3"),
					new MediaInfo(120000 + n * 1000, 0));
		}
	}

	private void runBackground() {
		while (!background.isEmpty()) {
			// Takes from the front, so work runs first in, first out, and work queued by a running
			// task is picked up by the same loop.
			background.remove(0).run();
		}
	}

	private void buffer() {
		runBackground();
		// Idling the main looper then delivers what the background step posted there, such as the
		// screen's updates after loading.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** Touches the middle of the seek bar, as a finger seeking there does. */
	private static void drag(SeekBar bar) {
		float x = bar.getWidth() / 2f;
		float y = bar.getHeight() / 2f;
		// Event times and meta state are 0. The coordinates come from the bar's size, so the touch
		// lands mid-bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private MediaPlayer playing() {
		// Throws if no player has been created yet.
		return players.get(players.size() - 1);
	}

	@Test
	public void playsTheTappedTrackAndBackRedrawsItsCategory() throws Exception {
		ListActivity nature = (ListActivity) Screens.tap((ListActivity) Screens.tap(Screens.launch(), "助眠音乐"), "自然之声");
		Activity leaf = Screens.tap(nature, "雨夜");
		Activity player = Screens.next(leaf);
		// The track must be buffered before playback and the total time can be checked.
		buffer();
		assertTrue(player instanceof MusicPlayer);
		assertEquals("雨夜", text(player, R.id.titleTextView));
		assertEquals("2:01", text(player, R.id.totaltime));
		assertTrue(playing().isPlaying());
		assertTrue(player.findViewById(R.id.pause).isEnabled());
		// Advancing the clock 2 s lets the once-a-second refresh run twice, which shows 0:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0:02", text(player, R.id.currenttime));

		Screens.pressBack(player);
		assertTrue(player.isFinishing());
		// The once-a-second refresh stops with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Duration.ZERO means no task is left scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		// The result must reach the track's screen before its title and rows are read.
		Screens.returnTo(leaf, player);
		assertEquals("自然之声", Screens.title(leaf));
		assertEquals(Arrays.asList("雨夜", "海浪", "溪流"), Screens.rows((ListActivity) leaf));
		// The category's parent is found by searching the catalog below the home node.
		leaf.findViewById(R.id.back_img).performClick();
		assertEquals("助眠音乐", Screens.title(Screens.next(leaf)));
		// Leaving the player released it, which leaves it in State.END.
		assertEquals(State.END, shadowOf(playing()).getState());
	}

	@Test
	public void pauseSeekAndPrevNextStopAtTheEndsOfTheCategory() throws Exception {
		Activity player = playFromCatalog();
		SeekBar progress = (SeekBar) player.findViewById(R.id.progress);
		// While the track buffers there is no player to seek, and the bar takes no drag.
		drag(progress);
		assertEquals(0, progress.getProgress());
		buffer();
		player.findViewById(R.id.pause).performClick();
		assertFalse(playing().isPlaying());
		player.findViewById(R.id.pause).performClick();
		assertTrue(playing().isPlaying());

		// The bar's maximum is the track length in ms: 121000 for 雨夜.
		assertEquals(121000, progress.getMax());
		drag(progress);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.getProgress() > 0);
		// The drag moved the player to the bar's position.
		assertEquals(progress.getProgress(), playing().getCurrentPosition());

		player.findViewById(R.id.prev).performClick();
		// At the first track, prev only shows a toast and no new player is made.
		assertEquals("已经到第一页", ShadowToast.getTextOfLatestToast());
		assertEquals(1, players.size());

		player.findViewById(R.id.next).performClick();
		buffer();
		assertEquals("海浪", text(player, R.id.titleTextView));
		assertEquals("2:02", text(player, R.id.totaltime));
		player.findViewById(R.id.next).performClick();
		buffer();
		assertEquals("溪流", text(player, R.id.titleTextView));
		assertTrue(playing().isPlaying());
		player.findViewById(R.id.next).performClick();
		assertEquals("已经到最后一页", ShadowToast.getTextOfLatestToast());
		// Next at the last track likewise makes no fourth player.
		assertEquals(3, players.size());

		player.findViewById(R.id.prev).performClick();
		buffer();
		assertEquals("海浪", text(player, R.id.titleTextView));
		// Prev from 溪流 reloads 海浪 from its own file.
		assertEquals(DataSource.toDataSource(HOST + "nature/nature2.mp3"), shadowOf(playing()).getDataSource());
	}

	@Test
	public void aTrackThatCannotBeLoadedLeavesPlayDisabled() throws Exception {
		// Loading nature1 now fails with an IOException instead of reporting a duration.
		ShadowMediaPlayer.addException(DataSource.toDataSource(HOST + "nature/nature1.mp3"), new IOException("offline"));
		Activity player = playFromCatalog();
		runBackground();
		// One main-looper task shows the error message first; idling then runs the later task that
		// puts the track name back.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("请检查网络是否连接正常！", text(player, R.id.titleTextView));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("雨夜", text(player, R.id.titleTextView));
		assertFalse(player.findViewById(R.id.pause).isEnabled());
	}

	@Test
	public void titleBarBackReleasesThePlayerAndReturnsTheCategory() throws Exception {
		Activity player = playFromCatalog();
		buffer();
		player.findViewById(R.id.title_back).performClick();
		assertTrue(player.isFinishing());
		assertEquals(State.END, shadowOf(playing()).getState());
		// The title-bar back hands RESULT_OK back, with the category in showNode.
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		assertEquals("自然之声", shadowOf(player).getResultIntent().getStringExtra("showNode"));
	}

	@Test
	public void readsATwoDigitTrackNumberAndFormatsAnHourLongTrack() {
		ArrayList<DirectoryBean> list = new ArrayList<DirectoryBean>();
		// Ten tracks, so the last one carries a two-digit number in its file name.
		for (int n = 1; n <= 10; n++) {
			DirectoryBean track = new DirectoryBean();
			track.setDirectory_name("track" + n);
			list.add(track);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "rain/rain" + n + ".mp3"), new MediaInfo(3723000, 0));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayer.class);
		intent.putExtra("list", (Serializable) list);
		intent.putExtra("webViewFile", "rain/rain10.mp3");
		// The track count is passed as a string, not an int.
		intent.putExtra("loseInfoSize", "10");
		intent.putExtra("topTitle_msg", "track10");
		Activity player = Robolectric.buildActivity(MusicPlayer.class, intent).setup().get();
		buffer();
		// 3723000 ms is 3723 s, which the long format shows as 1:02:03.
		assertEquals("1:02:03", text(player, R.id.totaltime));

		player.findViewById(R.id.next).performClick();
		assertEquals("已经到最后一页", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.prev).performClick();
		buffer();
		// Prev from track10 loads rain9.mp3, so the whole number 10 was taken from rain10.mp3 and
		// decremented.
		assertEquals("track9", text(player, R.id.titleTextView));
		assertEquals(DataSource.toDataSource(HOST + "rain/rain9.mp3"), shadowOf(playing()).getDataSource());
	}

	/** Opens the player from the catalog at 雨夜, the first track of 自然之声. */
	private Activity playFromCatalog() throws Exception {
		ListActivity nature = (ListActivity) Screens.tap((ListActivity) Screens.tap(Screens.launch(), "助眠音乐"), "自然之声");
		// The track's screen starts the player itself, and next() picks that up.
		return Screens.next(Screens.tap(nature, "雨夜"));
	}
}
