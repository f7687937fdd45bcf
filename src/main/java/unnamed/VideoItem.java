package unnamed;

/**
 * Row data for the creation list. duration is display text, not a number.
 */
public class VideoItem {
    String path;
    String duration;

    public VideoItem (String path, String duration){
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
