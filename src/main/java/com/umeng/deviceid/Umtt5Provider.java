/*
 * Supplies the "umtt5" domain's value by invoking getUmtt5(Context) reflectively on class
 * com.umeng.a.c.b.c. A missing class or method, or any Throwable, is swallowed and yields null.
 */
package com.umeng.deviceid;

import android.content.Context;

import java.lang.reflect.Method;

public class Umtt5Provider extends IdProvider {

	private Context context;

	private static final String NAME = "umtt5";

	public Umtt5Provider(Context ctx) {
		super(NAME);
		this.context = ctx;
	}

	@Override
	public String fetch() {
		String umtt5 = null;
		try {
			Class<?> clazz = Class.forName("com.umeng.a.c.b.c");
			if (clazz != null) {
				Method meth = clazz.getMethod("getUmtt5", Context.class);
				umtt5 = (String) meth.invoke(clazz, context);
			}
		} catch (ClassNotFoundException e) {
		} catch (Throwable e) { }

		return umtt5;
	}

}
