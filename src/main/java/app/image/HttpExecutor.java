/*
 * Declares one synchronous OkHttp request step that may throw IOException.
 */
package app.image;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpExecutor {
	Response execute(Request request) throws IOException;
}
