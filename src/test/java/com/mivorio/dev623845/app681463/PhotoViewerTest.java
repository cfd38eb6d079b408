/*
 * Robolectric tests for the photo viewer activity, which is opened on the index passed as the
 * "index_position" extra. They check the shown page's title and caption, hiding captions from the
 * options menu and across a recreation, the photo's long-press menu, and the wallpaper and share
 * actions. Those two actions are checked through the intent wrapped in the started chooser. open
 * keeps the ActivityController in a field so that a test can recreate the same activity.
 */
package com.mivorio.dev623845.app681463;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private ActivityController<Gallery107138_Content> controller;

    private Gallery107138_Content open(int position) {
        Intent intent = new Intent(AppScreens.app(), Gallery107138_Content.class).putExtra("index_position", position);
        controller = Robolectric.buildActivity(Gallery107138_Content.class, intent).setup();
        return controller.get();
    }

    private static View page(Gallery107138_Content viewer, int position) {
        // The entry's get() must still give a fragment, so only pages the pager currently holds
        // can be read here.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private static void select(Gallery107138_Content viewer, int menuItem) {
        Menu menu = shadowOf(viewer).getOptionsMenu();
        // performIdentifierAction returns false when no item with this id is handled, which fails
        // the test at once.
        assertTrue(menu.performIdentifierAction(menuItem, 0));
        // Runs main-looper tasks due within the next second, so work posted by the menu action is
        // done before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        Gallery107138_Content viewer = open(2);

        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        AppScreens.awaitImages((ImageView) page.findViewById(R.id.photo));
        // The page at index 2 shows element 2 of the titles array, so pager index and array index
        // line up.
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery107138_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery107138_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void captionsHideOnLivePagesAndStayHiddenAfterRecreation() {
        Gallery107138_Content viewer = open(1);

        select(viewer, R.id.captions);

        // Page 1 is the current page and page 2 is a page the pager already built, so
        // already-built pages must hide their captions too.
        for (int position : new int[] {1, 2})
            assertEquals(View.INVISIBLE, page(viewer, position).findViewById(R.id.caption_panel).getVisibility());
        // Pages are made anew after recreation because the stub FragmentActivity drops saved
        // fragments, so the hidden state must survive some other way.
        Gallery107138_Content recreated = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, page(recreated, recreated.pager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        Gallery107138_Content viewer = open(0);

        AlertDialog menu = AppScreens.contextMenu(page(viewer, 0).findViewById(R.id.photo));

        // Exactly two entries, with wallpaper first and share second.
        assertEquals(2, menu.getListView().getCount());
        assertEquals(viewer.getString(R.string.photo_context_menu_wallpaper), menu.getListView().getItemAtPosition(0).toString());
        assertEquals(viewer.getString(R.string.photo_context_menu_share), menu.getListView().getItemAtPosition(1).toString());
    }

    @Test
    public void wallpaperFromTheMenuUsesTheCurrentPhoto() throws Exception {
        // Granting storage permission lets the wallpaper action proceed without stopping at a
        // permission request.
        shadowOf(AppScreens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppScreens.useLegacyMediaProvider();
        Gallery107138_Content viewer = open(2);

        select(viewer, R.id.set_as_wallpaper);

        // The chooser is what gets started, and the real request rides inside it as EXTRA_INTENT.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Media ids start at 1, so id 1 maps to paths element 0.
        String path = AppScreens.LegacyMediaProvider.paths.get((int) ContentUris.parseId(setAs.getData()) - 1);
        assertEquals("wallpaper.jpg", new File(path).getName());
        // Position 2 corresponds to the asset photo_3.jpg, since asset names count from 1.
        assertArrayEquals(AppScreens.asset("photo_3.jpg"), AppScreens.read(new FileInputStream(path)));
    }

    @Test
    public void shareFromTheMenuGivesAReadableCopy() throws Exception {
        Gallery107138_Content viewer = open(1);

        select(viewer, R.id.share);

        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The receiving app gets no other access to the copy, so the read-grant flag must be set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content resolver opens the stream URI, and its bytes must equal the asset
        // photo_2.jpg for position 1.
        assertArrayEquals(AppScreens.asset("photo_2.jpg"), AppScreens.read(AppScreens.app().getContentResolver().openInputStream(stream)));
    }
}
