/*
 * Stand-in for Google Analytics' EasyTracker, an outside analytics service that is not used here.
 * It keeps the names of the activities that are started and not yet stopped.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private final List<String> activeActivities = new ArrayList<String>();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
		activeActivities.add(activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		activeActivities.remove(activity.getClass().getSimpleName());
	}

	public List<String> getActiveActivities() {
		return activeActivities;
	}
}
