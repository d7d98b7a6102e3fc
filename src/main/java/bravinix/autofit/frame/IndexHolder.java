/*
 * Holds one int index set at construction and read through getIndex.
 */
package bravinix.autofit.frame;

public class IndexHolder {
    int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
