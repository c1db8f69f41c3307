/*
 * Launches the app, draws the main activity's decor view into an ARGB_8888 bitmap the size of the
 * window, and writes it as a PNG to target/screen.png. It then prints the texts AppHost.texts
 * collects from the tab row and from the pager's first child.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the app as a user would: run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.launch(true);
        StopWatchMainActivity main = StopwatchApplication.instance.mainActivity;
        View window = main.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tabs: " + AppHost.texts(main.findViewById(R.id.tabs), new ArrayList<>()));
        System.out.println("Page: " + AppHost.texts(main.mViewPager.getChildAt(0), new ArrayList<>()));
    }
}
