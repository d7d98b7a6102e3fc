/*
 * Stores one resource id unboxed from the constructor's Integer, read through getResId.
 */
package bravinix.autofit.frame;

public class ResourceHolder {
    private int resId;

    public ResourceHolder(Integer res) {
        this.resId = res;
    }

    public int getResId() {
        return resId;
    }
}
