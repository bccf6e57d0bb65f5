package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plug-in's config.yml (not the real Bukkit API): a dotted path such as
 * anti-swear.enabled addresses nested sections, and a value missing from the file comes from the
 * jar's config.yml, the defaults.
 */
public class YamlConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final Options options = new Options();

    public YamlConfiguration(File file, URL defaults) throws IOException {
        this.values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
        this.defaults = defaults != null ? read(defaults.openStream()) : new LinkedHashMap<>();
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        try (in) {
            Map<String, Object> map = new Yaml().load(in);
            return map != null ? map : new LinkedHashMap<>();
        }
    }

    private static Object find(Object section, String path) {
        for (String key : path.split("\\.")) {
            section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
        }
        return section;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    /** A new list, which the caller may change. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                // Every element becomes text here, nulls and nested maps included; Bukkit's
                // getStringList keeps only strings and primitive wrappers.
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    public boolean isSet(String path) {
        // A value found only in the defaults counts as set here; Bukkit's isSet ignores the
        // defaults unless copyDefaults is on.
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        // A null value is stored here, whereas Bukkit's set removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public Options options() {
        return options;
    }

    /** Writes the values, and first the defaults that they lack when options().copyDefaults() is on. */
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            copyDefaults(values, defaults);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(dumperOptions).dump(values, writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static void copyDefaults(Map<String, Object> section, Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = section.putIfAbsent(entry.getKey(), entry.getValue());
            if (value instanceof Map && entry.getValue() instanceof Map) {
                copyDefaults((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
            }
        }
    }

    public static class Options {
        private boolean copyDefaults;

        public boolean copyDefaults() {
            return copyDefaults;
        }

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
