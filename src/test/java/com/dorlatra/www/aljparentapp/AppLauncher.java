/*
 * launch builds ActivitySplash, then repeats: show runs the main looper, prints the visible texts
 * and writes a PNG of the window. It then polls for an activity the current one started and builds
 * that class from the very intent, extras included. The walk stops when nothing new starts or ten
 * screens are done. Pictures are named after the activity class, so a second visit to the same
 * class overwrites the first picture.
 */
package com.dorlatra.www.aljparentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.renew.ActivitySplash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's launcher activity,
 * then each activity that the app starts. For each screen it prints the visible texts and saves a
 * picture under target/screens/. Not a test: run it with -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The cap of ten stops the walk when two screens keep starting each other.
        for (int screens = 0; activity != null && screens < 10; screens++) {
            show(activity);
            Intent next = null;
            // Up to four settle rounds, about 6 s of looper time, let a screen that starts the
            // next only after a network answer or a delay get there.
            for (int i = 0; i < 4 && next == null; i++) {
                AppTestSupport.settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Passing the started intent lets the next screen read its extras. asSubclass throws
            // ClassCastException if the class is not an Activity.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity) throws Exception {
        AppTestSupport.settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The picture is the size of the decor view, so it covers the whole window, toolbar
        // included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so the children of a GONE or INVISIBLE group are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
