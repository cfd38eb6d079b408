/*
 * Launches the app in Robolectric with native graphics and waits until every shown ImageView has
 * its image. It then renders the decor view into a PNG and prints a tree of the views that have an
 * app id, text or an image. collect and print walk the same hierarchy recursively. Both skip views
 * that are not shown, and print also skips views of zero width, together with their children.
 */
package com.mivorio.dev623845.app681463;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the README's start command. Starts the app as the launcher does, saves its first
 * screen as target/screen.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppScreens.launch();
        View root = activity.getWindow().getDecorView();
        List<ImageView> images = new ArrayList<ImageView>();
        collect(root, images);
        // Drawing before the images arrive would capture empty thumbnails.
        AppScreens.awaitImages(images.toArray(new ImageView[0]));

        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + "), "
                + root.getWidth() + "x" + root.getHeight() + " px, saved as target/screen.png:");
        print(root, "  ");
    }

    private static void collect(View view, List<ImageView> images) {
        if (view instanceof ImageView && view.isShown())
            images.add((ImageView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), images);
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || view.getWidth() == 0)
            return;
        // Ids whose top byte is 0x7f belong to the app's own package, so their entry names can be
        // looked up; any other id prints no name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? " showing its image" : " empty") : "";
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!id.isEmpty() || !what.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + id + " at " + at[0] + "," + at[1]
                    + " " + view.getWidth() + "x" + view.getHeight() + what);
        // Children are indented one level deeper only under a view that printed a name, so unnamed
        // containers add no depth.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
    }
}
