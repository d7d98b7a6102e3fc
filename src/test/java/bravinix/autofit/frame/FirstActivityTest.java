/*
 * Checks the start screen under Robolectric. pick clicks the pick button, confirms that an
 * ACTION_PICK intent went out, answers it with a result code and Uri, and returns whatever the
 * screen starts next, or null. Gallery is a minimal content provider registered under the
 * MediaStore authority, so a media content Uri resolves to a one-row cursor holding a chosen path.
 * Together they cover both branches of the path lookup, a cancelled pick and the album button.
 */
package bravinix.autofit.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private FirstActivity activity;
    private File photo;

    @Before
    public void start() throws IOException {
        activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Written to the cache folder so both a file Uri and the provider's DATA column can point
        // at a real JPEG.
        photo = EditorTest.writeJpeg(new File(activity.getCacheDir(), "picked.jpg"), EditorTest.PHOTO_COLOR);
    }

    /** Taps the pick button and answers the gallery pick with the result; returns what starts next. */
    private Intent pick(int resultCode, Uri picked) {
        activity.findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pickIntent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The result carries the picked Uri as its data; the cancelled case passes null.
        shadow.receiveResult(pickIntent, resultCode, new Intent().setData(picked));
        // Null when nothing was started after the pick.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void pickedPhotoOpensInTheEditor() {
        Intent editor = pick(Activity.RESULT_OK, Uri.fromFile(photo));
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // -1 as the default, so a missing extra fails the check.
        assertEquals(0, editor.getIntExtra("index", -1));
        assertEquals(photo.getPath(), editor.getStringExtra("pic"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        // Building MainActivity from the same intent shows the path opens: its bitmap is the
        // 200-wide test photo.
        assertEquals(200, main.originalBitmap.getWidth());
    }

    /** The gallery's answer: a content Uri whose DATA column holds the file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the answer before Robolectric creates the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, so the single DATA column FirstActivity
            // asks for holds the path in the only row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returns true to report a successful start; no setup is needed.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contentUriIsReadThroughTheMediaStore() {
        Gallery.path = photo.getPath();
        // Registered under MediaStore's authority, so the media Uri below resolves to this
        // provider.
        ContentProviderController.of(new Gallery()).create(MediaStore.AUTHORITY);
        // Any id works, since query ignores the Uri and returns the stored path.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        assertEquals(photo.getPath(), pick(Activity.RESULT_OK, picked).getStringExtra("pic"));
    }

    @Test
    public void cancelledPickStartsNothing() {
        // With RESULT_CANCELED the check in onActivityResult fails, so nothing starts.
        assertNull(pick(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void albumButtonOpensTheAlbum() {
        activity.findViewById(R.id.btn_album).performClick();
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
