/*
 * Names four sort choices and converts each into the matching SearchRequest.Sort value.
 */
package com.fenlerel.connect.common.files;

public enum SortingOrder {
    fileName, extension, modificationDate, size;

    public SearchRequest.Sort toSort() {
        switch (this) {
            case fileName:
                return SearchRequest.Sort.name;
            case extension:
                return SearchRequest.Sort.extension;
            case modificationDate:
                return SearchRequest.Sort.modified;
            case size:
                return SearchRequest.Sort.size;
        }
        // Not reached for the four current constants; the compiler requires a return after the
        // switch, and any constant added without a case would sort by id.
        return SearchRequest.Sort.id;
    }
}
