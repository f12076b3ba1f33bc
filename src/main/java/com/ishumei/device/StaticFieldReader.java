package com.ishumei.device;

import lib.reflect.util.lookup.BackgroundExecutor;
import com.ishumei.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * Reads selected static fields of a class that is looked up by name.
 */
public class StaticFieldReader {

    private static StaticFieldReader instance = null;

    public static StaticFieldReader getInstance() {
        if (instance == null) {
            synchronized (StaticFieldReader.class) {
                if (instance == null) {
                    instance = new StaticFieldReader();
                }
            }
        }
        return instance;
    }

    /**
     * Collects the names and values of the selected static fields.
     *
     * @return A HashMap from lowercased field name to the field's value as a string; empty on failure.
     */
    public HashMap<String, String> collectStaticFields() {
        HashMap<String, String> dataMap = new HashMap<>();
        try {
            // Any exception, from the class lookup to reading a value, ends the scan; the map then
            // holds whatever was gathered before it.
            ListIterator<Field> iterator = new BackgroundExecutor()
                    .lookupClass(StringUtils.hexToInvertedString("9e919b8d90969bd1908cd1bd8a96939b")).fields().toList().listIterator();
            // Keep only the fields whose lowercased names appear in the wanted list
            while (iterator.hasNext()) {
                Field field = iterator.next();
                // Lets fields that are not public be read as well.
                field.setAccessible(true);
                String fieldName = field.getName().toLowerCase();
                // String.contains tests the name against one decoded string, so a name is kept if
                // it occurs anywhere inside it, not only as a whole entry.
                if (StringUtils.hexToInvertedString("9d909e8d9bd39b9a89969c9ad3979e8d9b889e8d9ad392909b9a93d38c9a8d969e93d39d9e919bd39d8d9e919bd39b968c8f939e86d3929e918a999e9c8b8a8d9a8dd38f8d909b8a9c8bd3999691989a8d8f8d96918bd39c8f8aa09e9d96d39c8f8aa09e9d96cd")
                        .contains(fieldName)){
                    // A null receiver only works for static fields.
                    Object fieldValue = field.get(null);
                    dataMap.put(fieldName, fieldValue.toString());
                }
            }
        } catch (Exception ignored) {
        }
        return dataMap;
    }

}
