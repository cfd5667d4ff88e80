/*
 * Turns a duration in seconds into display text, using the short format resource under one hour
 * and the long one from an hour up.
 */
package com.yc.utils;

import android.content.Context;

import com.welreren.cmjingling.R;

public class MusicUtils {

	/**
	 * Formats a time in seconds: minutes:seconds under an hour (2:05), else
	 * hours:minutes:seconds (1:02:05).
	 */
	public static String makeTimeString(Context context, long secs) {
		if (secs < 3600) {
			// Example: 121 s gives 121/60 = 2 and 121%60 = 1, which shows as 2:01 in
			// MusicPlayerTest.
			return context.getString(R.string.durationformatshort, secs / 60, secs % 60);
		}
		// Example: 3723 s gives 3723/3600 = 1, 3723/60%60 = 2 and 3723%60 = 3, which shows as
		// 1:02:03.
		return context.getString(R.string.durationformatlong, secs / 3600, secs / 60 % 60, secs % 60);
	}
}
