/*
 * Wraps one int value that is set at construction and has no accessor.
 */
package bravinix.autofit.frame;

public class FrameEntry {
    int value;

    public FrameEntry(int value) {
        this.value = value;
    }
}
