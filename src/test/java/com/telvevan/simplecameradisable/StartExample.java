/*
 * Finds the app's launcher activity through the package manager, builds it in Robolectric with
 * native graphics and makes it visible. It then walks the decor view depth first, printing each
 * text view's text or its bracketed hint when the text is empty. Finally it draws the decor view
 * into an ARGB bitmap and writes it as a PNG file.
 */
package com.telvevan.simplecameradisable;

import static com.telvevan.simplecameradisable.TestSupport.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the app's launcher in Robolectric, prints the
 * texts on its screen and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// Resolving the launcher intent yields the activity a launcher would open, so its class
		// name is taken from the manifest rather than written here.
		ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
		main.setClassName(app(), launcher.activityInfo.name);
		// visible() attaches the window so the decor view gets a size; a view that was never laid
		// out would have zero width and height for the bitmap.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().visible().get();
		System.out.println("Launcher: " + launcher.activityInfo.name);
		View root = screen.getWindow().getDecorView();
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		// try-with-resources closes the stream even if compress fails; PNG is lossless, so quality
		// 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, so empty inputs still show what they
			// are.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			// Children are visited in index order, so the printout follows the layout's
			// depth-first order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
