/*
 * Adapts a header title update into a one-argument Kotlin function: each observed value is cast to
 * String, set as the IconHeader's title, and Unit is returned.
 */
package app.home;

import com.cyvanor.core.widgets.headers.IconHeader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class HeaderTitleObserver extends Lambda implements Function1 {
	final IconHeader header;

	HeaderTitleObserver(IconHeader header) {
		super(1);
		this.header = header;
	}

	public final void setHeaderTitle(String it) {
		IconHeader iconHeader = this.header;
		iconHeader.setTitle(it);
	}

	@Override
	public Object invoke(Object value) {
		setHeaderTitle((String) value);
		return Unit.INSTANCE;
	}
}
