package image;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of the article on screen, by source, up to a number of bytes.
 */
public class ImageCache {

	private final Map<String, CachedImage> images = new HashMap<String, CachedImage>();
	private final int capacity;
	private int used;

	public ImageCache(int capacity) {
		this.capacity = capacity;
	}

	public boolean contains(String source) {
		return images.containsKey(source);
	}

	public CachedImage get(String source) {
		return images.get(source);
	}

	public void put(String source, CachedImage image) {
		CachedImage old = images.put(source, image);
		if (old != null)
			used -= old.getSize();
		used += image.getSize();
	}

	public boolean isFull() {
		return used >= capacity;
	}

	/** give the picture of source its loaded bitmap */
	public void store(String source, Bitmap bitmap, int width, int height, int size) {
		CachedImage image = images.get(source);
		if (image == null) {
			put(source, new CachedImage(bitmap, width, height, size, source.substring(1)));
			return;
		}
		used -= image.getSize();
		image.setBitmap(bitmap, width, height, size);
		used += size;
	}
}
