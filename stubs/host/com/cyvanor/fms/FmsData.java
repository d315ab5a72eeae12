// Stand-in for the FMS agent app (com.cyvanor.fms), part of the Robolectric host: the agent's data,
// read from a properties file that a user edits (stubs/fms/fms-data.properties by default). Keys:
// settings.NAME and syncdata.NAME (the provider's tables), style.* (the look-and-feel service),
// app.* (installed apps, "package/activity/label") and device.battery.* (the battery).
package com.cyvanor.fms;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class FmsData {
    public static final String DEFAULT_FILE = "stubs/fms/fms-data.properties";


    private final Properties properties = new Properties();
    private final Path directory;

    private FmsData(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        directory = file.toAbsolutePath().getParent();
    }

    /** The data of the file that the system property fms.data names, else of the default file. */
    public static FmsData load() throws IOException {
        return new FmsData(Paths.get(System.getProperty("fms.data", DEFAULT_FILE)));
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public FmsData set(String key, String value) {
        properties.setProperty(key, value);
        return this;
    }

    /** The rows of a provider table: name to value. */
    public Map<String, String> table(String table) {
        Map<String, String> rows = new TreeMap<>();
        String prefix = table + ".";
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                rows.put(key.substring(prefix.length()), properties.getProperty(key));
            }
        }
        return rows;
    }

    /** The logo's bytes, or null when no logo file is named. */
    public byte[] logo() throws IOException {
        String file = get("style.logo");
        return file == null || file.isEmpty() ? null : Files.readAllBytes(directory.resolve(file));
    }

    /** The installed apps, each {package, activity, label}. */
    public List<String[]> apps() {
        List<String[]> apps = new ArrayList<>();
        for (String app : table("app").values()) {
            apps.add(app.split("/", 3));
        }
        return apps;
    }
}
