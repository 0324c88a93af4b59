package com.evnevex.base;

/**
 * Utility methods for classes.
 */
public class RMClassUtils {

/**
 * Returns the class for a given name (or null if not found).
 */
public static Class getClassForName(String aName)
{
    try { return Class.forName(aName); }
    catch(Throwable t) { return null; }
}

/**
 * Returns the given object if it is an instance of given class (otherwise null).
 */
public static <T> T getInstance(Object anObj, Class<T> aClass)  { return aClass.isInstance(anObj)? (T)anObj : null; }

/**
 * Returns a new instance of the given class.
 */
public static <T> T newInstance(Class<T> aClass)
{
    try { return aClass.getDeclaredConstructor().newInstance(); }
    catch(Exception e) { throw new RMException("RMClassUtils.newInstance: Can't create " + aClass.getName(), e); }
}

}
