/*
 * Walks the app's screens as a user would. launch builds the manifest's launcher activity, tap
 * finds a row by its shown name and clicks it, and next builds, fully set up, whatever activity
 * the last screen asked for, using that screen's intent. Each screen is built on its own, so
 * returnTo is the only way a finished screen's result reaches the one beneath it.
 */
package com.welreren.cmjingling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the app's screens as a user does: the launcher, row taps, and the activity each starts. */
final class Screens {
	private Screens() {
	}

	/** Starts the activity that the manifest names as the launcher. */
	static ActivityMain launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// If the package has no launcher activity, the launch intent is null and start throws.
		return (ActivityMain) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the activity that from asked for last, as the system would. */
	static Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent off the pending list, so each start can be
		// followed once; with none pending, start throws.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that finished set back to the screen beneath, which started it. */
	static void returnTo(Activity beneath, Activity finished) {
		// The finished screen's own intent identifies which start-for-result request this result
		// answers.
		shadowOf(beneath).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The names that the list's rows show. */
	static List<String> rows(ListActivity screen) {
		ListView list = screen.getListView();
		// Launcher rows keep their name in a different view id from the rows of the category
		// screens.
		int nameId = screen instanceof ActivityMain ? R.id.directory_nameId : R.id.directory_ChildId;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh from the adapter, so every row is read, not only those on
			// screen.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
		}
		return names;
	}

	/** Taps the row named name and starts the screen it opens. */
	static Activity tap(ListActivity screen, String name) throws ClassNotFoundException {
		ListView list = screen.getListView();
		// A name that is not shown gives -1, and building that row then fails.
		int position = rows(screen).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(screen);
	}

	static void pressBack(Activity screen) {
		// Only a key-down event is sent, and the tests depend on that alone to leave the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static String title(Activity screen) {
		// Every screen these tests read has its title in homeMsgTitleId.
		return ((TextView) screen.findViewById(R.id.homeMsgTitleId)).getText().toString();
	}
}
