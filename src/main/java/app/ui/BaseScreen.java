/*
 * An abstract main coroutine dispatcher that also implements Delay; subclasses can only reach the
 * private constructor through the marker constructor.
 */
package app.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class BaseScreen extends MainCoroutineDispatcher implements Delay {

  private BaseScreen() {
  }

  public BaseScreen(DefaultConstructorMarker config) {
    this();
  }
}
