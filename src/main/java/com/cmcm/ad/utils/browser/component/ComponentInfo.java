/*
 * Holds a package name and a class name read from a JSON object, plus an integer type that is set
 * only through its setter. The JSON constructor copies each key only if it is present and prints
 * any exception, so missing keys or a null object leave the names null. The no-argument
 * constructor starts both names as empty strings instead.
 */
package com.cmcm.ad.utils.browser.component;

import org.json.JSONObject;

public class ComponentInfo {

    public static final String PACKAGE_NAME_KEY = "package_name";
    public static final String CLASS_NAME_KEY = "class_name";

    private String packageName;
    private String className;
    /**
     * Defaults to 0, since neither constructor assigns it.
     */
    private int type;

    public ComponentInfo(JSONObject jsonObject) {
        if( jsonObject != null ) {
            try {
                if( jsonObject.has(PACKAGE_NAME_KEY) ) {

                    setPackageName(jsonObject.getString(PACKAGE_NAME_KEY));

                }
                if( jsonObject.has(CLASS_NAME_KEY) ) {

                    setClassName(jsonObject.getString(CLASS_NAME_KEY));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ComponentInfo() {
        setPackageName("");
        setClassName("");
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
