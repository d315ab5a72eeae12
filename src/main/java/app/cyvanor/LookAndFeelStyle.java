/*
 * Holds one UI style as an immutable value: an optional logo URI with an 8-bit checksum of the
 * logo, plus four color strings. Equality and hashing cover all six fields, so two styles match
 * only when every field matches. A null logo URI equals only another null.
 */
package app.cyvanor;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class LookAndFeelStyle {
  /**
   * This is the only field that may be null; equals and hashCode both handle the null.
   */
  private final Uri logoUri;
  /**
   * A style with the same URI but a different checksum counts as a different style in equals and
   * hashCode.
   */
  private final int logoCrc8;
  private final String headerColor;
  private final String headerTextColor;
  private final String backgroundColor;
  private final String accentColor;

  public LookAndFeelStyle(
      Uri logoUri,
      int logoCrc8,
      String headerColor,
      String headerTextColor,
      String backgroundColor,
      String accentColor
  ) {
    // Rejecting null colors here lets hashCode call their hashCode without checks.
    Intrinsics.checkNotNullParameter(headerColor, "headerColor");
    Intrinsics.checkNotNullParameter(headerTextColor, "headerTextColor");
    Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
    Intrinsics.checkNotNullParameter(accentColor, "accentColor");

    this.logoUri = logoUri;
    this.logoCrc8 = logoCrc8;
    this.headerColor = headerColor;
    this.headerTextColor = headerTextColor;
    this.backgroundColor = backgroundColor;
    this.accentColor = accentColor;
  }

  public final String getAccentColor() {
    return this.accentColor;
  }

  public final String getBackgroundColor() {
    return this.backgroundColor;
  }

  public final String getHeaderColor() {
    return this.headerColor;
  }

  public final String getHeaderTextColor() {
    return this.headerTextColor;
  }

  public final int getLogoCrc8() {
    return this.logoCrc8;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof LookAndFeelStyle)) {
      return false;
    } else {
      LookAndFeelStyle other = (LookAndFeelStyle) o;
      // Fields are compared in declaration order, and the first mismatch returns false. Colors are
      // compared as exact text, so "#FFF" and "#ffffff" differ.
      if (!Intrinsics.areEqual(this.logoUri, other.logoUri)) {
        return false;
      } else if (this.logoCrc8 != other.logoCrc8) {
        return false;
      } else if (!Intrinsics.areEqual(this.headerColor, other.headerColor)) {
        return false;
      } else if (!Intrinsics.areEqual(this.headerTextColor, other.headerTextColor)) {
        return false;
      } else if (!Intrinsics.areEqual(this.backgroundColor, other.backgroundColor)) {
        return false;
      } else {
        return Intrinsics.areEqual(this.accentColor, other.accentColor);
      }
    }
  }

  public final Uri getLogoUri() {
    return this.logoUri;
  }

  public int hashCode() {
    // This folds the fields in declaration order with a multiplier of 31. A null logoUri adds 0,
    // so the first partial result is then just logoCrc8.
    return (((((
        this.logoUri == null ? 0 : this.logoUri.hashCode()) * 31 + this.logoCrc8) * 31
        + this.headerColor.hashCode()) * 31 + this.headerTextColor.hashCode()) * 31
        + this.backgroundColor.hashCode()) * 31 + this.accentColor.hashCode();
  }

  public String toString() {
    // The label printed is CyvanorStyle, not the class name, so anything matching this text must
    // use that label.
    return "CyvanorStyle(logoUri=" + this.logoUri + ", logoCrc8=" + this.logoCrc8 + ", headerColor="
        + this.headerColor + ", headerTextColor=" + this.headerTextColor + ", backgroundColor="
        + this.backgroundColor + ", accentColor=" + this.accentColor + ')';
  }
}
