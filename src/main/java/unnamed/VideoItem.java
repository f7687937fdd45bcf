package unnamed;

/**
 * Cell data for the creation list: the video's path and the name shown under it.
 */
public class VideoItem {
    String path;
    String name;

    public VideoItem (String path, String name){
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
