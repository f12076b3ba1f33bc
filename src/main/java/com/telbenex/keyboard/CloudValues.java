package com.telbenex.keyboard;

/**
 * Typed reads of cloud config values: the type of the default picks the getter, and the default
 * comes back when no reader is set or the read throws.
 */
class CloudValues {

    interface Reader {
        String getString(int typeId, String group, String key, String defaultValue);

        int getInt(int typeId, String group, String key, int defaultValue);

        long getLong(int typeId, String group, String key, long defaultValue);

        boolean getBoolean(int typeId, String group, String key, boolean defaultValue);

        double getDouble(int typeId, String group, String key, double defaultValue);
    }

    private static Reader reader;

    static void setReader(Reader r) {
        reader = r;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(int typeId, String group, String key, T defaultValue) {
        Reader r = reader;
        if (r == null) {
            return defaultValue;
        }
        try {
            Object value = defaultValue;
            if (defaultValue instanceof Boolean) {
                value = r.getBoolean(typeId, group, key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = r.getInt(typeId, group, key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                value = r.getLong(typeId, group, key, (Long) defaultValue);
            } else if (defaultValue instanceof Double) {
                value = r.getDouble(typeId, group, key, (Double) defaultValue);
            } else if (defaultValue instanceof String || defaultValue == null) {
                value = r.getString(typeId, group, key, (String) defaultValue);
            }
            return (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
