/*
 * Reports whether the app is in the foreground through a one-row content provider that other
 * processes can query. query ignores its arguments and returns a single "visible" column filled
 * from DeviceUtils.isAppInForeground. isTapToTranslateVisible builds the URI from the class's
 * canonical name and reads that row.
 */
package com.fenlerel.msdict.viewer.taptotranslate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.device.DeviceUtils;

public class TTTProvider extends ContentProvider
{
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) 
	{
		return createVisibilityCursor();
	}
	
	private MatrixCursor createVisibilityCursor()
	{
		final String COLUMN_NAME = "visible";
		String [] COLUMNS = { COLUMN_NAME };
		MatrixCursor cur = new MatrixCursor(COLUMNS);

		Object [] row = new Object[1];
		row[0] = Boolean.valueOf(DeviceUtils.isAppInForeground());
		cur.addRow(row);

		return cur;
	}
	
	public static boolean isTapToTranslateVisible(Context context) {
		String URL = "content://" + TTTProvider.class.getCanonicalName();
		Uri contentURI = Uri.parse(URL);

		Cursor c = context.getContentResolver().query(contentURI, null, null, null,
				null);
		// A missing provider or an empty cursor is treated as visible.
		if (c == null)
			return true;

		try {
			if (!c.moveToFirst())
				return true;

			// MatrixCursor returns the Boolean as the text "true" or "false", which
			// Boolean.valueOf parses back.
			return Boolean.valueOf(c.getString(0));
		} finally {
			c.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
