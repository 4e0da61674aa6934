/*
 * Samples pixel colors from bitmaps and decodes downscaled bitmaps from a URL. getDominantColor
 * builds a color-count map through countPixelColors, which picks one of three scan routines by
 * bitmap size. It then returns either the given background color, when that color was counted
 * often enough, or the most frequent counted color. Every scan routine writes into the same
 * caller-supplied map and may stop a row early once the background count passes a width-based
 * threshold. decodeSampledBitmap reads the image bounds first, derives a power-of-two sample size
 * with calcInSampleSize, then decodes the image from a second read of the URL.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class BitmapColorUtils {
    /**
     * Doubles the sample size while dividing both half-dimensions by it still leaves them at least
     * the requested size, so the decoded bitmap is never smaller than requested. Example: a
     * 1000x800 image with a 200x200 request has halves of 500 and 400; size 1 passes, size 2 gives
     * 250 and 200 and passes, size 4 gives 125 and 100 and fails, so 4 is returned and the bitmap
     * decodes near 250x200. Returns 1 when the image already fits the request. The options must
     * already hold outWidth and outHeight from a bounds-only decode.
     */
    private static int calcInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least as large as the requested height and width.
            while((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Sum of the absolute red, green and blue differences, ignoring alpha, so the result ranges
     * from 0 to 765; for example, pure red against black gives 255.
     */
    public static int colorDistance(int color1, int color2) {
        int red1 = Color.red(color1);
        int blue1 = Color.blue(color1);
        int green1 = Color.green(color1);
        int red2 = Color.red(color2);
        int blue2 = Color.blue(color2);
        int green2 = Color.green(color2);
        return Math.abs(red1 - red2) + Math.abs(blue1 - blue2) + Math.abs(green1 - green2);
    }

    /**
     * Counts only the middle half of the columns on a few rows, stepping by height / 2: a height
     * of 4 visits rows 0 and 2, and a height of 5 visits rows 0, 2 and 4. The step would be 0 for
     * heights under 2, which is why countPixelColors only sends bitmaps at least 3 tall here.
     */
    private static void countCenterColumnsSparse(
            Map<Integer, Integer> colorOccurrencesMap,
            Bitmap decodedBitmap,
            int backgroundColor)
    {
        int height = decodedBitmap.getHeight();
        int middleWidth = decodedBitmap.getWidth() / 2;
        // For width 100, middleWidth is 50 and startOffsetX is 25, so columns 25 to 74 are
        // scanned.
        int startOffsetX = decodedBitmap.getWidth() / 2 - middleWidth / 2;

        for(int yPos = 0; yPos < height; yPos += (height / 2)) {
            for(int xPos = startOffsetX; xPos < (middleWidth + startOffsetX); xPos++) {
                int pixel = decodedBitmap.getPixel(xPos, yPos);

                // Adds one to this pixel's running count, so a color seen for the first time
                // starts at 1.
                int currentColorOccurrence = 1;
                if(colorOccurrencesMap.containsKey(pixel)) {
                    currentColorOccurrence += colorOccurrencesMap.get(pixel);
                }
                colorOccurrencesMap.put(pixel, currentColorOccurrence);

                // The early stop applies only from column middleWidth / 4 onward, and a background
                // color of 0 disables it entirely.
                if(xPos < middleWidth / 4 || backgroundColor == 0) {
                    continue;
                }

                // stop scanning this row once the background color is frequent enough
                Integer bkgColorOccurencesCount = colorOccurrencesMap.get(backgroundColor);
                if(bkgColorOccurencesCount == null) {
                    continue;
                }
                // The map is shared across rows, so once the background count exceeds middleWidth
                // / 40 (1 for width 100), each later row also stops at its first checked pixel.
                if(bkgColorOccurencesCount > middleWidth / 40) {
                    break;
                }
            }
        }
    }

    /**
     * Same counting and early stop as countCenterColumnsSparse, but over every row;
     * countPixelColors uses it for bitmaps under 3 pixels tall, where the sparse step would be 0.
     */
    private static void countCenterColumns(
            Map<Integer, Integer> colorOccurrencesMap,
            Bitmap decodedBitmap,
            int backgroundColor)
    {
        int height = decodedBitmap.getHeight();
        int middleWidth = decodedBitmap.getWidth() / 2;
        int startOffsetX = decodedBitmap.getWidth() / 2 - middleWidth / 2;

        for(int yPos = 0; yPos < height; yPos++) {
            for(int xPos = startOffsetX; xPos < (middleWidth + startOffsetX); xPos++) {
                int pixel = decodedBitmap.getPixel(xPos, yPos);

                int currentColorOccurrence = 1;
                if(colorOccurrencesMap.containsKey(pixel)) {
                    currentColorOccurrence += colorOccurrencesMap.get(pixel);
                }
                colorOccurrencesMap.put(pixel, currentColorOccurrence);

                if(xPos < middleWidth / 4 || backgroundColor == 0) {
                    continue;
                }

                // stop scanning this row once the background color is frequent enough
                Integer bkgColorOccurencesCount = colorOccurrencesMap.get(backgroundColor);
                if(bkgColorOccurencesCount == null) {
                    continue;
                }
                if(bkgColorOccurencesCount > middleWidth / 40) {
                    break;
                }
            }
        }
    }

    /**
     * Scans every column of the same few rows as the sparse center scan; it is used for bitmaps at
     * least 3 tall but under 3 wide, where a center half holds at most one column. There is no
     * column minimum for the early stop, and width / 40 is 0 at these widths, so a row stops as
     * soon as the background color has been counted once.
     */
    private static void countFullWidthSparse(
            Map<Integer, Integer> colorOccurrencesMap,
            Bitmap decodedBitmap,
            int backgroundColor)
    {
        int height = decodedBitmap.getHeight();
        int width = decodedBitmap.getWidth();

        for(int yPos = 0; yPos < height; yPos += (height / 2)) {
            for(int xPos = 0; xPos < width; xPos++) {
                int pixel = decodedBitmap.getPixel(xPos, yPos);

                int currentColorOccurrence = 1;
                if(colorOccurrencesMap.containsKey(pixel)) {
                    currentColorOccurrence += colorOccurrencesMap.get(pixel);
                }
                colorOccurrencesMap.put(pixel, currentColorOccurrence);

                if(backgroundColor == 0) {
                    continue;
                }

                // stop scanning this row once the background color is frequent enough
                Integer bkgColorOccurencesCount = colorOccurrencesMap.get(backgroundColor);
                if(bkgColorOccurencesCount == null) {
                    continue;
                }
                if(bkgColorOccurencesCount > width / 40) {
                    break;
                }
            }
        }
    }

    /**
     * Returns a new map from ARGB pixel value to occurrence count; a null bitmap yields an empty
     * map.
     */
    public static Map<Integer, Integer> countPixelColors(Bitmap decodedBitmap, int backgroundColor) {
        Map<Integer, Integer> colorOccurencesMap = new HashMap<>();
        if(decodedBitmap != null) {
            // the sparse scans step by height / 2 and need at least 3 rows
            if(decodedBitmap.getHeight() < 3) {
                countCenterColumns(colorOccurencesMap, decodedBitmap, backgroundColor);
            } else if(decodedBitmap.getWidth() < 3) {
                countFullWidthSparse(colorOccurencesMap, decodedBitmap, backgroundColor);
            } else {
                countCenterColumnsSparse(colorOccurencesMap, decodedBitmap, backgroundColor);
            }
        }
        return colorOccurencesMap;
    }

    /**
     * Scans the center half of the middle row and keeps the first pixel with the largest
     * colorDistance from the background. If no pixel differs at all, Color.BLACK is returned.
     * Width 100 and height 60 scan row 30, columns 25 to 74.
     */
    public static int findMostContrastingPixel(Bitmap decodedBitmap, int backgroundColor) {
        int middleHeight = decodedBitmap.getHeight() / 2;
        int middleWidth  = decodedBitmap.getWidth() / 2;
        int startOffsetX = (decodedBitmap.getWidth() - middleWidth) / 2;
        int maxContrastColor = Color.BLACK;
        int maxColorDistance = 0;

        for(int xPos = startOffsetX; xPos < (middleWidth + startOffsetX); xPos++) {

            int pixel = decodedBitmap.getPixel(xPos, middleHeight);
            int colorDistance = colorDistance(pixel, backgroundColor);
            if(colorDistance > maxColorDistance) {
                maxContrastColor = pixel;
                maxColorDistance = colorDistance;
            }
        }

        return maxContrastColor;
    }

    /**
     * For an empty map, Collections.max throws NoSuchElementException; it is caught, the loop then
     * visits no entries, and null is returned. When several entries match, the one visited last in
     * HashMap iteration order is kept, so ties have no fixed winner.
     */
    private static Map.Entry<Integer, Integer> findMostFrequentEntry(Map<Integer, Integer> colorOccurrencesMap) {
        Map.Entry<Integer, Integer> dominantColor = null;

        Integer max;
        try {
            max = Collections.max(colorOccurrencesMap.values());
        } catch (NoSuchElementException e ) {
            e.printStackTrace();
            max = null;
        }
        for (Map.Entry<Integer, Integer> entry : colorOccurrencesMap.entrySet()) {
            Integer integer = entry.getValue();
            if (integer != null && max == integer) {
                // most frequent value
                dominantColor = entry;
            }
        }
        return dominantColor;
    }


    /**
     * With a null bitmap the map is empty and the background lookup is null, so the short-circuit
     * skips getWidth and 0 is returned.
     */
    public static int getDominantColor(Bitmap decodedBitmap, int backgroundColor) {
        Map<Integer, Integer> colorOccurrencesMap = countPixelColors(decodedBitmap, backgroundColor);

        Integer minThreshold = null;
        if(backgroundColor != 0) {
            minThreshold = colorOccurrencesMap.get(backgroundColor);
        }

        int dominantColor = 0;
        // The background wins only when counted more than full width / 40 times, for example more
        // than 3 times at width 120, whereas the scans' early stop divides the center half's
        // width.
        if(minThreshold == null || minThreshold <= (decodedBitmap.getWidth()/40)) {
            //background is not very frequent, or we don't have a bkg color
            Map.Entry<Integer, Integer> colorEntry = findMostFrequentEntry(colorOccurrencesMap);
            if(colorEntry != null && colorEntry.getKey() != null) {
                dominantColor = colorEntry.getKey();
            }
        } else {
            //background is frequent enough, all the rest is ignored
            dominantColor = backgroundColor;
        }

        return dominantColor;
    }

    /**
     * Opens the URL twice. A bounds-only decode fills outWidth and outHeight without allocating
     * pixels, then the image is fetched again, read fully into memory and decoded with the
     * computed sample size. Any exception is printed and yields null.
     */
    public static Bitmap decodeSampledBitmap(URL url, int reqWidth, int reqHeight) {
        Bitmap iconBitmap = null;

        InputStream inputStream = null;
        try {
            // Decode image size only
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            inputStream = url.openStream();
            BitmapFactory.decodeStream(inputStream, null, options);
            // The first stream is closed here because inputStream is reassigned next, and the
            // finally block only closes the last stream.
            inputStream.close();

            // Calculate inSampleSize
            options.inSampleSize = calcInSampleSize(options, reqWidth, reqHeight);

            // Decode actual image
            options.inJustDecodeBounds = false;
            inputStream = url.openStream();
            byte[] buffer = FileUtils.readAllBytes(inputStream);
            iconBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                }
                catch(Exception e) {
                    //ignore
                }
            }
        }

        return iconBitmap;
    }
}
