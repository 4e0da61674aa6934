/*
 * Pairs a FileId with a path string and a boxed size, all set through the constructor or the
 * setters.
 */
package com.fenlerel.connect.common.files;

public class FilePath {

    private FileId id;
    private String path;
    /**
     * Boxed Long, so an unset size is null rather than 0.
     */
    private Long size;

    public FilePath() {
    }

    public FilePath(FileId id, String path, Long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    /**
     * FileId("") yields an account made only of the domain suffix, plus a random key. The path is
     * a fixed string and size stays null.
     */
    public FilePath(String accountId) {
        this.id = new FileId("");
        this.path = "gs://<bucketname>/<path>/<to>/<bin>";
    }

    public FileId getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Long getSize() {
        return size;
    }

    public void setId(FileId id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "FilePath{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", size=" + size +
                '}';
    }
}
