/*
 * Only the layout-inflation constructor exists, so this view comes from XML. setImage is a plain
 * pass-through to setImageBitmap.
 */
package bravinix.autofit.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo inside the frame. It is scaled to fit, so the whole picture stays in view.
 */
public class FramedImageView extends ImageView {

    public FramedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
