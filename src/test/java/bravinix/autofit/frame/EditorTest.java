/*
 * Drives MainActivity under Robolectric through its editing tools. Each test opens the editor on a
 * 200 by 150 JPEG of one colour in the cache folder, then taps icons, list items, views and
 * dialogs, idling the main looper after steps that post work. The static helpers for writing
 * JPEGs, emptying the save folder, comparing colours with a tolerance and idling are shared with
 * AlbumTest and FirstActivityTest. Results are checked through pixels of the shown photo, the
 * framed layout, sticker bitmaps and saved files. Touches are built with explicit pointer ids, so
 * multi-finger sequences can reuse a freed id.
 */
package bravinix.autofit.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The channels differ from each other, so a filter or a swapped channel order changes the
     * comparison.
     */
    static final int PHOTO_COLOR = Color.rgb(200, 100, 50);

    MainActivity activity;

    /**
     * Every test photo is 200 by 150 and one flat colour. Quality 100 keeps the JPEG drift small
     * enough for the tolerances used below.
     */
    static File writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The folder that app_file_path names, emptied: saved pictures go there. */
    static File saveFolder() {
        // Uses the same string resource AlbumActivity lists from, so tests write and read the
        // folder the album shows.
        File folder = new File(RuntimeEnvironment.getApplication().getString(R.string.app_file_path));
        File[] files = folder.listFiles();
        // The null check covers a folder that does not exist yet. Only files directly inside are
        // deleted, which is why the folder itself can be removed afterwards.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return folder;
    }

    static void assertColor(int expected, int actual, int tolerance) {
        // Alpha is ignored, and each channel may differ by up to tolerance; for example red 200
        // against 203 passes with tolerance 3.
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
        assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
    }

    static void idle() {
        // Robolectric's main looper runs posted tasks only when idled, so every step that posts
        // work is followed by this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openEditor() throws IOException {
        File photo = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), PHOTO_COLOR);
        // index 0 and pic are the same extras FirstActivity sends for a picked photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", 0).putExtra("pic", photo.getPath());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void emptySaveFolder() {
        saveFolder().delete();
    }

    private Bitmap shownPhoto() {
        return ((BitmapDrawable) activity.framedImage.getDrawable()).getBitmap();
    }

    /** Taps an icon, then the list item at the position. */
    private RecyclerView tapItem(int icon, int position) {
        activity.findViewById(icon).performClick();
        idle();
        // The icons share one RecyclerView, whose adapter is set by the icon tapped.
        RecyclerView list = activity.recyclerView;
        // Scrolling first makes sure a holder exists for the position;
        // findViewHolderForAdapterPosition gives null for items not laid out.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Effect items use their own image id, while frames and stickers share the frame item
        // layout, which StickerAdapter also inflates.
        holder.itemView.findViewById(icon == R.id.icon_effect ? R.id.effect_recy_img : R.id.Frm_recy_img).performClick();
        idle();
        return list;
    }

    private FramedStickerView lastSticker() {
        // New stickers are added last, so the top child is the newest.
        return (FramedStickerView) activity.galleryLayout.getChildAt(activity.galleryLayout.getChildCount() - 1);
    }

    private void touch(ViewGroup target, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // A pointer's id is its argument position. To reproduce a freed id being reused, the
            // test orders the points in each call.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // The full obtain form lets several pointers with chosen ids go in one event. Precision is
        // 1 on both axes and every flag is zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Sent to the layout, not the sticker, so the layout's own hit testing decides which child
        // gets it.
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensThePhoto() {
        // Width 200 shows the photo named in the intent was loaded at full width.
        assertEquals(200, shownPhoto().getWidth());
        assertColor(PHOTO_COLOR, shownPhoto().getPixel(100, 75), 3);
    }

    @Test
    public void frameTapSetsTheFrameAroundThePhoto() {
        RecyclerView list = tapItem(R.id.icon_frame, 0);
        // Twenty frames are listed, and the tap hides the list.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        Bitmap picture = MainActivity.viewToBitmap(activity.galleryLayout);
        int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame1).getPixel(0, 0);
        // The pixel 3 px in from the left at half height lies in the border and matches the frame
        // drawable's corner pixel. The centre still shows the photo, so the frame surrounds it
        // rather than covering it.
        assertColor(frame, picture.getPixel(3, picture.getHeight() / 2), 8);
        assertColor(PHOTO_COLOR, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), 8);
    }

    @Test
    public void effectTapFiltersThePhoto() {
        RecyclerView list = tapItem(R.id.icon_effect, 2);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        // Position 2 is the red lighting filter: green goes, blue keeps only the added 1.
        assertColor(Color.rgb(200, 0, 1), shownPhoto().getPixel(50, 50), 3);
    }

    @Test
    public void stickerTapAddsThatSticker() {
        RecyclerView list = tapItem(R.id.icon_sticker, 1);
        // Sixteen stickers are listed. The second icon tap below checks that reopening the list
        // does not add them again.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) lastSticker().getChildAt(0)).getDrawable()).getBitmap();
        Bitmap sticker3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker3);
        // Position 1 shows sticker3, so list position and drawable number differ. The shown
        // bitmap's centre is compared with pixel (32, 32) of the resource.
        assertEquals(sticker3.getPixel(32, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        activity.findViewById(R.id.icon_sticker).performClick();
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void touchSelectsAStickerAndBackOrAPhotoTapDeselectsIt() {
        tapItem(R.id.icon_sticker, 0);
        FramedStickerView sticker = lastSticker();
        // A tap at (10, 10) in the layout reaches the new sticker, as the selection check
        // confirms.
        touch(activity.galleryLayout, MotionEvent.ACTION_DOWN, new float[]{10, 10});
        touch(activity.galleryLayout, MotionEvent.ACTION_UP, new float[]{10, 10});
        assertTrue(sticker.isSelected());
        assertTrue(activity.editMode);

        // In edit mode, back only clears the selection; the activity stays open.
        activity.onBackPressed();
        assertFalse(sticker.isSelected());
        assertFalse(activity.editMode);
        assertFalse(activity.isFinishing());

        touch(activity.galleryLayout, MotionEvent.ACTION_DOWN, new float[]{10, 10});
        touch(activity.galleryLayout, MotionEvent.ACTION_UP, new float[]{10, 10});
        assertTrue(activity.editMode);
        // A click on the photo also clears the selection and leaves edit mode.
        activity.framedImage.performClick();
        assertFalse(sticker.isSelected());
        assertFalse(activity.editMode);

        // Outside edit mode back closes the editor, whose photo still draws while the screen leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No assertion here: the test fails only if drawing throws.
        activity.framedImage.draw(new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void backIconOpensTheStartScreen() {
        activity.findViewById(R.id.icon_back).performClick();
        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneFingerDragsAndTwoFingersTurnASticker() {
        tapItem(R.id.icon_sticker, 0);
        FramedStickerView sticker = lastSticker();
        ViewGroup layout = activity.galleryLayout;
        touch(layout, MotionEvent.ACTION_DOWN, new float[]{10, 10});
        touch(layout, MotionEvent.ACTION_MOVE, new float[]{25, 20});
        touch(layout, MotionEvent.ACTION_MOVE, new float[]{40, 30});
        touch(layout, MotionEvent.ACTION_UP, new float[]{40, 30});
        // Moves of 15 and 10, twice from (10, 10), add up to (30, 20). UP adds nothing because its
        // point equals the last MOVE.
        assertEquals(30, sticker.getTranslationX(), 0.5);
        assertEquals(20, sticker.getTranslationY(), 0.5);

        // The second finger turns a quarter round the first, clockwise, in three steps.
        float cx = sticker.getLeft() + 30 + sticker.getWidth() / 2f;
        // Centre of the dragged sticker: layout position plus the 30 and 20 of translation plus
        // half its size. The first finger stays there.
        float cy = sticker.getTop() + 20 + sticker.getHeight() / 2f;
        float[] center = {cx, cy};
        touch(layout, MotionEvent.ACTION_DOWN, center);
        // The second pointer goes down 30 px right of the first, with index 1 encoded in the
        // action.
        touch(layout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), center,
                new float[]{cx + 30, cy});
        for (int step = 1; step <= 3; step++) {
            // Angles of 30, 60 and 90 degrees. Screen y grows downward, so a rising sine carries
            // the finger clockwise.
            double angle = Math.toRadians(30 * step);
            touch(layout, MotionEvent.ACTION_MOVE, center,
                    new float[]{cx + 30 * (float) Math.cos(angle), cy + 30 * (float) Math.sin(angle)});
        }
        // A quarter turn from rotation 0. Translation is unchanged because two-finger moves do not
        // drag.
        assertEquals(90, sticker.getRotation(), 1);
        assertEquals(30, sticker.getTranslationX(), 0.5);

        // The first finger lifts and the one that stays turns with the next one down, which takes
        // the freed id 0, as Android hands out ids.
        float[] pivot = {cx, cy + 30};
        // The lifting pointer has index 0, so the sticker goes on tracking index 1 at the pivot.
        touch(layout, MotionEvent.ACTION_POINTER_UP, center, pivot);
        // No index bits in the action means index 0 is the new finger, 30 px right of the pivot.
        touch(layout, MotionEvent.ACTION_POINTER_DOWN, new float[]{cx + 30, cy + 30}, pivot);
        // The new finger swings from the right of the pivot to below it, another quarter turn: 90
        // plus 90 gives 180.
        touch(layout, MotionEvent.ACTION_MOVE, new float[]{cx, cy + 60}, pivot);
        assertEquals(180, sticker.getRotation(), 1);
    }

    /** Opens the text dialog, types the text, and taps the picker's colour cell and then the font. */
    private void addText(String text, int colorCell, int font) {
        activity.findViewById(R.id.icon_text).performClick();
        idle();
        // Typing shows the picker and the font row; then the text is left as given.
        activity.textInput.setText("typed");
        activity.textInput.setText(text);
        idle();
        View picker = activity.colorPicker;
        // Centre of the chosen cell among equal cells across the picker; for example, cell 20 of
        // 40 on a 400 px picker gives x = 205.
        float x = (colorCell + 0.5f) * picker.getWidth() / activity.colorHexes.length;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0);
        picker.dispatchTouchEvent(down);
        picker.dispatchTouchEvent(up);
        // The font row is found in the latest dialog, which is the text dialog opened above.
        RecyclerView fonts = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.font_recyclerview);
        fonts.scrollToPosition(font);
        idle();
        // Tapping a font is the step that finishes the text, as the tests below check.
        fonts.findViewHolderForAdapterPosition(font).itemView.performClick();
        idle();
    }

    @Test
    public void textDialogAddsTextInTheColourAndFontTapped() {
        int stickers = activity.galleryLayout.getChildCount();
        addText("Hello", 20, 12);
        assertEquals(stickers + 1, activity.galleryLayout.getChildCount());
        // stickerImage belongs to the newest sticker, here the text just added.
        Bitmap text = ((BitmapDrawable) FramedStickerView.stickerImage.getDrawable()).getBitmap();

        Paint paint = new Paint();
        paint.setTextSize(100);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.fontFiles[12]));
        // The bitmap width equals the rounded width of the text measured at size 100 in font 12,
        // and differs from the width in font 0, so the tapped font was used.
        assertEquals((int) (paint.measureText("Hello") + 0.5f), text.getWidth());
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.fontFiles[0]));
        assertNotEquals((int) (paint.measureText("Hello") + 0.5f), text.getWidth());

        int picked = Color.parseColor(activity.colorHexes[20]);
        boolean found = false;
        // Anti-aliased edges blend colours, so one pixel of the exact picked colour is enough; the
        // loops stop at the first match.
        for (int x = 0; x < text.getWidth() && !found; x++) {
            for (int y = 0; y < text.getHeight() && !found; y++) {
                found = text.getPixel(x, y) == picked;
            }
        }
        assertTrue(found);
    }

    @Test
    public void emptyTextAddsNoStickerAndEachOpeningListsTheFontsOnce() {
        int stickers = activity.galleryLayout.getChildCount();
        addText("", 0, 0);
        // Opened twice, so that fonts added again on a second opening would show in the count.
        addText("", 0, 0);
        assertEquals(stickers, activity.galleryLayout.getChildCount());
        RecyclerView fonts = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.font_recyclerview);
        // Fourteen fonts after two openings means each opening fills the list rather than
        // appending to it.
        assertEquals(14, fonts.getAdapter().getItemCount());
    }

    @Test
    public void saveWritesThePictureWithoutTheBar() {
        File folder = saveFolder();
        View back = activity.findViewById(R.id.icon_back);
        int barX = back.getLeft() + back.getWidth() / 2;
        int barY = back.getTop() + back.getHeight() / 2;
        activity.findViewById(R.id.icon_save).performClick();

        File[] saved = folder.listFiles();
        // One save into the emptied folder yields exactly one file.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(activity.galleryLayout.getWidth(), picture.getWidth());
        // Where the back icon sits in the bar, the saved picture reads black, so the bar is not
        // drawn into it.
        assertColor(Color.BLACK, picture.getPixel(barX, barY), 8);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveline).getVisibility());
    }
}
