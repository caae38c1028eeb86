package app.status.saver.model;

/**
 * One document of the picked folder, by its content URI, and whether it is selected in the grid.
 */
public class MediaItem {
    public String path;
    public boolean selected;

    public MediaItem(String path) {
        this.path = path;
    }
}
