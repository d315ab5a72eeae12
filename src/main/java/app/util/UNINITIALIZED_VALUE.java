package app.util;

/**
 * Marks a lazy value that is not initialized yet.
 */
final class UNINITIALIZED_VALUE {
  static final UNINITIALIZED_VALUE INSTANCE = new UNINITIALIZED_VALUE();

  private UNINITIALIZED_VALUE() {
  }
}
