/*
 * Lets a LayoutInflater build views named by a fully qualified class name, loading the class from
 * a chosen class loader. Both onCreateView variants handle only names that contain a dot. They try
 * createView first and, on null, defer to the factory passed to the constructor, but skip that
 * factory when it is itself a ChainedViewFactory. Each constructor stores just one of the two
 * factories, so only the matching onCreateView variant can ever fall back.
 */
package com.cmcm.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A view inflater factory that creates fully qualified views through the given class loader
 * and falls back to the wrapped factory when that fails.
 */
public class ChainedViewFactory implements LayoutInflater.Factory, LayoutInflater.Factory2 {
    private LayoutInflater.Factory factory;
    private LayoutInflater.Factory2 factory2;
    private ClassLoader classLoader;
    
    /**
     * Leaves factory2 null, so the four-argument onCreateView never delegates for an instance
     * built this way.
     */
    public ChainedViewFactory(LayoutInflater.Factory originalFactory, ClassLoader classLoader) {
        if ( classLoader == null )
        {
            throw new IllegalArgumentException( "classLoader is null" );
        }
        factory = originalFactory;
        this.classLoader = classLoader;
    }

    /**
     * Leaves factory null, so the three-argument onCreateView never delegates for an instance
     * built this way.
     */
    public ChainedViewFactory(LayoutInflater.Factory2 originalFactory2, ClassLoader classLoader) {
        if ( classLoader == null )
        {
            throw new IllegalArgumentException( "classLoader is null" );
        }
        factory2 = originalFactory2;
        this.classLoader = classLoader;
    }
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // A name such as "CustomView" has no dot and returns null at once, leaving the inflater to
        // resolve it, while "a.b.CustomView" goes to createView.
        if (name.contains(".")) {
            view = createView(name, context, attrs);
            // A wrapped ChainedViewFactory is never consulted, so stacked instances never call
            // into each other.
            if (view == null && factory != null && ! (factory instanceof ChainedViewFactory)) {
                view = factory.onCreateView(name, context, attrs);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (name.contains(".")) {
            view = createView(name, context, attrs);
            // Same fallback rule as the three-argument variant, but through factory2, and the
            // parent is passed on.
            if (view == null && factory2 != null && ! (factory2 instanceof ChainedViewFactory)) {
                view = factory2.onCreateView(parent, name, context, attrs);
            }
        }
        return view;
    }
    
    /**
     * Needs a public constructor taking exactly (Context, AttributeSet), since getConstructor
     * finds only public ones. A null result is the caller's cue to try the wrapped factory.
     */
    private View createView(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            Class<?> clazz = classLoader.loadClass(name);
            Constructor<?> constructor = clazz.getConstructor(new Class[] { Context.class, AttributeSet.class });
            view = (View) constructor.newInstance(new Object[] { context, attrs });
        }
        // Views that can't be created through the given class loader yield null.
        catch (ClassNotFoundException notFoundException) {}
        catch (NoSuchMethodException methodNotFoundException) {}
        catch (IllegalAccessException illegalAccessException) {}
        catch (InstantiationException instantiationException) {}
        catch (InvocationTargetException invocationException) {}
        return view;
    }
}
