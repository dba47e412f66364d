// Start runner: launches FS as the launcher would, under Robolectric, with the stand-in servers of stubs/server,
// and prints what each screen holds. Run by the README's start command.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs under Robolectric with a fixed 360x640 dp portrait xxhdpi device, so the pixel sizes
 * printed by show and dump come from a layout at that screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StartFS {
	/**
	 * Starts the servers, builds the activity the launcher would open, and pumps the main looper,
	 * answering dialogs, until that activity finishes or 60 s pass. It then builds the activity it
	 * started, prints its screen and prints the first started service.
	 */
	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher intent: " + launch);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// view tree has been laid out before show prints sizes.
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		show(splash);
		AlertDialog answered = null;
		// Each pass sleeps 100 ms of real time so work on other threads can progress, then
		// advances the paused main looper by 100 ms so posted and delayed tasks run.
		for (long end = System.currentTimeMillis() + 60000; !splash.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The latest dialog stays the same object on every pass until another one is shown;
			// answered keeps it from being printed and clicked more than once.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != answered) {
				answered = dialog;
				ShadowAlertDialog shadow = shadowOf(dialog);
				System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
				// A dialog that is already dismissed, or has no positive button, is only printed.
				if (dialog.isShowing() && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
					System.out.println("  pressing " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				}
			}
		}
		// Read after the loop, so a start made by the splash activity still counts when the
		// activity did not finish within the 60 s.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("stand-in servers saw: " + StubServer.log);
		// The server log is printed before this check, so it is also available when the run fails.
		if (next == null) {
			throw new AssertionError("SplashActivity started nothing within 60 s");
		}
		System.out.println("SplashActivity finishing: " + splash.isFinishing() + "; it started " + next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(activityClass(next), next).setup().get();
		// Runs tasks posted during setup before the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		show(game);
		// Null when nothing started a service.
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("started service: " + (service == null ? null : service.getComponent().getClassName()));
	}

	/**
	 * The cast is unchecked: nothing here verifies that the named class extends Activity.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Prints the size of the content frame, then dumps only its first child, the activity's own
	 * layout, and everything below it.
	 */
	private static void show(Activity activity) {
		View root = activity.findViewById(android.R.id.content);
		System.out.println("screen of " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + "):");
		dump(((ViewGroup) root).getChildAt(0), "  ");
	}

	/**
	 * Prints one line per view, depth first, indenting each level by two more spaces.
	 */
	private static void dump(View view, String indent) {
		String id = "";
		// Views without an id print none. An id with no resource entry prints as a raw number.
		if (view.getId() != View.NO_ID) {
			try {
				id = " @id/" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				id = " id=" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// An ImageView that has a drawable shows the drawable's intrinsic width and height in
		// place of text.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			text = " image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight();
		}
		// Both INVISIBLE and GONE views are marked hidden.
		System.out.println(indent + view.getClass().getName() + id + text + " at " + view.getLeft() + "," + view.getTop()
				+ " size " + view.getWidth() + "x" + view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
