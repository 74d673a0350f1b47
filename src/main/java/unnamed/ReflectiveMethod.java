/*
 * Finds a public method by name and parameter types on an object's runtime class and calls it
 * through reflection, optionally requiring a return type assignable to returnType. The variants
 * differ in how they handle failure: invokeIfPresent returns null when the method is missing or
 * inaccessible, and invokeRequired throws AssertionError. invokeQuietly and invokeUnchecked
 * rethrow the target's RuntimeException unwrapped and wrap a checked exception in AssertionError.
 * Lookup runs again on every call; nothing is cached.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectiveMethod<T> {

    public final Class<?> returnType;
    public final String methodName;
    public final Class[] parameterTypes;

    public ReflectiveMethod(Class<?> returnType, String methodName, Class... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public boolean hasMethod(T obj) {
        return findMethod(obj.getClass()) != null;
    }

    public Object invokeIfPresent(T obj, Object... args)
            throws InvocationTargetException {
        Method method = findMethod(obj.getClass());
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Still returns null when the method is absent.
     */
    public Object invokeQuietly(T obj, Object... args) {
        try {
            return invokeIfPresent(obj, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError toThrow = new AssertionError("Unexpected exception");
            toThrow.initCause(cause);
            throw toThrow;
        }
    }

    public Object invokeUnchecked(T obj, Object... args) {
        try {
            return invokeRequired(obj, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError toThrow = new AssertionError("Unexpected exception");
            toThrow.initCause(cause);
            throw toThrow;
        }
    }

    public Object invokeRequired(T obj, Object... args)
            throws InvocationTargetException {
        Method method = findMethod(obj.getClass());
        if (method == null) {
            throw new AssertionError("Method " + methodName + " not supported for object " + obj);
        }
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            AssertionError ae = new AssertionError("Unexpectedly could not call: " + method);
            ae.initCause(e);
            throw ae;
        }
    }

    /**
     * A null methodName always yields null. With returnType CharSequence, a method returning
     * String is accepted and one returning Integer is rejected.
     */
    public final Method findMethod(Class<?> clazz) {
        Method method = null;

        if (methodName != null) {
            method = findPublicMethod(clazz, methodName, parameterTypes);
            if (method != null && returnType != null &&
                    !returnType.isAssignableFrom(method.getReturnType())) {
                method = null;
            }
        }
        return method;
    }

    // Walks up to the first public class and returns its method only if that method is public.
    public static Method findPublicMethod(
            Class<?> clazz, String methodName, Class[] parameterTypes)
    {
        Method method = null;
        Method publicMethod = null;

        if (clazz != null) {
            try {
                // A non-public class moves the search to its superclass, and a null superclass
                // ends with null; getMethod also finds public methods inherited from supertypes.
                if ((clazz.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC) {
                    publicMethod = clazz.getMethod(methodName, parameterTypes);
                } else {
                    return findPublicMethod(clazz.getSuperclass(), methodName, parameterTypes);
                }

                if ((publicMethod.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
                    method = publicMethod;
            } catch (NoSuchMethodException ignore) {
            }
        }

        return method;
    }
}
