/*
 * Declares a string-keyed bitmap cache that reports its current and maximum size.
 */
package app.image;

import android.graphics.Bitmap;

public interface BitmapCache {
	void put(String key, Bitmap bitmap);

	Bitmap get(String key);

	void remove(String key);

	int getMaxSize();

	int size();
}
