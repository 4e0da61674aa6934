/*
 * Describes a file search or listing: a root FileId, a FileFilter, recursive or flat traversal, a
 * sort field and direction, ListOptions, where directories go in the ordering, and whether to
 * return directories, files or both. The JSON names fileFilter and listOptions map onto the filter
 * and options fields. The static norm method fills each unset setting other than root and filter
 * with a default, and SortingOrder converts its values into the Sort enum defined here.
 */
package com.fenlerel.connect.common.files;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;

@Description("")
@Example("")
public class SearchRequest {
    private FileId root;
    @JsonProperty("fileFilter")
    private FileFilter filter;
    private Type type;
    private SortOrder sortOrder;
    @JsonProperty("listOptions")
    private ListOptions options;
    /**
     * These two defaults match the ones norm applies, so norm only has to restore them after an
     * explicit null from the full constructor or a setter.
     */
    private DirPosition dirPosition = DirPosition.any;
    private DirsOrFiles dirsOrFiles = DirsOrFiles.both;

    public SearchRequest() {
    }

    public SearchRequest(FileId root, FileFilter filter, Type type, SortOrder sortOrder, ListOptions options, DirPosition dirPosition, DirsOrFiles dirsOrFiles) {
        this.root = root;
        this.filter = filter;
        this.type = type;
        this.sortOrder = sortOrder;
        this.options = options;
        this.dirPosition = dirPosition;
        this.dirsOrFiles = dirsOrFiles;
    }

    /**
     * Mutates and returns the same instance, creating one when given null; root and filter are
     * left as they are. Example: norm(null) yields sort id ascending, type flat, dirPosition any,
     * dirsOrFiles both, and options from ListOptions.normalize(null, 10).
     */
    public static SearchRequest norm(SearchRequest request) {
        if (request == null)
            request = new SearchRequest();
        // SortOrder.norm also changes an existing sort order in place rather than copying it.
        request.setSortOrder(SortOrder.norm(request.getSortOrder()));
        request.setType(request.getType() == null ? Type.flat : request.getType());
        request.setOptions(ListOptions.normalize(request.getOptions(), 10));
        request.setDirPosition(request.getDirPosition() == null ? DirPosition.any : request.getDirPosition());
        request.setDirsOrFiles(request.getDirsOrFiles() == null ? DirsOrFiles.both : request.getDirsOrFiles());
        return request;
    }

    public DirPosition getDirPosition() {
        return dirPosition;
    }

    public DirsOrFiles getDirsOrFiles() {
        return dirsOrFiles;
    }

    public FileFilter getFilter() {
        return filter;
    }

    public ListOptions getOptions() {
        return options;
    }

    public FileId getRoot() {
        return root;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public Type getType() {
        return type;
    }

    public void setDirPosition(DirPosition dirPosition) {
        this.dirPosition = dirPosition;
    }

    public void setDirsOrFiles(DirsOrFiles dirsOrFiles) {
        this.dirsOrFiles = dirsOrFiles;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    public void setOptions(ListOptions options) {
        this.options = options;
    }

    public void setRoot(FileId root) {
        this.root = root;
    }

    /**
     * Always replaces the sort order with a new SortOrder rather than modifying the current one.
     */
    public void setSortOrder(Sort sort, Direction direction) {
        setSortOrder(new SortOrder(sort, direction));
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum DirPosition {dirsOnTop, dirsOnBottom, any}

    public enum DirsOrFiles {dirsOnly, filesOnly, both}

    public enum Type {recursive, flat}

    public enum Direction {
        asc, desc;

        /**
         * Maps true to asc and false to desc.
         */
        public static Direction from(boolean asc) {
            return asc ? Direction.asc : Direction.desc;
        }
    }

    public enum Sort {
        id, level, name, extension, shared, created, modified, deleted, contentType, size, favorite
    }

    public static class SortOrder {
        private Sort sort;
        private Direction direction;

        public SortOrder() {
        }

        public SortOrder(Sort sort, Direction direction) {
            this.sort = sort;
            this.direction = direction;
        }

        /**
         * Same in-place pattern as SearchRequest.norm: null becomes a new instance, a missing sort
         * becomes id and a missing direction becomes asc, so new SortOrder(Sort.name, null) ends
         * up as name ascending.
         */
        public static SortOrder norm(SortOrder sortOrder) {
            if (sortOrder == null) {
                sortOrder = new SortOrder();
            }
            sortOrder.setSort(sortOrder.getSort() == null ? Sort.id : sortOrder.getSort());
            sortOrder.setDirection(sortOrder.getDirection() == null ? Direction.asc : sortOrder.getDirection());
            return sortOrder;
        }

        public Direction getDirection() {
            return direction;
        }

        public Sort getSort() {
            return sort;
        }

        public void setDirection(Direction direction) {
            this.direction = direction;
        }

        public void setSort(Sort sort) {
            this.sort = sort;
        }
    }
}
