/*
 * Wraps reflection for framework members that may be missing: class lookup, field reads, instance
 * and static method calls, and ViewPager's scroller. Failures are logged and become null, an empty
 * Optional or no change, so callers check results instead of catching exceptions.
 */
package util;

import android.util.Log;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflective access to hidden framework members. Every lookup answers empty (or null) when the
 * member is missing, instead of throwing.
 */
public class ReflectionInvoker {
    private static final String TAG = "ReflectionInvoker";
    public static final Class[] CLASSES = new Class[0];

    /**
     * Class.forName also initializes the class; a missing class is logged and gives null.
     */
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no class " + name);
            return null;
        }
    }

    public static <T> Optional<T> getFieldValue(Class<?> cls, Object target, String name, Class<T> type) {
        // A null class, such as one from a failed findClass, or a null type gives empty.
        if (cls == null || type == null) {
            return Optional.empty();
        }
        try {
            // getDeclaredField searches only cls itself, not its superclasses, so cls must be the
            // declaring class.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(target);
            // A value of another type, or null, gives empty, since isInstance(null) is false.
            return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "no field " + name, e);
            return Optional.empty();
        }
    }

    public static Optional<Object> invokeMethod(Object target, String name, Object[] args) {
        // A null args array means a call with no arguments.
        Object[] params = args == null ? new Object[0] : args;
        // Walks from the runtime class up through each superclass and takes the first declared
        // method with a matching name and argument count. Parameter types are not compared, so
        // among overloads of equal arity the first found wins, and a type mismatch fails inside
        // invoke. target must not be null, as getClass runs outside the try.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == params.length) {
                    try {
                        method.setAccessible(true);
                        // A void method and a null return both give empty.
                        return Optional.ofNullable(method.invoke(target, params));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        Log.w(TAG, "call failed " + name, e);
                        return Optional.empty();
                    }
                }
            }
        }
        return Optional.empty();
    }

    public static Optional<Object> invokeStaticMethod(String className, String name, Object[] args) {
        Class<?> cls = findClass(className);
        Object[] params = args == null ? new Object[0] : args;
        // Only methods declared on the class itself are searched, not inherited ones; an instance
        // method invoked with no target fails and gives empty.
        if (cls != null) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == params.length) {
                    try {
                        method.setAccessible(true);
                        return Optional.ofNullable(method.invoke(null, params));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        Log.w(TAG, "call failed " + name, e);
                        return Optional.empty();
                    }
                }
            }
        }
        return Optional.empty();
    }

    /** Replaces the pager's private scroller, which sets the speed of page changes. */
    public static void setScroller(ViewPager viewPager, Scroller scroller) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (ReflectiveOperationException e) {
            // On failure the pager keeps its existing scroller.
            Log.w(TAG, "cannot set scroller", e);
        }
    }
}
