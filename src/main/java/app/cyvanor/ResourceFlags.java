package app.cyvanor;

import android.content.Context;

import l3.l_2;
import q0.a_2;

public final class ResourceFlags {
  public static final ResourceFlags INSTANCE = new ResourceFlags();

  private ResourceFlags() {
  }

  /**
   * The result comes from a boolean resource, so it follows the resource configuration of context.
   */
  public final boolean checkFlag(Context context) {
    l_2.e(context, "context");
    return context.getResources().getBoolean(a_2.a);
  }
}
