/*
 * Pairs a parameter marker annotation with helpers that compress text into a single-entry zip
 * archive and back. Util.zip encodes the string as UTF-8, archives the bytes and stores each
 * archive byte as one ISO-8859-1 char; tryUnzip reverses those steps. Because ISO-8859-1 maps all
 * 256 byte values one-to-one to chars, the archive survives the trip through a String intact.
 */
package com.fenlerel.connect.common.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Zip {

    class Util {
        /**
         * Charset used to carry raw bytes inside a String; both directions must use it, or bytes
         * above 127 change.
         */
        public final static String iso = "ISO-8859-1";

        public static String zip(String value) {
            try {
                byte[] bytes = value.getBytes("UTF-8");
                bytes = zip(bytes);
                return new String(bytes, iso);
            }catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Any IOException during decoding yields the input unchanged instead of an error.
         */
        public static String tryUnzip(String value) {
            try {
                byte[] bytes = unzip(value.getBytes(iso));
                return new String(bytes, "UTF-8");
            }catch (IOException ex) {
                return value;
            }
        }

        public static byte [] zip(byte [] data) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(baos);
            // A single entry with an empty name holds all the data; unzip copies only the first
            // entry.
            ZipEntry entry = new ZipEntry("");
            zos.putNextEntry(entry);
            zos.write(data);
            // Closing finishes the entry and writes the archive trailer, so the buffer must be
            // read after this line.
            zos.close();
            return baos.toByteArray();
        }

        public static byte [] unzip(byte [] bytes) throws IOException {
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Positions the stream at the start of the first entry's data, which the loop below
            // reads.
            ZipEntry entry = zis.getNextEntry();
            byte [] buff = new byte[8196];
            int len;
            while ((len = zis.read(buff)) > 0) baos.write(buff, 0, len);
            return baos.toByteArray();
        }
    }
}
