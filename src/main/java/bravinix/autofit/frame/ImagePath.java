package bravinix.autofit.frame;

/**
 * Holds an image path exactly as given, without checks.
 */
public class ImagePath {
    private String path;

    /**
     * Constructor
     *
     * @param path: image path
     */
    public ImagePath(String path) {
        this.path = path;
    }

    /**
     * Return image path
     *
     * @return path
     */
    public String getPath() {
        return path;
    }
}
