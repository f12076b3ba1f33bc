// Stand-in for the small reflection helper the Shumei SDK bundles: look a class up by name and list its fields.
package lib.reflect.util.lookup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundExecutor {
    private Class<?> type;
    private List<Field> fields = new ArrayList<Field>();

    public BackgroundExecutor lookupClass(String name) throws ClassNotFoundException {
        type = Class.forName(name);
        return this;
    }

    public BackgroundExecutor fields() {
        fields = new ArrayList<Field>(Arrays.asList(type.getDeclaredFields()));
        return this;
    }

    public List<Field> toList() {
        return fields;
    }
}
