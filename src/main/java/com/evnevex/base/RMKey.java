package com.evnevex.base;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Gets the value of a key on a Map or a bean.
 */
public class RMKey {

/**
 * Returns the value of a key: a Map entry or the result of a getX/isX method.
 */
public static Object getValue(Object anObj, String aKey)
{
    // Handle null and Map
    if(anObj==null || aKey==null) return null;
    if(anObj instanceof Map) return ((Map)anObj).get(aKey);

    // Get getter method and invoke
    Method method = getMethod(anObj, "get" + aKey, 0); if(method==null) method = getMethod(anObj, "is" + aKey, 0);
    if(method==null) return null;
    try { return method.invoke(anObj); }
    catch(java.lang.reflect.InvocationTargetException e) { throw new RMException(e.getCause()); }
    catch(Exception e) { throw new RMException(e); }
}

/**
 * Returns the public method of given name (ignoring case of first letter after prefix) and argument count.
 */
public static Method getMethod(Object anObj, String aName, int anArgCount)
{
    for(Method method : anObj.getClass().getMethods())
        if(method.getName().equalsIgnoreCase(aName) && method.getParameterCount()==anArgCount) {
            method.trySetAccessible(); return method; }
    return null;
}

}
