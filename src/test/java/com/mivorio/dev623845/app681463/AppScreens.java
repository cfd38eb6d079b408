package com.mivorio.dev623845.app681463;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the app's screens as the system does, and acts on them as a user would. */
final class AppScreens {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher activity, started by the launcher's intent. */
    static Activity launch() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class comes from the manifest, so the test follows whatever the launcher entry
        // names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Waits for ImageLoader's thread to hand every view its image. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // Images are set on the main looper, so it is idled on every pass. After ten seconds the
        // wait fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.yield()) {
            ShadowLooper.idleMainLooper();
            boolean all = true;
            for (ImageView view : views)
                all &= view.getDrawable() != null;
            if (all)
                return;
        }
        throw new AssertionError("images did not arrive");
    }

    /** Long-presses the view and returns its context menu, which the window shows as a dialog. */
    static AlertDialog contextMenu(View view) {
        assertTrue(view.performLongClick());
        ShadowLooper.idleMainLooper();
        // The latest dialog shown is the context menu just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog menu, int item) {
        // The item is picked by position. Idling runs whatever the choice posts.
        menu.getListView().performItemClick(null, item, 0);
        ShadowLooper.idleMainLooper();
    }

    static byte[] read(InputStream in) throws IOException {
        // The stream is closed even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] asset(String file) throws IOException {
        return read(app().getAssets().open("Gallery107138/gallery_0/" + file));
    }

    /** Puts the media provider that an app targeting SDK 28 sees in place of Robolectric's. */
    static void useLegacyMediaProvider() {
        // Cleared first, because paths is static and would carry rows from an earlier test.
        LegacyMediaProvider.paths.clear();
        // "media" is MediaStore's authority, so the app's media queries reach this provider.
        Robolectric.setupContentProvider(LegacyMediaProvider.class, "media");
    }

    /** The media provider of an app with legacy storage: a row a file, found and inserted by path. */
    public static final class LegacyMediaProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
            // The first selection argument is taken as the file path.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0)
                rows.addRow(new Object[] {index + 1});
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The new id equals the list size, which matches the ids query reports.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
