/*
 * Holds a single layout resource id as a static constant.
 */
package app.res;

public final class LayoutIds {
	public static final int layoutId;

	static {
		layoutId = 2130903172;
	}
}
