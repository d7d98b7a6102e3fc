/*
 * Tests the album and the single-picture screen under Robolectric. Before each test, two saved
 * JPEGs, red then blue, are written to the emptied save folder. open reproduces a grid tap and
 * builds SingleShareActivity from the intent the album started. answer presses a screen button and
 * then a button of the dialog it opens. The tests cover listing, swiping, sharing, setting the
 * wallpaper, deleting with either answer, and the back icon. After each test the folder is emptied
 * and removed.
 */
package bravinix.autofit.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private File first, second;
    private AlbumActivity album;

    @Before
    public void saveTwoPictures() throws IOException {
        File folder = EditorTest.saveFolder();
        folder.mkdirs();
        // The names sort with the red picture first, so red is position 0 and blue is position 1;
        // every test depends on this.
        first = EditorTest.writeJpeg(new File(folder, "20260101_100000_Image.jpg"), Color.RED);
        second = EditorTest.writeJpeg(new File(folder, "20260101_100001_Image.jpg"), Color.BLUE);
        // The album is built only after both files exist, so its onCreate lists them.
        album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Runs posted work such as layout, so the grid has children before a test taps one.
        EditorTest.idle();
    }

    @After
    public void emptySaveFolder() {
        // saveFolder deletes the files first; File.delete fails on a folder that still holds
        // files.
        EditorTest.saveFolder().delete();
    }

    /** Opens one saved picture, as a tap on it in the album does. */
    private SingleShareActivity open(int position) {
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Robolectric records a started activity instead of launching it, so the test takes the
        // intent and builds the screen itself.
        Intent intent = shadowOf(album).getNextStartedActivity();
        SingleShareActivity share = Robolectric.buildActivity(SingleShareActivity.class, intent).setup().get();
        EditorTest.idle();
        return share;
    }

    /** Taps the button, then the dialog's button that it opens; returns the dialog. */
    private AlertDialog answer(SingleShareActivity share, int button, int dialogButton) {
        share.findViewById(button).performClick();
        EditorTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(dialogButton).performClick();
        EditorTest.idle();
        return dialog;
    }

    @Test
    public void albumListsSavedPicturesAndOpensTheTappedOne() {
        assertEquals(2, ((GridView) album.findViewById(R.id.album_grid)).getAdapter().getCount());
        SingleShareActivity share = open(1);
        // The pager opening at 1 shows that the "pos" extra carried the tapped position.
        assertEquals(1, share.viewPager.getCurrentItem());
    }

    @Test
    public void swipeMovesToTheOtherPicture() {
        ViewPager pager = open(0).viewPager;
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // A right-to-left drag from 10 px inside the right edge to 10 px from the left, in four
        // points 10 ms apart.
        int[] xs = {pager.getWidth() - 10, pager.getWidth() * 3 / 4, pager.getWidth() / 2, 10};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xs[i], y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, 10, y, 0));
        EditorTest.idle();
        // From page 0 the leftward swipe lands on page 1, the blue picture.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void shareSendsThePictureOnScreen() {
        SingleShareActivity share = open(1);
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is the second file, the one at position 1, so the share follows the page on
        // screen.
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void yesSetsThePictureAsWallpaper() {
        SingleShareActivity share = open(1);
        answer(share, R.id.btn_wallpaper, DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // A tolerance of 3 per channel absorbs JPEG rounding. Blue shows the position-1 picture
        // became the wallpaper.
        EditorTest.assertColor(Color.BLUE, wallpaper.getPixel(10, 10), 3);
    }

    @Test
    public void deleteYesDeletesThePictureAndReopensTheAlbum() {
        SingleShareActivity share = open(1);
        // In the delete dialog the negative button deletes, the opposite of the wallpaper dialog.
        answer(share, R.id.btn_delete, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(second.exists());
        assertTrue(first.exists());
        // Both screens finish: the album through AlbumActivity's static activity field, and the
        // viewer itself.
        assertTrue(album.isFinishing());
        assertTrue(share.isFinishing());
        Intent reopened = shadowOf(share).getNextStartedActivity();
        // A fresh album refills the static list, which now holds only the red picture's path.
        Robolectric.buildActivity(AlbumActivity.class, reopened).setup();
        assertEquals(1, AlbumActivity.imagePaths.size());
    }

    @Test
    public void deleteNoKeepsThePicture() {
        SingleShareActivity share = open(0);
        // The positive button is the keeping answer here. The dialog closes and the viewer stays
        // open.
        AlertDialog dialog = answer(share, R.id.btn_delete, DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.exists());
        assertFalse(dialog.isShowing());
        assertFalse(share.isFinishing());
    }

    @Test
    public void backIconReturnsToTheAlbum() {
        SingleShareActivity share = open(0);
        share.findViewById(R.id.icon_back).performClick();
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
