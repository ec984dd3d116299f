package pe.talrolor.valentineslideshowmaker.model;

/**
 * A track from the media store; duration is in milliseconds.
 */
public class MusicItem {
    public String id;
    public String title;
    public String path;
    public long duration;

    public MusicItem(String id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }
}
