/*
 * Handles a sticker's touches itself. Each event is copied into the parent's coordinates and fed
 * to a RotationGestureDetector, then used for selection, one-finger dragging and capturing the
 * angle the turn starts from. The last pointer position is kept between events, so each move adds
 * only the change since the previous event. The turn arrives through onRotate, relative to the
 * rotation captured when the second finger went down. Every event returns true, so once touched
 * the view receives the rest of the gesture.
 */
package bravinix.autofit.frame;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker on the picture. A touch runs its click listener, then selects it and puts MainActivity
 * in edit mode; one finger drags it and two fingers turn it.
 */
public class FramedStickerView extends FrameLayout implements RotationGestureDetector.OnRotationListener {

    /**
     * The image of the sticker made last. Its creator sets the drawable right after construction.
     */
    public static ImageView stickerImage;

    /**
     * The detector reports back through onRotate on this view.
     */
    private RotationGestureDetector rotationDetector = new RotationGestureDetector(this);
    /**
     * Parent-frame position of the tracked finger after the previous event; the next single-finger
     * MOVE measures its delta from here.
     */
    private float lastX, lastY;
    /**
     * Rotation at the moment the second finger landed; every onRotate subtracts from it.
     */
    private float startRotation;

    public FramedStickerView(Context context) {
        super(context);
        int pad = getResources().getDimensionPixelSize(R.dimen.inline_padding);
        setPadding(pad, pad, pad, pad);
        setBackgroundResource(R.drawable.sticker_selection);
        // Overwritten by each new sticker, so it refers only to the newest one.
        stickerImage = new ImageView(context);
        addView(stickerImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void deselect() {
        setSelected(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points are taken in the parent's frame, so that neither the drag nor the turn of this view
        // changes the coordinates that measure them.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(getMatrix());
        rotationDetector.onTouchEvent(inParent);
        // Pointer index whose position is stored below. It is 0 except when one of two fingers
        // lifts.
        int pointer = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The click listener runs before selection. The cast on the next line needs the
                // view's context to be MainActivity.
                performClick();
                setSelected(true);
                ((MainActivity) getContext()).editMode = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Captured when the second finger lands, so the turn builds on the sticker's
                // current angle instead of starting from zero.
                startRotation = getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                pointer = event.getActionIndex() == 0 ? 1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers down, moves only turn the sticker; dragging needs exactly one
                // pointer.
                if (event.getPointerCount() == 1) {
                    // Example: last point (10, 10) and current point (25, 20) add 15 to
                    // translation X and 10 to translation Y.
                    setTranslationX(getTranslationX() + inParent.getX() - lastX);
                    setTranslationY(getTranslationY() + inParent.getY() - lastY);
                }
                break;
        }
        // Stored on every action, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = inParent.getX(pointer);
        lastY = inParent.getY(pointer);
        // The copy came from obtain, so it goes back to the pool once read.
        inParent.recycle();
        return true;
    }

    @Override
    public void onRotate(RotationGestureDetector detector) {
        // The detector gives the start direction minus the current one.
        setRotation(startRotation - detector.getAngle());
    }
}
