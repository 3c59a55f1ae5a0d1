/*
 * Opens the launcher activity, prints every visible non-empty text it shows, and renders the
 * window into a PNG file. The window's decor view is measured and laid out at exactly 480×800
 * before drawing, so the picture has that size whatever the test display is. Native graphics mode
 * lets `draw` produce real pixels.
 */
package com.app.dingdong.client;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;
import com.app.dingdong.client.activity.DDWelcomeActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import java.io.*;

/**
 * The app's start (README: mvn -B -q test -Dtest=StartApp): opens the launcher against the backend stand-in,
 * prints the texts it shows and saves a picture of it to target/launcher.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        DDWelcomeActivity launcher = Robolectric.buildActivity(DDWelcomeActivity.class).setup().visible().get();
        View root = launcher.getWindow().getDecorView();
        System.out.println("backend stand-in: " + server.baseUrl());
        printTexts(root);
        // Layout must run at the bitmap's exact size before `draw`, otherwise the views keep the
        // bounds of the default display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE stops the walk, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth-first in child order, so texts print in layout order, each indented by
        // two spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
