/*
 * Resolves a file or content Uri to a local File. File Uris map directly to their path. Content
 * Uris are first tried as document ids against the external image store, then queried for a data
 * path or display name. If the provider rejects that query with an IllegalArgumentException, the
 * content is copied into a temporary file in the app's cache directory instead. The method returns
 * null when no path can be found, when access is denied, when the copy fails, or when the scheme
 * is neither file nor content.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenlerel.android.BaseApplication;

import io.IoUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentUriUtils {
    public static String fileScheme = ContentResolver.SCHEME_FILE;
    public static String contentScheme = ContentResolver.SCHEME_CONTENT;

    @Deprecated
    public static File getFileFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (fileScheme.equals(uri.getScheme()))
            return new File(uri.getPath());
        if (contentScheme.equals(uri.getScheme())) {
            String filePath;
            Cursor c = null;
            // only document uris whose id has a "type:id" form are looked up here; other content uris go straight to the query below
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(BaseApplication.getInstance(), uri)
                    && DocumentsContract.getDocumentId(uri).contains(":")) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                String[] splits = wholeID.split(":");
                // The part after the first colon is used as the row _id in the external images
                // table.
                String id = splits[1];
                String[] column = {MediaStore.Images.Media.DATA};
                c = BaseApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "_id=?", new String[]{id}, null);
                int columnIndex = c.getColumnIndex(column[0]);
                if (c.moveToFirst()) {
                    filePath = c.getString(columnIndex);
                } else {
                    filePath = null;
                }
                // An empty or missing path falls through to the general query below rather than
                // returning.
                if (!TextUtils.isEmpty(filePath)) {
                    return new File(filePath);
                }
            }
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            try {
                c = BaseApplication.getInstance().getContentResolver().query(uri, filePathColumn, null, null, null);
                if (c != null && c.moveToFirst()) {
                    // Uris from one particular gallery provider are resolved by display name
                    // instead of the data column.
                    final int columnIndex = uri.toString().startsWith("content://com.google.android.gallery3d")?
                            c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                            : c.getColumnIndex(filePathColumn[0]);
                    // A column index of -1 means the provider does not expose that column, so the
                    // method returns null.
                    if (columnIndex != -1) {
                        String picturePath = c.getString(columnIndex);
                        if (!TextUtils.isEmpty(picturePath)) {
                            return new File(picturePath);
                        }
                    }
                }
                return null;
            } catch (IllegalArgumentException e) {
                // This fallback copies the content rather than resolving a path, so the returned
                // file is a new copy in the cache directory.
                return copyUriToTempFile(BaseApplication.getInstance(), BaseApplication.getInstance().getContentResolver(), uri);
            } catch (SecurityException se) {
                return null;
            } finally {
                if (c != null) {
                    // The finally block closes whichever cursor c refers to last.
                    c.close();
                }
            }
        }
        return null;
    }

    /**
     * Streams the content through its file descriptor into a new cache file in 4 KiB chunks,
     * returning that file, or null on any IOException.
     */
    private static File copyUriToTempFile(Context context, ContentResolver contentResolver, Uri uri) {
        if (uri == null)
            return null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String path;
        try {
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fd);
            path = createTempImagePath(context);
            fos = new FileOutputStream(path);
            byte[] buffer = new byte[4 * 1024];
            int i;
            while ((i = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, i);
            }
            return new File(path);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }

    private static String createTempImagePath(Context context) throws IOException {
        // Because the suffix has no leading dot, File.createTempFile produces names such as
        // image123tmp.
        File imageFile = File.createTempFile(
                "image",  /* prefix */
                "tmp",         /* suffix */
                context.getCacheDir()   /* directory */
        );
        return imageFile.getAbsolutePath();
    }
}
