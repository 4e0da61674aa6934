/*
 * Holds one dictionary location: the entry type, the method used to locate the entry and whether
 * it is addressed by index or by text. parse builds a DictLocationParser and returns it only when
 * the query parses fully. DictLocationWriter fills the same fields through setters and serializes
 * them. The byte constants are the shared codes for these three choices.
 */
package dict.msdict;

public class DictLocation {

  public static final byte TYPE_NORMAL = 0;
  public static final byte TYPE_INFO = 1;
  public static final byte TYPE_DATA = 2;
  public static final byte TYPE_AUDIO = 3;
  public static final byte TYPE_HIDDEN = 4;
  public static final byte TYPE_INVALID = -1;

  public static final byte QUERY_METHOD_NONE = 0;
  public static final byte QUERY_METHOD_TEXT = 1;
  public static final byte QUERY_METHOD_IDX = 2;

  public static final byte LOCATE_METHOD_OPEN = 0;
  public static final byte LOCATE_METHOD_OPEN_INDEX = 1;
  public static final byte LOCATE_METHOD_VARIANTS = 2;
  public static final byte LOCATE_METHOD_VARIANT_LIST = 3;
  public static final byte LOCATE_METHOD_CACHE_INDEX = 4;
  public static final byte LOCATE_METHOD_CACHE_1ST_RECORD = 5;

  protected byte type;
  protected byte queryMethod;
  protected byte locateMethod;
  protected String text;
  protected String language;
  protected int index;

  protected DictLocation() {}

  /**
   * Both checks expect a leading '?', whereas parseQuery matches the names without it; a null
   * query throws NullPointerException.
   */
  public static boolean isAudioQuery(String query) { return query.startsWith("?audio"); }
  public static boolean isDataQuery(String query) { return query.startsWith("?data"); }

  public static DictLocation parse(String query) {
    DictLocationParser res = new DictLocationParser();

    // A false result becomes null. A RuntimeException from parseDecimal is not caught here and
    // reaches the caller.
    if (!res.parseQuery(query)) {
      res = null;
    }

    return res;
  }

  public byte getType() { return type; }
  public byte getQueryMethod() { return queryMethod; }
  public int getIndex() { return index; };
  public byte getLocateMethod() { return locateMethod; }
  public String getText() { return text; }

}
