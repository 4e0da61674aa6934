package com.fenlerel.connect.common.beans;

/**
 * Three share access levels, with a parser from text and a membership test.
 */
public enum ShareAccess {
    read,
    write,
    none;

    /**
     * Matches only the exact lowercase constant names. null, an empty value, or text such as
     * "Read" or "admin" returns null rather than throwing, so callers must handle null.
     */
    public static ShareAccess get(String value) {
        if (value == null || value.equals(""))
            return null;
        switch (value){
            case "none":
                return none;
            case "read":
                return read;
            case "write":
                return write;
            default:
                return null;
        }
    }

    /**
     * Returns true as soon as this constant equals one of the arguments. For example,
     * read.in(read, write) is true, while none.in() with no arguments is false.
     */
    public boolean in(ShareAccess... accesses) {
        for (ShareAccess access : accesses) {
            if (this == access)
                return true;
        }
        return false;
    }
}
