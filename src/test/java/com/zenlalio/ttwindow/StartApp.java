package com.zenlalio.ttwindow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.zenlalio.ttservice.TTDataItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README "Start"), not part of the test run: starts the stand-ins, hosts the app
 * under Robolectric, launches TTWindowTest, and once the first page and its images are in, prints the
 * screen's texts and writes target/start-screen.png.  mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends UiTestBase {

    @Test
    public void start() throws Exception {
        final TTWindowTest activity = launchFirstPage();
        final TTListView list = views(activity.getWindow().getDecorView(), TTListView.class).get(0);
        // Only items with imageCount above 0 are waited for, because items without pictures have
        // nothing to load.
        waitFor("card images", () -> {
            for (TTDataItem item : list.items.getFirst().data.items) {
                if (item.imageCount > 0 && (item.imageData == null || item.imageData.bitmap == null)) {
                    return false;
                }
            }
            return true;
        });
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen texts: " + texts(screen));
        for (TTInfoView card : views(screen, TTInfoView.class)) { // cards draw their titles themselves
            // Only cards at least partly on screen are listed.
            if (card.getGlobalVisibleRect(new Rect())) {
                System.out.println("Card: " + ((TTDataItem) card.getTag()).title);
            }
        }
        // The screen is drawn at the decor view's size. Under native graphics mode this produces
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // mkdirs makes the target directory when it does not exist yet.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
