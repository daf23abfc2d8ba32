/*
 * Copies this machine's memory figures into Host before the launch so the launched app reads them.
 * It then walks the launched screen's view tree, printing the visible texts, and draws the decor
 * view into a PNG.
 */
package club.ralbelio.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import club.ralbelio.utility.activ.MainActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as the launcher would (README: the start command), lets the
 * splash and the startup flow run, prints the screen's texts and writes target/screen.png.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        long totalKb = 0;
        long availableKb = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Lines of /proc/meminfo read like "MemTotal: 16384000 kB", so the whitespace split
            // puts the figure in parts[1]. A missing line leaves its value at 0, and readAllLines
            // throws where the file does not exist.
            String[] parts = line.split("\\s+");
            if (parts[0].equals("MemTotal:")) {
                totalKb = Long.parseLong(parts[1]);
            } else if (parts[0].equals("MemAvailable:")) {
                availableKb = Long.parseLong(parts[1]);
            }
        }
        // The device's memory is this machine's.
        Host.setMemory(totalKb >> 10, availableKb >> 10);
        ActivityController<MainActivity> controller = Host.launch();
        View root = controller.get().getWindow().getDecorView();
        System.out.println("Screen of " + controller.get().getClass().getSimpleName() + ":");
        print(root);
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out by the launch.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
