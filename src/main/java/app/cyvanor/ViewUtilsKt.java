package app.cyvanor;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ViewUtilsKt {
  /**
   * Defers block until the view has a non-zero width and height. If the view or its observer is
   * null, nothing is registered and block never runs.
   */
  public static final void runWhenLaidOut(final View view, final Function0<Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    if (view != null) {
      ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
      if (viewTreeObserver != null) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (view.getWidth() != 0
                && view.getHeight() != 0) {
              // The listener removes itself before block runs, so later layout passes
              // don't repeat it. Zero-sized passes leave the listener in place to wait.
              view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              block.invoke();
            }
          }
        });
      }
    }
  }
}
