package app.codes;

/**
 * Each branch expands six middle digits; e.g. "0123453" has char 6 = '3' and becomes "0" + "123" +
 * "00000" + "45" = "01230000045".
 */
public final class CodeFormatter extends CodeFormatBase {

    private static final int[] defaultWeights = {1, 1, 1, 1, 1, 1};
    static final int[][] digitPatterns = {{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};

    /**
     * Expands a compact code into its full form. Char 0 and the optional char 7 are copied as they are;
     * zeros are inserted among chars 1..6 depending on the value of char 6.
     */
    public static String compactCode(String code) {
        char[] buffer = new char[6];
        // Needs at least 7 chars; a shorter code throws StringIndexOutOfBoundsException here.
        code.getChars(1, 7, buffer, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(code.charAt(0));
        // Every branch yields 11 chars, so the result is 11, or 12 with char 7.
        switch (buffer[5]) {
            case '0':
            case '1':
            case '2':
                result.append(buffer, 0, 2).append(buffer[5]).append("0000");
                result.append(buffer, 2, 3);
                break;
            case '3':
                result.append(buffer, 0, 3).append("00000");
                result.append(buffer, 3, 2);
                break;
            case '4':
                result.append(buffer, 0, 4).append("00000").append(buffer[4]);
                break;
            default:
                result.append(buffer, 0, 5).append("0000").append(buffer[5]);
                break;
        }
        if (code.length() >= 8) {
            result.append(code.charAt(7));
        }

        return result.toString();
    }

}
