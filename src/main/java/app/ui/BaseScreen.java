package app.ui;

import l3.g_2;

import s3.p0_2;
import s3.v1_2;

/**
 * Subclasses must supply a config, because the no-argument constructor is private.
 */
public abstract class BaseScreen extends v1_2 implements p0_2 {

  private BaseScreen() {
  }

  public BaseScreen(g_2 config) {
    this();
  }
}
