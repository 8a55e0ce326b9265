/*
 * Starts the app the way the launcher would and reports what its first screen shows. It moves the
 * store server to port 8765 and resolves the launcher activity from the package manager. It builds
 * that activity with the launch intent, then lets the main looper and background threads run for
 * about three seconds. Finally it prints the visible texts of the window and draws the decor view
 * into target/start.png.
 */
package com.quadetia.themestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as Android does it when the icon is tapped: the launcher activity from the
 * manifest, created with its application, the store's stand-in on the manifest's address.
 * Prints the texts that the screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Swaps the server that setUpHost started on a free port for one on port 8765 and points
        // STORE_SERVER at it; resetProcess stops whichever server is in the field afterward.
        server.stop();
        server = new storeserver.StoreServer(8765, new File("stubs/server-data"));
        server.start();
        setServer("http://127.0.0.1:8765/");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first activity in this package that answers MAIN with the LAUNCHER category;
        // get(0) throws IndexOutOfBoundsException if the manifest declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Thirty rounds of 100 ms of looper time plus 100 ms of real sleep, about three seconds in
        // total, so that posted tasks and background network threads both make progress.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + texts(root));
        // Uses the laid-out size of the decor view; a width or height of zero makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
