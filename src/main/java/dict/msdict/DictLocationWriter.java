/*
 * Builds a location through setters and serializes it in toString as '&'-separated parts: a type
 * name, a locate method name, an optional bare language value, then idx=number or txt= with
 * percent-encoded UTF-8. A fresh writer has Java's zero defaults, meaning type NORMAL, locate
 * method OPEN and no query method. toString throws for that combination unless an index or text is
 * set.
 */
package dict.msdict;

import app.debug.Debug;

public class DictLocationWriter extends DictLocation {

  /**
   * ASCII letters and digits pass through unchanged; anything else becomes '%' plus two uppercase
   * hex digits. For example, ' ' (0x20) becomes "%20". Callers pass values below 0x100, so each
   * nibble falls between 0 and 15.
   */
  static void appendEncodedChar(char c, StringBuffer buffer) {
    if ((((c >= '0') && (c <= '9'))
        || ((c >= 'A') && (c <= 'Z'))
        || ((c >= 'a') && (c <= 'z')))) {
      buffer.append((char) c);
    } else {
      buffer.append('%');

      int digit = c >> 4;
      char base = 0x41;
      // Digits below 10 are raised by 10 so that the shared (digit - 10) + base expression works
      // for both ranges: 2 becomes 12 - 10 + '0' = '2', and 11 becomes 1 + 'A' = 'B'.
      if (digit < 10) {
        base = 0x30;
        digit += 10;
      }
      buffer.append((char) ((digit - 10) + base));

      digit = c & 0x0F;
      base = 0x41;
      if (digit < 10) {
        base = 0x30;
        digit += 10;
      }
      buffer.append((char) ((digit - 10) + base));
    }
  }

  /**
   * Emits one, two or three UTF-8 bytes for a char, each escaped. For example, 0xE9 gives (0xE9 >>
   * 6) | 0xC0 = 0xC3, then (0xE9 & 0x3F) | 0x80 = 0xA9, which is "%C3%A9".
   */
  public static void appendUtf8Encoded(char c, StringBuffer buffer) {
    if (c < 0x80) {
      // 7 bits
      appendEncodedChar(c, buffer);
    } else {
      int byte1;
      if (c < 0x800) {
        // 11 bits
        byte1 = (c >> 6) | 0xC0;
      } else {
        // For chars of 0x800 and above, the lead byte carries the top 4 bits and the middle byte
        // carries the next 6.
        appendEncodedChar((char) ((c >> 12) | 0xE0), buffer);
        byte1 = ((c >> 6) & 0x3F) | 0x80;
      }
      appendEncodedChar((char) byte1, buffer);
      appendEncodedChar((char) ((c & 0x3F) | 0x80), buffer);
    }
  }

  public void setType(byte type) { this.type = type; }

  /**
   * Both setIndex and setText overwrite queryMethod, so whichever is called last decides what
   * toString emits.
   */
  public void setIndex(int index) {
    this.queryMethod = QUERY_METHOD_IDX;
    this.index = index;
  }

  public void setLocateMethod(byte locateMethod) { this.locateMethod = locateMethod; }

  public void setText(String text) {
    this.queryMethod = QUERY_METHOD_TEXT;
    this.text = text;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // DATA, AUDIO and unknown types append nothing and call Debug.assertTrue(false). INVALID
    // appends nothing and also suppresses the following '&'.
    switch (type) {
      case TYPE_NORMAL:
        buffer.append("article");
        break;
      case TYPE_INFO:
        buffer.append("special");
        break;
      case TYPE_HIDDEN:
        buffer.append("hidden");
        break;
      case TYPE_DATA:
        Debug.assertTrue(false);
        break;
      case TYPE_AUDIO:
        Debug.assertTrue(false);
        break;
      case TYPE_INVALID:
        break;
      default:
        Debug.assertTrue(false);
        break;
    }

    if (type != TYPE_INVALID)
      buffer.append('&');

    switch (locateMethod) {
      case LOCATE_METHOD_OPEN:
        buffer.append("locate");
        break;
      case LOCATE_METHOD_OPEN_INDEX:
        buffer.append("open");
        break;
      case LOCATE_METHOD_VARIANTS:
        buffer.append("variants");
        break;
      case LOCATE_METHOD_VARIANT_LIST:
        buffer.append("variant-list");
        break;
      case LOCATE_METHOD_CACHE_INDEX:
        buffer.append("cache-index");
        break;
      case LOCATE_METHOD_CACHE_1ST_RECORD:
        buffer.append("cache-1st-record");
        break;
      default:
        Debug.assertTrue(false);
        break;
    }

    // The language is appended as a bare value, with no name and no '='.
    if (language != null) {
      buffer.append('&');
      buffer.append(language);
    }

    if (queryMethod == QUERY_METHOD_IDX) {
      buffer.append('&');
      buffer.append("idx");
      buffer.append('=');
      buffer.append(index);
    } else if (queryMethod == QUERY_METHOD_TEXT) {
      buffer.append('&');
      buffer.append("txt");
      buffer.append('=');
      // Each char is encoded on its own through appendUtf8Encoded.
      for (int i = 0; i < text.length(); i++) {
        appendUtf8Encoded(text.charAt(i), buffer);
      }
    } else if ((locateMethod == LOCATE_METHOD_CACHE_INDEX)
        || (locateMethod == LOCATE_METHOD_CACHE_1ST_RECORD)) {
      // cache locate methods need no query parameter
    } else {
      throw new RuntimeException("MSDIct: Unknown location method");
    }

    return buffer.toString();
  }

}
