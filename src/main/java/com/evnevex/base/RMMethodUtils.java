package com.evnevex.base;

import java.lang.reflect.Method;

/**
 * Utility methods for invoking methods by name.
 */
public class RMMethodUtils {

/**
 * Invokes the public no-argument method of given name on the object (returns null if there is none).
 */
public static Object invoke(Object anObj, String aName)
{
    Method method = null;
    try { method = anObj!=null? anObj.getClass().getMethod(aName) : null; }
    catch(NoSuchMethodException e) { }
    if(method==null) return null;
    method.trySetAccessible();
    try { return method.invoke(anObj); }
    catch(java.lang.reflect.InvocationTargetException e) {
        throw e.getCause() instanceof RuntimeException? (RuntimeException)e.getCause() : new RMException(e.getCause()); }
    catch(Exception e) { throw new RMException(e); }
}

}
