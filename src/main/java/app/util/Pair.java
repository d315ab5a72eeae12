/*
 * Immutable, serializable two-value holder with value equality, allowing null in either slot.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair <A,B> implements Serializable {

  private final A first;

  private final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public final A getFirst() {
    return first;
  }

  /**
   * Second value.
   */
  public final B getSecond() {
    return second;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Pair)) return false;
    Pair<?,?> other = (Pair<?,?>) obj;
    if (!Intrinsics.areEqual(first, other.first)) return false;
    if (!Intrinsics.areEqual(second, other.second)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Null parts hash as 0. A first hash of 2 and a second hash of 5 give 2 * 31 + 5 = 67.
    int result = (first == null ? 0 : first.hashCode()) * 31;
    return result + (second != null ? second.hashCode() : 0);
  }

  /**
   * component1 and component2 return the same values as the getters, for destructuring.
   */
  public final A component1() {
    return first;
  }

  public final B component2() {
    return second;
  }

  @Override
  public String toString() {
    // Prints as (first, second), for example (1, a).
    return "(" + first + ", " + second + ")";
  }
}
