package com.sm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/**
 * The start: mvn -q test -Dtest=Launch -Dactivity=com.sm.fullAds.FullAdsTestActivity -Dextras=k=v,k=v
 * starts the stand-in server on stubs/data, starts the activity, runs the looper and prints the
 * screen, then starts an activity that it started the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Runs the main looper, with real time passing for background work, until done or ms pass. */
	public static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
		// The limit uses wall-clock time, not the looper's clock, so background threads get real
		// time to work between rounds.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Each round moves the shadow main looper 50 ms ahead, running any tasks that are due,
			// then sleeps 50 ms. A 5000 ms limit therefore gives about 50 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		// A last check counts a condition that became true during the final sleep.
		return done.getAsBoolean();
	}

	/** Waits until the AsyncTasks queued so far on AsyncTask's serial executor have run. */
	public static void settle() throws Exception {
		// The serial executor runs tasks one at a time in order, so this empty task is done only
		// after every task queued before it.
		FutureTask<?> f = new FutureTask<>(() -> 0);
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		assertTrue(idleUntil(f::isDone, 5000));
	}

	/** A copy of stubs/data in a new folder, with the given files (name, text, name, text...) written over it. */
	public static File data(String... namesAndTexts) throws IOException {
		Path dir = Files.createTempDirectory("stand-in");
		// walk visits a folder before its contents, so each folder exists before files are copied
		// into it.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(Paths.get("stubs/data").relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to);
			}
		}
		// Arguments come in name and text pairs, and an odd count throws on the last name.
		// Files.write replaces any copied file of the same name.
		for (int i = 0; i < namesAndTexts.length; i += 2)
			Files.write(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
		return dir.toFile();
	}

	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start(new File("stubs/data"));
		try {
			Intent intent = new Intent().setClassName("com.rentania.spiderhookup", System.getProperty("activity"));
			String extras = System.getProperty("extras", "");
			// Each pair splits at its first '=', so "u=a=b" gives key "u" and value "a=b". Pairs
			// without '=', including the single empty string from no extras, are skipped. All
			// values are strings.
			for (String pair : extras.split(",")) {
				if (pair.contains("="))
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			// At most five starts, so activities that keep starting one another still end.
			for (int started = 0; intent != null && started < 5; started++) {
				System.out.println("== start " + intent);
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				// The condition is always false, so this runs for the full time: 5 seconds unless
				// -Dseconds is given.
				idleUntil(() -> false, Long.getLong("seconds", 5) * 1000);
				System.out.println("== screen of " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
				print(activity.getWindow().getDecorView(), "  ");
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
				}
				if (ShadowToast.getLatestToast() != null)
					System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
				// Only the next started intent is followed. An intent with no component has no
				// activity class to build, so the chain stops there.
				intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null && intent.getComponent() == null) {
					System.out.println("== hands to the system: " + intent);
					intent = null;
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView) {
			System.out.println(indent + name + (((ImageView) view).getDrawable() != null ? " image set" : " no image"));
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// Prints the loaded url, or else the HTML given to loadDataWithBaseURL, or else
			// "nothing loaded".
			System.out.println(indent + name + " " + (web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : "nothing loaded"));
		}
		// Adapter views are printed from their adapter, building each row fresh, so rows off
		// screen are listed too. Their on-screen children are not walked, so no row is printed
		// twice.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			System.out.println(indent + name + " rows: " + (adapter == null ? 0 : adapter.getCount()));
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
