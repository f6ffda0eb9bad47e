package com.drasavik.reeldownload;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here, not a test: the stub server, then the launcher inside Robolectric, run
 * until the splash has handled the config. Prints the screen shown and its texts, and writes
 * target/app-start.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness app = new AppHarness().launch();
        Class<?> launcher = app.activity.getClass();
        app.until(() -> app.activity.getClass() != launcher || ShadowDialog.getLatestDialog() != null, 30000);
        app.until(() -> false, 2000);
        View root = app.activity.getWindow().getDecorView();
        System.out.println("Screen: " + app.activity.getClass().getName());
        System.out.println("Texts: " + AppHarness.texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + AppHarness.texts(dialog.getWindow().getDecorView()));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("buildDir", "target") + "/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
