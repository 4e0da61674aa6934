/*
 * Matches a search term against text case-insensitively in three ways: a fuzzy whole-string
 * comparison with a typo budget, '?' and '*' wildcard patterns, and word-prefix search, plus a
 * word-by-word test delegated to a RuleCollator. CharCursor hands out lower-cased characters and
 * notes whether the text has reached a '(' or '[' group. matches, matchesWordStart and the
 * wildcard matcher first compare with groups kept, then compare again with groups stripped from
 * the text once it has reached a group, so a term can match text that carries bracketed notes.
 */
package app.codec;

import app.debug.Debug;

public class TextMatcher {

    /**
     * Without stripBrackets it never skips anything and only records in inBrackets that a group
     * opener was met; with it, groups and one leading space are jumped over.
     */
    static class CharCursor {

        String text;

        int position;

        boolean inBrackets;

        boolean stripBrackets;

        public CharCursor(CharCursor cursor) {
            this.text = cursor.text;
            this.position = cursor.position;
            this.inBrackets = cursor.inBrackets;
            this.stripBrackets = cursor.stripBrackets;
        }

        public CharCursor(String text, int offset, boolean stripBrackets) {
            this.text = text;
            this.position = offset;
            this.stripBrackets = stripBrackets;
            this.inBrackets = false;
        }

        public CharCursor(String text, boolean stripBrackets) {
            this.text = text;
            this.stripBrackets = stripBrackets;
            this.inBrackets = false;
            this.position = 0;

        }

        public boolean isInBrackets() {
            return this.inBrackets;
        }

        char nextChar() {
            if (this.position == this.text.length())
                return '\000';
            // Skipping comes before the end check because a trailing group can use up the text: in
            // strip mode "pen (x)" yields 'p', 'e', 'n' and then '\000'.
            this.position = skipBrackets(this.text, this.position);
            if (this.position == this.text.length())
                return '\000';
            char c = this.text.charAt(this.position++);
            // fold Latin and Latin-1 capitals to lower case
            if (c >= 'A' && c <= 'Z')
                c = (char) (c + 32);
            else if (c >= '\u00c0' && c <= '\u00d6')
                c = (char) (c + 32);
            else if (c >= '\u00d8' && c <= '\u00dd')
                c = (char) (c + 32);
            return c;
        }


        /**
         * Counts the characters nextChar would return from the start, e.g. 2 for "ab [c]" in strip
         * mode; without stripping the offset never moves, so it is the full length, though
         * inBrackets may be set along the way.
         */
        int countChars() {
            int count = 0;
            int off;
            for (off = skipBrackets(this.text, 0); off < this.text.length(); off++, off = skipBrackets(this.text, off))
                count++;
            return count;
        }

        int getPosition() {
            return this.position;
        }

        void reset() {
            this.position = 0;
            this.inBrackets = false;
        }

        int skipBrackets(String text, int offset) {
            if (!this.stripBrackets) {
                if (this.inBrackets) {
                    return offset;
                }
                if (text.length() <= offset) {
                    return offset;
                }
                boolean fBrackets = ((text.charAt(offset) == ' ' && text.length() > offset + 1) && (text.charAt(offset + 1) == '(' || text.charAt(offset + 1) == '['));
                if (fBrackets) {
                    this.inBrackets = true;
                    return offset;
                }
                this.inBrackets = (text.charAt(offset) == '(' || text.charAt(offset) == '[');
                return offset;
            }
            // Alternates skipping "(...)" and "[...]" groups until neither moves the offset, so
            // adjacent groups such as " (a)[b]" are all passed.
            while (true) {
                int off = TextMatcher.skipEnclosed(text,
                        TextMatcher.skipEnclosed(text, offset, '(', ')'),
                        '[', ']');
                if (offset == off)
                    return off;
                offset = off;
            }
        }
    }

    // Fuzzy comparison allowing one inserted, dropped or replaced character per three request characters.
    static boolean matchWords(CharCursor text, CharCursor request) {
        // The budget is a third of the request length, rounded down: "apple" allows 1 error, and
        // requests under three characters must match exactly.
        int errTolerance = request.countChars() / 3;

        char c = text.nextChar();
        char cr = request.nextChar();
        while (c != 0) {
            if (c == cr) {
                c = text.nextChar();
                cr = request.nextChar();
                continue;
            }

            if (errTolerance == 0) {
                return false;
            }

            errTolerance--;

            // With the request used up, each remaining text character is a mismatch costing one
            // unit.
            if (cr != 0) {
                // Copies peek one character ahead without consuming input. For text "aple" and
                // request "apple", at 'l' against 'p' the request's next character is 'l', so the
                // extra 'p' is dropped and the rest matches with the budget spent.
                CharCursor d2 = new CharCursor(text), r2 = new CharCursor(request);
                char nextC = d2.nextChar();
                char nextCr = r2.nextChar();
                if (nextC != cr) {
                    if (nextCr == c) {
                        // extra character in the request
                        cr = request.nextChar();
                    } else {
                        // replaced character
                        c = text.nextChar();
                        cr = request.nextChar();
                    }
                    continue;
                }
            }
            // extra character in the text
            c = text.nextChar();
        }

        // Request characters left after the text ends each cost one unit, so "appl" still matches
        // "apple".
        while (cr != 0) {
            cr = request.nextChar();
            errTolerance--;
            if (errTolerance < 0)
                return false;
        }
        Debug.assertTrue(errTolerance >= 0);
        return true;
    }

    /**
     * The retry rewinds the request but still reads it with its brackets kept.
     */
    public static boolean matches(String text, String term) {
        CharCursor t, r;
        t = new CharCursor(text, false);
        r = new CharCursor(term, false);
        if (matchWords(t, r)) {
            return true;
        }
        if (t.isInBrackets()) {
            t = new CharCursor(text, true);
            r.reset();
            return matchWords(t, r);
        }
        return false;
    }

    /**
     * '?' advances one raw text position and '*' tries every split from the shortest, recursing on
     * the rest of the pattern; other characters are compared folded through cursors. offsRequest
     * must lie inside the request, so an empty pattern trips the assertion.
     */
    static boolean matchWildcard(String text, int offsText, String request, int offsRequest) {
        Debug.assertTrue(request.length() > offsRequest);
        for (int i = offsRequest; ; i++) {
            if (request.length() > i) {
                if (request.charAt(i) == '?') {
                    if (offsText == text.length()) {
                        return false;
                    }
                    offsText++;
                    continue;
                }
                if (request.charAt(i) == '*') {
                    int i2 = i + 1;
                    if (request.length() == i2) {
                        return true;
                    }
                    for (; offsText < text.length(); offsText++) {
                        if (matchWildcard(text, offsText, request, i2)) {
                            return true;
                        }
                    }
                    // Last try lets the star take all remaining text, leaving the rest of the
                    // pattern to match the empty end.
                    return matchWildcard(text, offsText, request, i2);
                }
            }
            // past the end of the request this checks that the text has ended too
            CharCursor t = new CharCursor(text, offsText, false);
            CharCursor r = new CharCursor(request, i, false);
            char c = t.nextChar();
            char cr = r.nextChar();
            // On a mismatch at a group the text is read again with groups stripped, so "pen (x)"
            // matches "pen": after 'n' the stripped cursor reaches the end, equal to the request's
            // end marker.
            if (c != cr) {
                if (!t.isInBrackets()) {
                    return false;
                }
                CharCursor t2 = new CharCursor(text, offsText, true);


                c = t2.nextChar();
                if (c != cr) {
                    return false;
                }
                t = t2;
            }

            offsText = t.getPosition();

            if (i == request.length()) {
                return true;
            }
        }
    }

    public static boolean matchesWildcard(String text, String request) {
        return matchWildcard(text, 0, request, 0);
    }

    /**
     * Succeeds when the request is a prefix of the text or of a word following one of the
     * breakers; an empty request always matches.
     */
    static boolean matchWordStart(CharCursor text, CharCursor request) {
        char[] breakers = {' ', '-', ',', '.', '\u00a0'};

        char c = text.nextChar();
        char cr = request.nextChar();

        while (cr == 0) {
            return true;
        }
        boolean fSuffix = false;
        // For "rat ray" and "ray", 't' fails against 'y', the request is rewound, the space ends
        // the skipped word and the second word matches.
        while (c != 0) {
            // after a mismatch skip to the next word
            if (fSuffix) {
                boolean fBreak = false;
                for (int i = 0; i < breakers.length; i++) {
                    if (breakers[i] == c) {
                        fBreak = true;
                        break;
                    }
                }
                if (fBreak) {
                    fSuffix = false;
                }
                c = text.nextChar();
                continue;
            }
            if (c != cr) {
                if (cr != 0) {
                    // The text is advanced before the breaker test, so the mismatched character
                    // itself never counts as a word break.
                    c = text.nextChar();
                    request.reset();
                    cr = request.nextChar();
                    fSuffix = true;
                    continue;
                }
                return true;
            }
            c = text.nextChar();
            cr = request.nextChar();
        }
        // At the text end the request must be used up: "ra" matches text "ray", but "rays" does
        // not.
        if (cr != 0) {
            return false;
        }
        return true;
    }

    public static boolean matchesWordStart(String text, String term) {
        CharCursor r, t;
        r = new CharCursor(term, false);
        t = new CharCursor(text, false);
        if (matchWordStart(t, r)) {
            return true;
        }
        if (!(r.isInBrackets()) && t.isInBrackets()) {
            t = new CharCursor(text, true);
            r.reset();
            return matchWordStart(t, r);
        }
        return false;
    }

    /**
     * Without a collator or charset this is matchesWordStart. Otherwise text and term are split on
     * runs of space, '|', '-', ',', '.' or no-break space and encoded in charset; it succeeds if a
     * text word starts with the whole term per startsWithInTables, or, when both split into
     * several words, if every term word starts some text word. Any exception, such as an unknown
     * charset name, gives false.
     */
    public static boolean matchesAnyWord(String text, String term, RuleCollator dictionary, String charset) {
        if (dictionary == null || charset == null) {
            return matchesWordStart(text, term);
        }
        try {
            boolean foundMatch = false;

            String[] textWords = text.split("[ |\\-|,|\\.|\u00a0]++");
            byte[][] words = new byte[textWords.length][];
            for (int i = 0; i < textWords.length; i++) {
                words[i] = textWords[i].getBytes(charset);
            }
            int wordCount = textWords.length;
            byte[] firstTerm = term.getBytes(charset);
            for (int i = 0; i < wordCount; i++) {
                if (dictionary.startsWithInTables(words[i], firstTerm)) {
                    foundMatch = true;
                }
            }

            // otherwise every word of the term has to start some word of the text
            if (!foundMatch && textWords.length > 1) {
                String seconndLevel[] = term.split("[ |\\-|,|\\.|\u00a0]++");
                if (seconndLevel.length > 1) {
                    byte[][] refineTerms = new byte[seconndLevel.length][];
                    foundMatch = false;
                    for (int i = 0; i < seconndLevel.length; i++) {
                        refineTerms[i] = seconndLevel[i].getBytes(charset);
                    }
                    for (int i = 0; i < refineTerms.length; i++) {
                        byte[] refinement = refineTerms[i];
                        foundMatch = false;
                        for (int j = 0; j < textWords.length; j++) {
                            if (dictionary.startsWithInTables(words[j], refinement)) {
                                foundMatch = true;
                                break;
                            }
                        }
                        if (!foundMatch) {
                            break;
                        }
                    }

                }
            }
            return foundMatch;

        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Returns the offset just past close when offset starts a group (open, or a space right before
     * it), the text end when close is missing, and offset otherwise; nesting is not tracked, so
     * "(a(b)c)" ends after the first ')'.
     */
    static int skipEnclosed(String text, int offset, char open, char close) {
        Debug.assertTrue(close != 0);
        if (offset == text.length()) {
            return offset;
        }
        if ((text.length() <= offset + 1 || text.charAt(offset) != ' ' || text.charAt(offset + 1) != open)
                && text.charAt(offset) != open) {
            return offset;
        }
        offset++;
        while (offset < text.length()) {
            char c = text.charAt(offset++);
            if (c == close) {
                return offset;
            }
        }
        return offset;
    }
}
