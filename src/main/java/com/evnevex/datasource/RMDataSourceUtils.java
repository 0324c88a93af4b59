package com.evnevex.datasource;

/**
 * Utility methods for data sources.
 */
public class RMDataSourceUtils {

/**
 * Returns the type of the given property (null if it isn't one).
 */
public static RMProperty.Type getPropertyType(Object aProperty)
{
    return aProperty instanceof RMProperty? ((RMProperty)aProperty).getType() : null;
}

}
