package app.image;

/**
 * Result callback for a load: either success, or an error with its cause.
 */
public interface LoadListener {
	void onSuccess();

	void onError(Exception cause);
}
