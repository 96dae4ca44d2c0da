/*
 * Base for the app's Robolectric tests. It starts activities through ActivityControllers and makes
 * AsyncTasks run on real threads whose number it tracks. settle uses that count to wait until
 * background work and the main looper are both idle. open, returnTo and click all end with settle,
 * so assertions made after them see finished results. follow checks which screen an activity
 * started last and opens it with that intent, recording its controller so returnTo can later
 * resume that same instance.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the app as its launcher does and follows it from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Counts tasks started but not yet finished. It is raised on the calling thread before the new
	 * thread starts, so settle never reads 0 while a task is pending.
	 */
	private final AtomicInteger runningTasks = new AtomicInteger();
	/**
	 * Only activities opened through open have an entry, so returnTo needs a screen that came from
	 * startApp or follow.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void runTasksOnTrackedThreads() {
		// Runs before each test and sends every AsyncTask to its own new thread; the finally block
		// lowers the count even when the task throws.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				runningTasks.incrementAndGet();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							runningTasks.decrementAndGet();
						}
					}
				}).start();
			}
		});
	}

	/** Runs the main thread until the background tasks are done and nothing is left to do. */
	protected void settle() {
		// Loops because results posted to the main looper may start more tasks; it stops only when
		// a pass ends with none running after the second idle.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// Busy-waits with yield, so a task that never ends blocks the test here.
			while (runningTasks.get() > 0) {
				Thread.yield();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (runningTasks.get() > 0);
	}

	/** Makes today's name day in the shipped database read names, as the calendar gives them. */
	protected void setTodaysNameDay(String names) throws Exception {
		DatabaseOperations database = new DatabaseOperations(RuntimeEnvironment.getApplication(), "database", null, 1);
		database.createDataBase();
		Calendar today = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1: in March MONTH is 2 and the row for month 3
		// is updated.
		database.getWritableDatabase().execSQL("UPDATE nameday SET names = ? WHERE month = ? AND day = ?",
				new Object[] { names, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH) });
		database.close();
	}

	protected MainActivity startAppOn(String names) throws Exception {
		setTodaysNameDay(names);
		return startApp();
	}

	protected MainActivity startApp() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Uses the package's launcher intent, so the cast fails if the launcher entry is not
		// MainActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (MainActivity) open(MainActivity.class, launch);
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so a second follow from the same
		// activity sees the next started screen, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		settle();
		return controller.get();
	}

	/** Comes back to a screen that another one covered. */
	protected void returnTo(Activity activity) {
		// Pause and stop, then restart and resume, as when a covering screen closes, so the
		// screen's restart and resume work runs again.
		controllers.get(activity).pause().stop().restart().resume();
		settle();
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}
}
