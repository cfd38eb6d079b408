/*
 * Shows the photos bundled in the app's assets as thumbnails, opens a detail screen when one is
 * tapped, and offers long-press actions to set a photo as wallpaper or to share it. onCreate sizes
 * the thumbnails from the display, picks a layout manager from layoutMode, and attaches a
 * PhotoAdapter that reads photo names from a string-array resource and loads thumbnails through
 * ImageLoader. Each context menu item carries the photo position as its item id and the action as
 * its group id (1 wallpaper, 3 share). onContextItemSelected routes the action, if needed through
 * a storage permission request that resumes in onRequestPermissionsResult using selectedPosition.
 * A wallpaper is set either by copying the asset into the public Pictures directory and offering
 * it to ATTACH_DATA handlers, or by streaming the asset into WallpaperManager, where the
 * wallpaperPending flag lets WallpaperReceiver show a toast.
 */
package com.mivorio.dev623845.app681463;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity implements PhotoClickListener itself, so it passes itself to the adapter, and the
 * adapter hands it to every view holder as the tap listener.
 */
public class Gallery107138 extends MivorioActivity implements PhotoClickListener {
    /**
     * Feature switches and shared settings
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    /**
     * These feature flags are static so the static nested view holder class can read them without
     * an activity reference; the flags decide which context menu entries exist and whether a menu
     * is attached at all.
     */
    private static boolean shareAllowed = true;
    /**
     * One AdSettings instance is shared by all instances of this activity; isAdsEnabled asks it
     * with the key "none".
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    /**
     * Adapter for the RecyclerView, which shows the thumbnails of each photo in the photo set.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /* Holds the thumbnail view and handles click and context menu events */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * The thumbnail stays null if the inflated layout has no R.id.thumbnail, and
             * onBindViewHolder then skips image loading for that holder.
             */
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Taps are always wired, but the context menu listener is attached only when at least
             * one of wallpaper or share is enabled, so a long press never opens a menu with no
             * entries. The thumbnail is forced to a square of thumbSize by thumbSize pixels.
             */
            public PhotoViewHolder(View itemView, int thumbSize,
                                   PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Set thumb size, per calculations from the hosting activity
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * The holder reports only the adapter position, and the listener maps it back to a
             * photo.
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or a layout is pending, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            /**
             * The group id encodes the action (1 for wallpaper, 3 for share) and the item id
             * encodes the adapter position; onContextItemSelected reads both back from the
             * MenuItem.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Names from the index array, appended to the asset folder path in onBindViewHolder. A
         * position from this list is later used by getPhotoPath to index a different array,
         * R.array.Gallery107138_photo_files, so every position here must also be valid there.
         */
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbSize;
        int photoListRes = R.array.Gallery107138_photo_index_files;
        private PhotoClickListener listener;

        /**
         * The photo list is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int thumbSize,
                            PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(context);
            this.resources = context.getResources();

            this.photoFiles = resources.getStringArray(photoListRes);

            this.thumbSize = thumbSize;
            this.listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // For example, an entry "a.jpg" gives the asset path
                    // "Gallery107138/gallery_0/a.jpg".
                    String path = "Gallery107138/gallery_0/" + photoFiles[position];
                    ImageLoadTask task =
                            new ImageLoadTask(viewHolder.thumbnail, path);
                    // The path is stored as the view's tag before loading. On a cache hit the
                    // drawable is applied at once and the tag is cleared. On a miss the tag keeps
                    // the requested path, and the ImageLoadTask given to load is left to fill the
                    // view.
                    viewHolder.thumbnail.setTag(path);
                    BitmapDrawable bitmap = imageLoader.load(path, task);
                    if (bitmap != null) {
                        // Already cached
                        viewHolder.thumbnail.setImageDrawable(bitmap);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Every holder gets the same thumbnail size and listener that were fixed when the adapter
         * was built.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }
    }

    /**
     * Broadcast receiver for wallpaper set event
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * The broadcast fires for any wallpaper change. The toast appears only while a direct set
         * from this activity is pending, and clearing the flag limits it to one toast per set.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery107138.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107138.this.wallpaperPending = false;
            }
        }
    }

    /* Helper to save the requested asset to a user-visible location */
    private Uri copyAssetToPictures(int index, boolean forExternal) {
        // getPhotoPath returns an empty string when the photo-files entry at this index is empty,
        // and the method then returns null.
        String assetPath = getPhotoPath(index);
        File newFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last path segment is the bare file name. For example,
                // "Gallery107138/gallery_0/a.jpg" gives "a.jpg" and the extension ".jpg".
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                String prefix;
                // When forExternal is true, the prefix "wallpaper" is kept with the asset's
                // extension, so successive copies become wallpaper.jpg, wallpaper1.jpg, and so on.
                if (forExternal) {
                    if (filename == null || "".equals(filename)) {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        prefix = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        prefix = "image";
                        extension = ".jpg";
                    } else {
                        prefix = filename;
                    }
                }
                File root;
                // getExternalStoragePublicDirectory exists only from API 8 (FROYO); older builds
                // assemble the Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    root = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Grim Reaper Wallpaper");
                } else {
                    root = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator
                            + "Grim Reaper Wallpaper");
                }
                // The target folder and any missing parent folders are created on first use.
                if (!root.exists()) {
                    root.mkdirs();
                }
                // We have the needed root directory, so now check for a unique filename
                String newFilePath = root.getAbsolutePath();
                if (newFilePath != null) {
                    newFilePath = uniqueFileName(newFilePath,
                            prefix, extension);
                }
                Uri newUri = null;
                // And copy to that file
                if (newFilePath != null) {
                    newUri = Uri.parse(newFilePath);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }
                if (newFile != null) {
                    AssetFileDescriptor assetFd = null;
                    try {
                        assetFd = getResources().getAssets()
                                .openFd(assetPath);
                        // The asset is opened through a file descriptor and copied byte for byte;
                        // copyStream rethrows I/O errors, so they reach the catch below and show
                        // the failure toast.
                        copyStream(assetFd, newFile);

                        // Now inform the Media Content Provider to index the new content
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even when the copy failed, after the failure is shown. Callers
                // then get a path that may not exist.
                return newUri;
            }
        }
        return null;
    }

    /* Utility to find or insert a media Uri for a File pointing to a JPEG image */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // The lookup matches the absolute path against the DATA column of the external images
        // table.
        String path = file.getAbsolutePath();

        // First query to see if a Uri for the requested file exists
        Cursor cursor = context.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.ImageColumns._ID},
                Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
        // A null cursor or an empty result both fall through to the insert path. The cursor is
        // closed on every path.
        try {
            // Only the first matching row is used. Its _ID is appended to the images content Uri,
            // so an id of 42 gives a Uri ending in "/42".
            if (cursor != null && cursor.moveToFirst()) {
                // Found a Uri, so just return it
                int id = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns._ID));
                Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (file.exists()) {
                // No uri, but the given file exists, so insert it and return a Uri for that
                ContentValues values = new ContentValues();
                // The new row carries only the file path, and insert returns the content Uri the
                // provider assigns to it.
                values.put(Images.ImageColumns.DATA, path);
                return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // Nothing, we got.
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /* Helper to construct a unique file name in the given dir based on the given prefix and extension */
    private static String uniqueFileName(String dir, String prefix, String extension) {
        String filename = prefix + extension;
        File file = new File(dir, filename);
        for (int index = 1; file.exists(); index++) {
            filename = prefix + index + extension;
            file = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    /* Helper to copy content from the given input stream to the given output file */
    private static void copyStream(AssetFileDescriptor assetFd, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            int count;
            // An 8 KB buffer is used. read returns -1 at end of stream, and only the count
            // actually read is written, so a short final chunk is copied exactly.
            byte data[] = new byte[8192];
            // open files
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            // copy
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException ioe) {
            // The error is logged and rethrown so the caller can report the failure to the user.
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // close
            try {
                // Both streams are closed in the finally block whether or not the copy succeeded,
                // and a failure while closing is also rethrown.
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /* Helper for produce the asset path */
    private String getPhotoPath(int index) {
        // The photo-files array is reread on every call. An index outside the array throws, and an
        // empty entry is mapped to an empty string, which callers treat as "no asset".
        String[] photos = getResources()
                .getStringArray(R.array.Gallery107138_photo_files);
        String assetPath = "";
        if (!"".equals(photos[index])) {
            assetPath = "Gallery107138/gallery_0/" + photos[index];
        }
        return assetPath;
    }

    /* Helper to share the asset at the given index through a chooser */
    private void shareAsset(int index) {
        // The chooser is built only when sharing is enabled and the index maps to a real asset;
        // otherwise nothing is started.
        Intent chooser = null;
        if (shareAllowed) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                // The stream Uri points at the app's FileAssetProvider with the asset path
                // appended, so receiving apps read the image through that provider rather than
                // from a file; the MIME type is fixed at image/jpeg.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                        "content://com.mivorio.dev623845.app681463.provider.FileAssetProvider/"
                                .concat(assetPath)));
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        if (chooser != null) {
            startActivity(chooser);
        }
    }

    /**
     * Set while a wallpaper is being applied directly, so that the wallpaper change
     * broadcast can show a confirmation message.
     */
    private boolean wallpaperPending = false;

    /**
     * Receiver for wallpaper set events
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Helper method to set the tapped photo as the wallpaper.
     */
    private void setAsWallpaper(int index) {
        // Check if wallpaper access is allowed
        if (wallpaperAllowed) {
            // From GINGERBREAD on, or when WallpaperHelper.supportsAttachData() reports true, the
            // copy-and-attach path is used. Otherwise the asset is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
                attachAsWallpaper(index);
            } else {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast triggered by the set finds it true and shows the success
                        // toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(in);
                        in.close();
                    } catch (IOException e) {
                        // On failure the flag is cleared, so a later wallpaper change from
                        // elsewhere does not show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /* Helper to attach the image at the given index, if any, as wallpaper */
    private void attachAsWallpaper(int index) {
        // Check if wallpaper access is allowed
        if (wallpaperAllowed) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                // Copy the asset to a user-visible file first
                Uri assetUri = copyAssetToPictures(index, wallpaperAllowed);
                File assetFile = new File(assetUri.getPath());
                // Now resolve the file to a media content Uri for the chooser
                Uri mediaUri = findOrInsertMediaUri(this, assetFile);
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                        // On a successful launch the method returns here, and the direct-set
                        // fallback below runs only when no handler exists.
                        return;
                    } catch (ActivityNotFoundException anfe) {
                        // Without a Set-as handler, the wallpaper picker is shown if there is one.
                        // Otherwise the wallpaper is set directly from the asset.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                            return;
                        }

                        // No chooser is available, so set the wallpaper directly
                        try {
                            if (assetPath != "") {
                                try {
                                    // This fallback uses the same flag handling as the
                                    // pre-GINGERBREAD branch of setAsWallpaper, streaming the
                                    // original asset, not the copied file.
                                    wallpaperPending = true;
                                    InputStream in = getResources().getAssets().open(assetPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    manager.setStream(in);
                                    in.close();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    /* Implementation of PhotoClickListener */
    @Override
    public final void onPhotoClick(int position) {
        /* Show the content screen for the tapped photo */
        Class<?> contentClass = null;
        Intent i = null;
        try {
            // The detail activity is looked up by name at run time. If the class is absent, the
            // exception is swallowed and the tap does nothing.
            contentClass = Class.forName("com.mivorio.dev623845.app681463.Gallery107138_Content");
            i = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another one. The "index_position" extra carries the tapped adapter position.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.start(this, i);
        } catch (ClassNotFoundException notFound) {
        }
    }

    /**
     * The value -1 means not yet assigned; onCreate fills it from AppIdProvider only while it
     * still holds that value.
     */
    int contentId = -1;

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    @Override
    protected final boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // The list of activity classes comes from a shared resource array, not from this class.
        return getResources()
                .getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery107138_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        // Whether ads show is decided by the shared AdSettings with the key "none".
        return adSettings.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * After the base refresh, the content ad is shown again in this screen's own ad container.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();
        LinearLayout contentAdLayout;
        contentAdLayout = findViewById(R.id.contentAdLayout);

        AdHelper.showContentAd(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored when the menu was built. A value of -1 means
        // the position was unknown, so the item is passed to the base class.
        int which = item.getItemId();
        if (which != -1) {
            int action = item.getGroupId();
            boolean performedAction = true;
            switch (action) {
                case 1: {
                    if (wallpaperAllowed) {
                        // The request code and position are saved before any permission
                        // round-trip, because onRequestPermissionsResult receives only the code
                        // and must find the photo again through selectedPosition.
                        requestCode = 2;
                        selectedPosition = which;
                        // Check to see whether the required external file access permission is available
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // If permission would benefit from a rationale, show it and then request permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Prompt the user before requesting the permissions.
                                final DialogInterface.OnClickListener positiveListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    // User has acknowledged, so now request the required permission
                                                    ActivityCompat.requestPermissions(Gallery107138.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            requestCode);
                                                }
                                            }
                                        };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, positiveListener)
                                        .setNegativeButton(android.R.string.cancel, positiveListener)
                                        .create()
                                        .show();
                            } else {
                                // No rationale to be shown; just request the required permission now
                                ActivityCompat.requestPermissions(Gallery107138.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        } else {
                            // Permission is already granted, so just perform the normal action
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                }
                case 2: {
                    // Group 2 is consumed with no action, so it returns true without reaching the
                    // base class.
                    break;
                }
                case 3: {
                    if (shareAllowed) {
                        // Sharing needs no storage permission, because the image is served from
                        // assets through the provider Uri.
                        shareAsset(which);
                    }
                    break;
                }
                // Any other group is reported as not handled and goes to the base class.
                default: {
                    performedAction = false;
                }
            }
            if (performedAction) {
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listen for wallpaper-set completions...
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered before the activity is set up so it can catch wallpaper
        // changes for this activity's whole lifetime; onDestroy removes it.
        registerReceiver(wallpaperReceiver, filter);
        if (contentId == -1) {
            contentId = AppIdProvider.getId(this);
        }
        initActivity();
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // Calculate best number of columns and thumbnail size to use
            Display display = ((WindowManager)
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail size starts as a third of the shorter screen side, and the column
            // count is rounded up so the columns fill the width. On a 1080x1920 display this gives
            // 360, then 3 columns, then 360. On 1000x1920 it gives 333, then 1000/333 = 3 < 3.003
            // so 4 columns, then 250. On 1920x1080 it gives 360, then 5 < 5.33 so 6 columns, then
            // 320.
            thumbnailSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double)thumbnailSize) {
                columnCount += 1;
            }
            // Recalculate based on number of columns
            thumbnailSize = display.getWidth() / columnCount;

            // Set recycler's fixed size in this context; we'll need to change this
            // for other layouts and configuration changes
            this.recyclerView.setHasFixedSize(true);

            // Set the layout manager for the recycler and set up the adapter
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this,
                    thumbnailSize, this);
            // The 4.0 spacing decoration is added only in grid mode.
            if (layoutMode == 1) {
                // Note spacing for the grid
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout;
        contentAdLayout = findViewById(R.id.contentAdLayout);

        AdHelper.showContentAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only code 2, the storage request made for the wallpaper action, is handled here; it
        // returns without calling the base class. An empty result array, as from an interrupted
        // request, or a denial leaves the wallpaper unset.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, so perform normal action
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
        }
        // If we got this far, call up the super implementation
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This holds the adapter position chosen in the context menu, kept across the asynchronous
     * permission request.
     */
    private int selectedPosition;

    private int selectedIndex = -1;

    /**
     * This is set to 2 in onContextItemSelected before requesting permission, and
     * onRequestPermissionsResult matches against that value.
     */
    int requestCode;

    /**
     * Thumbnail size and column count are both computed in onCreate from the display size before
     * the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * The value 1 selects the grid layout in onCreate; 0 selects a linear list.
     */
    private int layoutMode = 1;
}
