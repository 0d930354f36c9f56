package cc.ixladex.xingchewang.models;

/**
 * The answer to an upload (file/picture): the stored file's path.
 */
public class Image extends Status {
    private String path;

    public String getPath() {
        return path;
    }
}
