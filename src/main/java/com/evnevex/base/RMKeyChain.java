package com.evnevex.base;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Gets and sets the values of dotted key chains such as "Condition.Negated".
 */
public class RMKeyChain {

/**
 * Returns the value of a key chain on an object.
 */
public static Object getValue(Object anObj, String aKeyChain)
{
    Object value = anObj;
    for(String key : aKeyChain.split("\\.")) value = RMKey.getValue(value, key);
    return value;
}

/**
 * Sets the value of a key chain on an object, converting the value to the setter's type.
 */
public static void setValue(Object anObj, String aKeyChain, Object aValue)
{
    // Get object for all but last key
    int index = aKeyChain.lastIndexOf('.');
    Object obj = index>0? getValue(anObj, aKeyChain.substring(0, index)) : anObj;
    String key = aKeyChain.substring(index+1); if(obj==null) return;

    // Handle Map
    if(obj instanceof Map) { ((Map)obj).put(key, aValue); return; }

    // Get setter and invoke with converted value
    Method method = RMKey.getMethod(obj, "set" + key, 1); if(method==null) return;
    try { method.invoke(obj, convertValue(aValue, method.getParameterTypes()[0])); }
    catch(java.lang.reflect.InvocationTargetException e) { throw new RMException(e.getCause()); }
    catch(Exception e) { throw new RMException(e); }
}

/**
 * Returns the given value converted to the given class (Strings to numbers, booleans and enums).
 */
static Object convertValue(Object aValue, Class aClass)
{
    // Get class of primitive and handle values that already fit
    if(aClass==int.class) aClass = Integer.class; else if(aClass==float.class) aClass = Float.class;
    else if(aClass==double.class) aClass = Double.class; else if(aClass==boolean.class) aClass = Boolean.class;
    if(aValue==null || aClass.isInstance(aValue)) return aValue==null && aClass==Boolean.class? Boolean.FALSE : aValue;

    // Convert
    String str = aValue.toString().trim();
    if(aClass==String.class) return aValue.toString();
    if(aClass==Boolean.class) return RMUtils.boolValue(aValue);
    if(aClass==Integer.class) return str.length()>0? (int)Double.parseDouble(str) : 0;
    if(aClass==Float.class) return str.length()>0? Float.parseFloat(str) : 0f;
    if(aClass==Double.class) return str.length()>0? Double.parseDouble(str) : 0d;
    if(aClass.isEnum()) return Enum.valueOf(aClass, str);
    return aValue;
}

}
