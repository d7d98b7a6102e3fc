package bravinix.autofit.frame;

import android.view.MotionEvent;

/**
 * Tracks two pointers by id. It reports how far their connecting line has turned since the second
 * finger went down.
 */
public class RotationGestureDetector {
    /**
     * Listener which must be implemented which is used by RotationGestureDetector
     * to perform callbacks to any implementing class which is registered to a
     * RotationGestureDetector via the constructor {@link #RotationGestureDetector(OnRotationListener)}.
     */
    public interface OnRotationListener {

        /**
         * Called by {@link RotationGestureDetector#onTouchEvent(MotionEvent)}
         * when the two tracked pointers move and a new angle has been computed.
         */
        public void onRotate(RotationGestureDetector detector);
    }

    /**
     * Listener for the gesture-detector
     */
    private OnRotationListener listener;
    private float angle;
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    /**
     * -1 marks an empty slot. Moves are ignored unless both slots are set.
     */
    private int secondPointerId;
    private int firstPointerId;


    /**
     * Creates a new instance of a rotation-gesture-detector
     *
     * @param listener the rotation-gesture-listener
     */
    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    /**
     * Returns the start direction minus the current direction, in degrees within [-180, 180].
     * Example: 170 then -170 gives 340, which folds to -20.
     */
    private float angleBetween(float startSecondX, float startSecondY, float startFirstX,
                               float startFirstY, float secondX, float secondY, float firstX, float firstY) {
        float startX = startSecondX - startFirstX;
        float startY = startSecondY - startFirstY;
        float currentX = secondX - firstX;
        float currentY = secondY - firstY;
        float a = (float) Math.atan2(startY, startX) - (float) Math.atan2(currentY, currentX);
        // Float % keeps the sign, so values before folding lie in (-360, 360).
        a = (float) Math.toDegrees(a) % 360;
        if (a < -180.f) a += 360.0f;
        if (a > 180.f) a -= 360.0f;
        return a;
    }

    /**
     * Returns the calculated angle between the first and second pointer
     *
     * @return the rotation of this gesture in degree
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Called when the parent-view that is using this gesture-detector receives an
     * onTouchEvent. This implies that you have to ensure that the parent-view is
     * calling this method to obtain any gestures.
     *
     * @param event Call this as often as possible when a touchevent occurs
     * @return true
     */
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = event.getPointerId(event.getActionIndex());
                // The start line is fixed only here, so each angle is absolute from this moment,
                // not a per-move step.
                firstX = event.getX(event.findPointerIndex(firstPointerId));
                firstY = event.getY(event.findPointerIndex(firstPointerId));
                secondX = event.getX(event.findPointerIndex(secondPointerId));
                secondY = event.getY(event.findPointerIndex(secondPointerId));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any pointer except the last clears the second slot. Rotation then stops
                // until another second pointer goes down. When the first lifts, a finger that stays
                // takes its slot.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = -1;
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1) {
                    float nfirstX = event.getX(event.findPointerIndex(firstPointerId));
                    float nfirstY = event.getY(event.findPointerIndex(firstPointerId));
                    float nsecondX = event.getX(event.findPointerIndex(secondPointerId));
                    float nsecondY = event.getY(event.findPointerIndex(secondPointerId));
                    angle = angleBetween(secondX, secondY, firstX, firstY, nsecondX, nsecondY, nfirstX, nfirstY);

                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
        }
        // Every event is reported as consumed.
        return true;
    }
}
