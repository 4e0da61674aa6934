package json;

/**
 * <b style="color:red;">Represents the type of a token</b>.
 * */
public enum TokenType {
    /**
     * Marker for array start
     * */
    BEGIN_ARRAY,

    /**
     * Marker for array end
     * */
    END_ARRAY,

    /**
     * Marker for object start
     * */
    BEGIN_OBJECT,

    /**
     * Marker for object end
     * */
    END_OBJECT,

    /**
     * Marker for property name
     * */
    NAME,

    /**
     * Marker for string start
     * */
    STRING,

    /**
     * Marker for number start
     * */
    NUMBER,

    /**
     * Marker for boolean
     * */
    BOOLEAN,

    /**
     * Marker for null
     * */
    NULL,

    /**
     * Marker for document end
     * */
    END_DOCUMENT
}
