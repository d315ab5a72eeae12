/*
 * Reads the boolean resource rotation_allowed through the given context, so the result follows
 * whichever resource qualifiers the current configuration selects.
 */
package app.cyvanor;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import com.cyvanor.launcher.R;

public final class ResourceFlags {
  public static final ResourceFlags INSTANCE = new ResourceFlags();

  private ResourceFlags() {
  }

  public final boolean checkFlag(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return context.getResources().getBoolean(R.bool.rotation_allowed);
  }
}
