/*
 * Extends Picasso's load Callback with success and error-with-cause notifications.
 */
package app.image;

import com.squareup.picasso.Callback;

public interface LoadListener extends Callback {
	void onSuccess();

	void onError(Exception cause);
}
