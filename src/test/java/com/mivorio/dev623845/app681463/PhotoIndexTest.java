/*
 * Robolectric tests of the launcher's photo grid: its layout, opening the viewer, setting a
 * wallpaper under each storage-permission path, and sharing through FileAssetProvider. Each test
 * launches the screen through AppScreens and acts as a user would, with taps and long-press menus.
 * It then checks the started intents, dialogs, toasts and provider state. In these tests, menu
 * item 0 sets the wallpaper and item 1 shares.
 */
package com.mivorio.dev623845.app681463;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Granted, refused or explained, test by test; the screen requests it with request code 2.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Where the wallpaper copies are expected: a folder under the public Pictures directory.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Grim Reaper Wallpaper");

    @Test
    public void launcherShowsEveryThumbnailInTheComputedGrid() throws Exception {
        RecyclerView grid = AppScreens.launch().findViewById(R.id.recycler);

        String[] thumbnails = AppScreens.app().getResources().getStringArray(R.array.Gallery107138_photo_index_files);
        // Every thumbnail is laid out at once, so the child count equals the length of the
        // resource array.
        assertEquals(thumbnails.length, grid.getChildCount());
        ImageView[] views = new ImageView[thumbnails.length];
        for (int i = 0; i < views.length; i++)
            views[i] = grid.getChildAt(i).findViewById(R.id.thumbnail);
        AppScreens.awaitImages(views);
        // The 320 px wide screen fits 106 px thumbnails three times with a remainder: 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, views[0].getLayoutParams().width);
        // Each item gets halfSpacing on every side, so the gap between neighbours is twice that: 2
        // + 2 = 4 px.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() throws Exception {
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // Taps the second thumbnail, at position 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery107138_Content.class.getName(), started.getComponent().getClassName());
        // The position travels as the index_position extra, and the viewer opens its pager at that
        // page.
        assertEquals(1, started.getIntExtra("index_position", -1));
        Gallery107138_Content viewer = Robolectric.buildActivity(Gallery107138_Content.class, started).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersItsMediaUri() throws Exception {
        shadowOf(AppScreens.app()).grantPermissions(STORAGE);
        AppScreens.useLegacyMediaProvider();
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // Choosing the wallpaper action twice must not overwrite the first copy: the second copy
        // is saved as wallpaper1.jpg.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            AppScreens.choose(AppScreens.contextMenu(grid.getChildAt(0)), 0);

            Intent chooser = shadowOf(index).getNextStartedActivity();
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            File copy = new File(folder, name);
            assertArrayEquals(AppScreens.asset("photo_1.jpg"), AppScreens.read(new FileInputStream(copy)));
            // LegacyMediaProvider gives each row an id one past its list index, so subtracting 1
            // finds the path that was inserted for this copy.
            assertEquals(copy.getAbsolutePath(), AppScreens.LegacyMediaProvider.paths.get((int) ContentUris.parseId(setAs.getData()) - 1));
        }
    }

    @Test
    public void wallpaperRefusedIsRequestedAndSetOnceGranted() throws Exception {
        AppScreens.useLegacyMediaProvider();
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);

        AppScreens.choose(AppScreens.contextMenu(grid.getChildAt(0)), 0);

        // Without the permission, the choice becomes a request with code 2, and Robolectric
        // records it as a started permission-request activity.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        shadowOf(AppScreens.app()).grantPermissions(STORAGE);
        // The grant is applied before the result is delivered, so the resumed action finds the
        // permission held.
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent setAs = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    }

    @Test
    public void wallpaperRationaleAsksFirstAndItsOkRequestsThePermission() throws Exception {
        // When a rationale is due, the screen explains first and requests nothing until the dialog
        // is accepted.
        shadowOf(AppScreens.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);

        AppScreens.choose(AppScreens.contextMenu(grid.getChildAt(0)), 0);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // No request has been made while the rationale dialog is still open.
        assertNull(shadowOf(index).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperNoAppTakesIsSetFromTheAssetWithOneToast() throws Exception {
        shadowOf(AppScreens.app()).grantPermissions(STORAGE);
        // With activity checks on, no activity resolves the "Set as" intent, so the screen sets
        // the wallpaper itself.
        shadowOf(AppScreens.app()).checkActivities(true);
        AppScreens.useLegacyMediaProvider();
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A change this app did not start shows no toast.
        AppScreens.app().sendBroadcast(changed);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        AppScreens.choose(AppScreens.contextMenu(grid.getChildAt(0)), 0);
        // Two change broadcasts after a single set must still produce only one toast.
        AppScreens.app().sendBroadcast(changed);
        AppScreens.app().sendBroadcast(changed);
        ShadowLooper.idleMainLooper();

        // The system wallpaper holds the photo at its full width of 480 px.
        assertEquals(480, shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareServesThePhotoThroughFileAssetProvider() throws Exception {
        Gallery107138 index = (Gallery107138) AppScreens.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // Item 1 in the third thumbnail's menu shares photo_3.
        AppScreens.choose(AppScreens.contextMenu(grid.getChildAt(2)), 1);

        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileAssetProvider serves the stream URI, so its type is JPEG and its bytes match the
        // asset's.
        assertEquals("image/jpeg", AppScreens.app().getContentResolver().getType(stream));
        assertArrayEquals(AppScreens.asset("photo_3.jpg"), AppScreens.read(AppScreens.app().getContentResolver().openInputStream(stream)));
    }
}
