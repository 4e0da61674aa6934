/*
 * Parses an '&'-separated list of name or name=value parameters into the inherited DictLocation
 * fields, in a fixed order. That order is an optional type, an optional locate method, an optional
 * lang, then an optional idx or txt. nextParam splits off one parameter at a time. parseDecimal
 * and decodeUtf8 convert the idx and txt values. parseQuery succeeds only when no parameters
 * remain after the last one it consumes.
 */
package dict.msdict;

import java.io.UnsupportedEncodingException;

public class DictLocationParser extends DictLocation {

  /**
   * Accepts ASCII digits only, so there is no sign. An empty string yields 0, and int overflow
   * wraps without error. For example, "12" gives 1 * 10 + 2 = 12, while "-1" throws.
   */
  protected static int parseDecimal(String in) {
    int res = 0;
    for (int i = 0; i < in.length(); i++) {
      int digit = in.charAt(i);
      if ((digit >= '0') && (digit <= '9')) {
        digit -= '0';
        res = res * 10 + digit;
      } else {
        throw new RuntimeException("Invalid MSDict query");
      }
    }
    return res;
  }

  /**
   * Splits at the first '&', then splits that part at its first '='. For example, "open&idx=5"
   * sets name "open" and value "" and returns "idx=5". The last parameter returns null.
   */
  static String nextParam(String query, StringBuffer name, StringBuffer value) {
    name.setLength(0);
    value.setLength(0);
    String nextQuery = null;

    int sep = query.indexOf('&');
    if (sep >= 0) {
      nextQuery = query.substring(sep + 1);
      query = query.substring(0, sep);
    }

    sep = query.indexOf('=');
    if (sep >= 0) {
      value.append(query.substring(sep + 1));
      query = query.substring(0, sep);
    }

    name.append(query);

    return nextQuery;
  }

  /**
   * Character.isDigit also accepts non-ASCII digits, while letters are limited to ASCII.
   */
  static boolean isAllowedChar(char in) {
    if (Character.isDigit(in)) {
      return true;
    } else if ((in >= 'a') && (in <= 'z')) {
      return true;
    } else if ((in >= 'A') && (in <= 'Z')) {
      return true;
    } else if (isReservedChar(in)) {
      return true;
    } else if (isSubDelim(in)) {
      return true;
    }

    return false;
  }

  static boolean isSubDelim(char c) {
    switch (c) {
      case '!':
      case '(':
      case ')':
      case '*':
      case '\'':
      case '_':
      case '~':
      case '-':
      case '.':
        return true;
      default:
        break;
    }

    return false;
  }

  static boolean isReservedChar(char c) {
    switch (c) {
      case '$':
      case '&':
      case '/':
      case '=':
      case '+':
      case ',':
      case ':':
      case ';':
      case '?':
      case '@':
        return true;
      default:
        return false;
    }
  }

  /**
   * Percent-decodes into chars holding byte values, then decodes those bytes as UTF-8. For
   * example, "%C3%A9" becomes bytes 0xC3 0xA9, which decode to "é". Decoding stops at the first
   * unescaped '&'.
   */
  public static String decodeUtf8(String in) throws UnsupportedEncodingException {
    StringBuffer stringOut = new StringBuffer();
    int h2 = 0;

    for (int i = 0, k = in.length(); i < k; i++) {
      char c = in.charAt(i);
      int valOut = c;
      if (c == '%') {
        // decode escaped char
        if (k - i < 3) {
          throw new UnsupportedEncodingException();
        }

        c = in.charAt(++i);
        // Maps a-f and A-F to 10 through 15 and 0-9 to 0 through 9; any other character throws.
        if ((c > 0x60) && (c <= 0x66)) {
          c += 10 - 0x61;
        } else if ((c >= 0x41) && (c <= 0x46)) {
          c += 10 - 0x41;
        } else if ((c >= 0x30) && (c <= 0x39)) {
          c -= 0x30;
        } else {
          throw new UnsupportedEncodingException();
        }
        // The high nibble is scaled by 16. For example, "%4a" gives 4 * 16 + 10 = 74.
        h2 = c * 16;

        c = in.charAt(++i);
        if ((c > 0x60) && (c <= 0x66)) {
          c += 10 - 0x61;
        } else if ((c >= 0x41) && (c <= 0x46)) {
          c += 10 - 0x41;
        } else if ((c >= 0x30) && (c <= 0x39)) {
          c -= 0x30;
        } else {
          throw new UnsupportedEncodingException();
        }
        valOut = h2 + c;
      } else if (in.charAt(i) == '&') {
        // signals parameter delimitor
        break;
      } else if (!isAllowedChar(in.charAt(i))) {
        throw new UnsupportedEncodingException();
      } else {
        valOut = c;
      }

      stringOut.append((char) valOut);
    }

    // The cast keeps only the low 8 bits, so unescaped characters are meaningful only in the ASCII
    // range.
    byte[] bytes = new byte[stringOut.length()];
    for (int i = 0; i < stringOut.length(); i++) {
      bytes[i] = (byte) stringOut.charAt(i);
    }

    // The String constructor substitutes the replacement character for malformed UTF-8 rather than
    // throwing.
    return new String(bytes, "utf8");
  }

  public boolean parseQuery(String query) {
    StringBuffer name = new StringBuffer();
    StringBuffer value = new StringBuffer();

    query = nextParam(query, name, value);

    // These defaults hold whenever the matching parameter is absent.
    this.type = TYPE_NORMAL;
    this.locateMethod = LOCATE_METHOD_OPEN_INDEX;
    // An unrecognised first name is not consumed; it falls through to the locate checks below.
    if (name.toString().equals("article")) {
      query = nextParam(query, name, value);
    } else if (name.toString().equals("hidden")) {
      this.type = TYPE_HIDDEN;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("special")) {
      this.type = TYPE_INFO;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("data")) {
      this.type = TYPE_DATA;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("audio")) {
      this.type = TYPE_AUDIO;
      query = nextParam(query, name, value);
    }
    // note: info or index param can be already in name/value
    if (name.toString().equals("open")) {
      query = nextParam(query, name, value);
    } else if (name.toString().equals("locate")) {
      this.locateMethod = LOCATE_METHOD_OPEN;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("variants")) {
      this.locateMethod = LOCATE_METHOD_VARIANTS;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("variant-list")) {
      this.locateMethod = LOCATE_METHOD_VARIANT_LIST;
      query = nextParam(query, name, value);
    } else if (name.toString().equals("cache-index")) {
      // The cache methods do not advance, so their name stays current and none of the later checks
      // match. They parse successfully only as the last parameter, for example
      // "article&cache-index".
      this.locateMethod = LOCATE_METHOD_CACHE_INDEX;
    } else if (name.toString().equals("cache-1st-record")) {
      this.locateMethod = LOCATE_METHOD_CACHE_1ST_RECORD;
    }

    this.language = null;
    if (name.toString().equals("lang")) {
      // The language value is stored verbatim, without percent-decoding.
      this.language = value.toString();
      query = nextParam(query, name, value);
    }

    this.queryMethod = QUERY_METHOD_NONE;
    if (name.toString().equals("idx")) {
      this.queryMethod = QUERY_METHOD_IDX;
      // A non-digit value throws a RuntimeException, which escapes parseQuery.
      this.index = parseDecimal(value.toString());
    } else if (name.toString().equals("txt")) {
      this.queryMethod = QUERY_METHOD_TEXT;
      try {
        this.text =
            DictLocationParser.decodeUtf8(value.toString());
      } catch (UnsupportedEncodingException e) {
        return false;
      }
    }

    // idx and txt are not followed by nextParam, so they must be last. For example,
    // "article&open&idx=12" gives NORMAL, OPEN_INDEX and index 12, and returns true.
    return (query == null);
  }

}
