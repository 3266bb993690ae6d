package com.fensabex.railways.pnr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): does the host's part and no more. Starts the stand-in server, starts the
 * launcher activity of the manifest, prints the texts on screen and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launch {

    @Test
    public void start() throws Exception {
        standin.StandIn.start();
        // visible() attaches the window so the decor view is laid out. Without it, getWidth() and
        // getHeight() stay 0 and createBitmap throws.
        RailwayListOption launcher = Robolectric.buildActivity(RailwayListOption.class).setup().visible().get();
        // Hidden views still add a line break, so runs of blank lines collapse to one break.
        System.out.println(Screens.text(launcher).replaceAll("\n+", "\n"));

        View screen = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/launch.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/launch.png");
    }
}
