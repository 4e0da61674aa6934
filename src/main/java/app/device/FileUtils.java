/*
 * Small file and stream helpers: a check for a fixed media directory, reading an asset as text,
 * joining a stream's lines, and reading a stream fully into a byte array, which
 * decodeSampledBitmap uses for the second image read.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * @return "/mnt/media" if it exists and is a directory, otherwise null
     */
    public static String findExternalMediaPath() {
        String extStorageDirectory = "/mnt/media";

        File media = new File("/mnt/media");
        if (!media.exists() || !media.isDirectory()) {
            extStorageDirectory = null;
        }
        return extStorageDirectory;
    }

    /**
     * Returns null when the asset cannot be opened or read; the exception is printed and the asset
     * name is logged.
     */
    public static String readAssetText(Context context, String assetFilename) {
        String retval = null;
        try {
            InputStream assetInputStream = context.getAssets().open(assetFilename);
            retval = readLines(assetInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(FileUtils.class.getCanonicalName(), "Unable to open asset file: " + assetFilename);
        }
        return retval;
    }


    /**
     * Places the platform line separator only between lines, so line endings are normalized and a
     * final newline is dropped; an empty stream gives an empty string. Bytes are decoded with the
     * platform default charset.
     */
    public static String readLines(InputStream is) throws IOException {
        String lineSeparator = System.getProperty("line.separator");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line = null;
        boolean separate = false;

        while ((line = reader.readLine()) != null) {
            result.append(separate ? lineSeparator : "").append(line);
            separate = true;
        }

        return result.toString();
    }

    /**
     * Reads 4 KB chunks until read returns -1; a zero-length read writes nothing and the loop
     * continues. The stream is left open for the caller to close.
     */
    public static byte[] readAllBytes(InputStream input) throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int maxBufferSize = 1024 * 4;
        byte[] buffer = new byte[maxBufferSize];
        int bytesRead = 0;
        do {
            bytesRead = input.read(buffer);
            if(bytesRead > 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
        } while(bytesRead != -1);
        return byteArrayOutputStream.toByteArray();
    }
}
