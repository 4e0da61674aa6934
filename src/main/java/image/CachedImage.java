package image;

import android.graphics.Bitmap;

import app.layout.DocImage;

/**
 * A picture of an article. One named by the dictionary (source set) shows the
 * default picture until its bitmap is stored.
 */
public class CachedImage implements DocImage {

	private static CachedImage defaultImage;

	private Bitmap bitmap;
	private int width;
	private int height;
	private int size;
	private final String source;

	public CachedImage(Bitmap bitmap, int width, int height, int size, String source) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.size = size;
		this.source = source;
	}

	public CachedImage(String source) {
		this.source = source;
	}

	public static CachedImage getDefault() {
		return defaultImage;
	}

	public static void setDefault(Bitmap bitmap, int width, int height) {
		defaultImage = new CachedImage(bitmap, width, height, 0, null);
	}

	void setBitmap(Bitmap bitmap, int width, int height, int size) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.size = size;
	}

	public boolean isReady() {
		return bitmap != null;
	}

	public String getSource() {
		return source;
	}

	/** the picture, or the default one while it loads */
	public Object getBitmap() {
		if (bitmap == null && defaultImage != null)
			return defaultImage.bitmap;
		return bitmap;
	}

	int getSize() {
		return size;
	}

	@Override
	public int getWidth() {
		if (bitmap == null && defaultImage != null)
			return defaultImage.width;
		return width;
	}

	@Override
	public int getHeight() {
		if (bitmap == null && defaultImage != null)
			return defaultImage.height;
		return height;
	}
}
