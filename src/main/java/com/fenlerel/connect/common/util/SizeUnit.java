package com.fenlerel.connect.common.util;

import java.util.Locale;

public enum SizeUnit {
    b(1L), kb(1L << 10), mb(1L << 20), gb(1L << 30), tb(1L << 40);

    private final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    public long toBytes(long size) {
        return size * bytes;
    }

    /** "5gb", "512 mb", "100" (bytes) */
    public static Long parse(String size) {
        String s = size.trim().toLowerCase(Locale.ROOT);
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        long value = Long.parseLong(s.substring(0, i));
        String unit = s.substring(i).trim();
        return unit.isEmpty() ? value : valueOf(unit).toBytes(value);
    }
}
