/*
 * Draws each of MainActivity's three tabs to a PNG file: for each tag it selects the tab, builds
 * the activity named in that tab's intent, renders its decor view into a bitmap and saves it.
 */
package com.daldato.toolbox.benchmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric, opens each tab's activity as the TabHost would, and
 * writes a picture of each tab to target/screens. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (String tag : new String[] {"tab_tag_test", "tab_tag_rank", "tab_tag_info"}) {
            main.selectTab(tag);
            // The tab's content intent names the activity class, which is loaded by name so every
            // tab's activity is built the same way.
            Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity tab = Robolectric.buildActivity(cls, intent).setup().get();
            // Makes the main activity the tab's parent, as for a tab hosted in the TabHost.
            shadowOf(tab).setParent(main);

            View root = tab.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so the decor view must already be laid
            // out by setup(); the qualifiers fix the screen at 360 by 640 dp at hdpi.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, tag + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + tag + ": " + png.getAbsolutePath());
        }
    }
}
