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
  public static final void runWhenLaidOut(final View $this$runWhenLaidOut, final Function0<Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    if ($this$runWhenLaidOut != null) {
      ViewTreeObserver viewTreeObserver = $this$runWhenLaidOut.getViewTreeObserver();
      if (viewTreeObserver != null) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if ($this$runWhenLaidOut.getWidth() != 0
                && $this$runWhenLaidOut.getHeight() != 0) {
              // The listener removes itself before block.b() is called, so later layout passes
              // don't repeat it. Zero-sized passes leave the listener in place to wait.
              $this$runWhenLaidOut.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              block.invoke();
            }
          }
        });
      }
    }
  }
}
