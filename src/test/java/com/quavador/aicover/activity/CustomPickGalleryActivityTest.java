/*
 * Replaces the media store with a provider that returns a fixed list of image paths, then opens
 * CustomPickGalleryActivity. The tests check the grid and the empty view, the picked path in the
 * result, and that the loading thread ends.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.quavador.aicover.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking one of the device's images. */
@RunWith(RobolectricTestRunner.class)
public class CustomPickGalleryActivityTest {

    /** The device's media store, holding the given image paths, newest first. */
    public static class Images extends Jobs.QueryProvider {
        /**
         * Static because Robolectric creates the provider itself. open sets the paths before each
         * test, and an empty array gives an empty cursor.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is returned, whatever projection, selection or order is asked
            // for, so the rows come back exactly in array order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }
    }

    private static CustomPickGalleryActivity open(String... paths) {
        Images.paths = paths;
        // Registered under the media store's authority, so the activity's query reaches this
        // provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        return Jobs.open(CustomPickGalleryActivity.class);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void gridShowsTheImagesAndATapReturnsItsPath() {
        // b.jpg comes first as the newest image, so position 1 holds a.jpg.
        CustomPickGalleryActivity activity = open("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg");
        GridView grid = activity.findViewById(R.id.gallery_grid_view);
        Jobs.waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_empty_view).getVisibility());

        // The click passes no view and uses position 1 and id 1; the expected path is that of the
        // second row.
        grid.performItemClick(null, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/a.jpg", shadowOf(activity).getResultIntent().getStringExtra("single_path"));
    }

    @Test
    public void noImagesShowsTheEmptyView() throws Exception {
        CustomPickGalleryActivity activity = open();
        View empty = activity.findViewById(R.id.gallery_empty_view);
        // The test waits for the grid to hide, and by then the empty view must already be visible.
        Jobs.waitUntil(() -> activity.findViewById(R.id.gallery_grid_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void loadThreadEndsOnceTheImagesAreLoaded() {
        CustomPickGalleryActivity activity = open("/sdcard/DCIM/a.jpg");
        GridView grid = activity.findViewById(R.id.gallery_grid_view);
        Jobs.waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Passes only once no live thread is a GalleryLoadThread, so the loader must end after
        // loading.
        Jobs.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof GalleryLoadThread));
    }
}
