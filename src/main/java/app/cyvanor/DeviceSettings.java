/*
 * Reads named string settings from a content provider. querySetting selects one row by its name
 * column and returns that row's value column. Each accessor fixes a setting name and one of two
 * provider paths, settings or syncdata. It then turns the text into a Long, a boolean or a
 * default. Every call opens and closes its own cursor, and any failure ends up as null or false,
 * so no state is kept between calls.
 */
package app.cyvanor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.log.AppLog;

public class DeviceSettings {
  public static String querySetting(final Context context, final String name,
      final String baseFmsSettingsUri) {
    Uri uri = Uri.parse(baseFmsSettingsUri);
    // The name is placed inside single quotes exactly as given, so lock.state produces name =
    // 'lock.state'.
    String selection = String.format("%s = '%s'", "name", name);
    ContentResolver resolver = context.getApplicationContext().getContentResolver();
    Cursor cursor = null;

    String result;
    try {
      String value = null;
      cursor = resolver.query(uri, new String[]{"value"}, selection, null,
          null);
      // A null cursor or an empty result leaves value null, so a missing setting returns null
      // instead of throwing.
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndex("value");
        value = cursor.getString(index);
      }

      AppLog.debug(String.format("get %s = %s", name, value));
      result = value;
    } catch (Exception ex) {
      // Any exception from the query or the read is logged and becomes a null result, and the
      // finally block still closes the cursor.
      AppLog.error(ex);
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return result;
  }

  public static String querySettingOr(Context context, String name, String baseFmsSettingsUri,
      String defaultValue) {
    String value = querySetting(context, name, baseFmsSettingsUri);
    return value != null ? value : defaultValue;
  }

  public static String getLockReason(Context context) {
    return querySetting(context, "lock.reason", "content://com.cyvanor.fms.dashboard.provider/settings");
  }

  public static String getLockMessage(Context context) {
    return querySetting(context, "lock.message", "content://com.cyvanor.fms.dashboard.provider/settings");
  }

  public static Long getLockTimeInMillis(Context context) {
    Long value = null;

    try {
      // A missing setting passes null to parseLong, which throws NumberFormatException, so a
      // missing value and a non-numeric value both return null.
      value = Long.parseLong(querySetting(context, "lock.timeInMillis",
          "content://com.cyvanor.fms.dashboard.provider/settings"));
    } catch (NumberFormatException ex) {
      AppLog.error(ex, "Cannot parse the string parameter as a long, which is not expected");
    }

    return value;
  }

  public static String getDeviceId(Context context) {
    // A null default makes this the same as querySetting on the application context, reading the
    // syncdata path.
    return querySettingOr(context.getApplicationContext(), "cyvanorId",
        "content://com.cyvanor.fms.dashboard.provider/syncdata",
        null);
  }

  public static String getCustomId(Context context) {
    return querySettingOr(context.getApplicationContext(), "customId",
        "content://com.cyvanor.fms.dashboard.provider/syncdata",
        null);
  }

  public static String getAutoLaunch(Context context) {
    // This accessor differs from the others: a missing value becomes an empty string, not null.
    return querySettingOr(context.getApplicationContext(), "auto.launch",
        "content://com.cyvanor.fms.dashboard.provider/settings",
        "");
  }

  public static boolean isLocked(Context context) {
    // parseBoolean returns true only for "true" in any letter case, so a missing setting or a
    // failed query reads as false. The same holds for the three checks below.
    return Boolean.parseBoolean(querySetting(context, "lock.state",
        "content://com.cyvanor.fms.dashboard.provider/settings"));
  }

  public static boolean isWifiControlled(Context context) {
    return Boolean.parseBoolean(querySetting(context, "device_controlled_wifi",
        "content://com.cyvanor.fms.dashboard.provider/settings"));
  }

  public static boolean isBluetoothControlled(Context context) {
    return Boolean.parseBoolean(querySetting(context, "device_controlled_bluetooth",
        "content://com.cyvanor.fms.dashboard.provider/settings"));
  }

  public static boolean isLocationControlled(Context context) {
    return Boolean.parseBoolean(querySetting(context, "device_controlled_location",
        "content://com.cyvanor.fms.dashboard.provider/settings"));
  }
}
