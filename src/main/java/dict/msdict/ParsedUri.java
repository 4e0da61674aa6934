/*
 * Copies an optional base, then removes the fragment after the first '#'. It detects a scheme: an
 * ASCII letter followed by allowed characters up to a ':'. After a scheme, a remainder that does
 * not start with '/' is kept whole as an opaque path. Otherwise the remainder is split at the
 * first '?' into path and query. toString reassembles the non-empty parts.
 */
package dict.msdict;

// splits a URI spec into scheme, path, query and fragment
public class ParsedUri {
  protected String scheme;
  protected String path;
  protected String query;
  protected String fragment;

  protected ParsedUri() {}

  public ParsedUri(ParsedUri obj) {
    scheme = obj.scheme;
    path = obj.path;
    query = obj.query;
    fragment = obj.fragment;
  }

  public static ParsedUri parse(String spec) { return parseWithBase(null, spec); }

  public static ParsedUri parseWithBase(ParsedUri base, String spec) {
    int pos;
    char c;

    // Copying the base means any field not found in spec keeps the base's value, except the
    // fragment, which is always replaced.
    ParsedUri res = (base == null) ? new ParsedUri() : new ParsedUri(base);

    pos = spec.indexOf('#');
    if (pos >= 0) {
      res.fragment = spec.substring(pos + 1);
      spec = spec.substring(0, pos);
    } else {
      res.fragment = null;
    }

    // An empty spec, or one holding only a fragment, returns here, leaving the other fields as
    // copied from the base.
    if (spec.length() == 0)
      return res;

    // a scheme is an ASCII letter followed by letters, digits, '+', '-' or '.' up to ':'
    c = spec.charAt(0);
    boolean parseScheme = true;
    if (!Character.isLetter(c) || (c >= 0x80)) {
      parseScheme = false;
    } else {
      for (pos = 1; pos < spec.length(); pos++) {
        c = spec.charAt(pos);
        if (c == ':')
          break;
        if ((c < 0x80) && Character.isLetterOrDigit(c))
          continue;
        if ((c != '+') && (c != '-') && (c != '.')) {
          parseScheme = false;
          break;
        }
      }
      // no ':' found, so there is no scheme
      if (pos >= spec.length()) {
        parseScheme = false;
      }
    }

    if (parseScheme) {
      res.scheme = spec.substring(0, pos);
      // Once a scheme is found, the base's path and query are discarded.
      res.path = null;
      res.query = null;

      spec = spec.substring(pos + 1);
      if (spec.length() == 0)
        return res;

      if (spec.charAt(0) != '/') { // parse opaque URI
        res.path = spec;
        return res;
      }
    }

    pos = spec.indexOf('?');
    if (pos >= 0) {
      res.query = spec.substring(pos + 1);
      spec = spec.substring(0, pos);
    } else {
      res.query = null;
    }

    // An empty path keeps the base's path. For example, "?q" with a base keeps the base path and
    // replaces only the query.
    if (spec.length() > 0) {
      res.path = spec;
    }

    return res;
  }

  public String getFragment() { return fragment; }
  public String getPath() { return path; }
  public String getQuery() { return query; }
  public String getScheme() { return scheme; }

  @Override
  public String toString() {
    StringBuffer res = new StringBuffer();
    // Empty parts and their separators are left out, so "x:/dir?q#f" comes back unchanged.
    if ((scheme != null) && (scheme.length() > 0)) {
      res.append(scheme);
      res.append(":");
    }
    if ((path != null) && (path.length() > 0)) {
      res.append(path);
    }
    if ((query != null) && (query.length() > 0)) {
      res.append('?');
      res.append(query);
    }
    if ((fragment != null) && (fragment.length() > 0)) {
      res.append('#');
      res.append(fragment);
    }
    return res.toString();
  }

}
