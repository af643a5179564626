/*
 * Finds the launcher activity through the package manager and builds it from the launcher intent.
 * It then walks the view tree depth first, printing every visible text, and renders the window
 * through PixelCopy with native graphics into a PNG.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (not a test: `mvn -q test -Dtest=StartApp`): opens the
 * manifest's MAIN/LAUNCHER activity, prints the texts it shows, saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity that matches the launcher intent.
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		// asSubclass throws unless the named class is an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + name + " (" + activity.getTitle() + ")");
		print(root);
		// The bitmap takes the decor view's size after the layout pass.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
		// The copy completes through the main looper, so it is idled before the bitmap is saved.
		// The empty callback ignores the result.
		shadowOf(Looper.getMainLooper()).idle();
		// The path is relative to the working directory. try-with-resources closes the stream.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/start.png");
	}

	static void print(View view)
	{
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextViews too, so their texts print as well. Empty texts do
		// not print.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
