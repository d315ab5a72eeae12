/*
 * Declares a bitmap transformation paired with a string key naming it.
 */
package app.image;

import android.graphics.Bitmap;

public interface BitmapTransformer {
	Bitmap transform(Bitmap bitmap);

	String getKey();
}
