package com.evnevex.database;

import com.evnevex.base.RMException;
import com.evnevex.base.RMMapUtils;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMConditionList;
import com.evnevex.datasource.RMProperty;

import java.sql.Blob;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains methods for interacting with a standard SQL database.
 */
public class DBUtils {

/**
 * Converts a SQL ResultSet to a List of Maps with column names as keys.
 */
public static List <Map> getResultSetAsListOfMaps(ResultSet aResultSet, int aLimit, String aClassName)
{
    // If no limit was set, set to max int
    if (aLimit <= 0) aLimit = Integer.MAX_VALUE;
    
    // Create list (empty if no result set)
    List list = new ArrayList();
    // A null result set yields an empty list, never null.
    if (aResultSet == null) return list;
    
    //Get meta data and column count
    try {
        
        // Get ResultSetMetaData and column count
        ResultSetMetaData meta = aResultSet.getMetaData();
        // JDBC column indexes are 1-based, hence the loop from 1 to columnCount inclusive.
        int columnCount = meta.getColumnCount();
        
        // Iterate over records and add
        while (aResultSet.next() && list.size()<aLimit) {
            
            // Get current record
            Map map = new HashMap();
            
            // Iterate over columns
            for (int i=1; i<=columnCount; i++) {
                
                // Get column name
                Object key = null;
                // The label is preferred, so a column alias (SELECT x AS y) becomes the key. If
                // both lookups fail, the key stays null and the column is left out.
                try {
                    key = meta.getColumnLabel(i);
                    if (key==null)
                        key = meta.getColumnName(i);
                }
                catch (Exception e) { }
                
                // Get/fix column value
                Object val = null;
                // A SQL NULL column is missing from the map rather than mapped to null.
                val = aResultSet.getObject(i);
                // Blob positions are 1-based. The whole blob is copied into a byte array.
                if (val instanceof Blob)
                    val = ((Blob)val).getBytes(1, (int)((Blob)val).length());
        
                // If key or value is null, continue
                if (key==null || val==null) continue;
                
                // Add val to currentRecord map
                map.put(key, val);
            }
            
            // Add current record map to list
            list.add(map);
        }
        
        // Close result set
        aResultSet.close();
            
    }
    
    // Catch exceptions: close result set and return null, which callers take as a failure
    catch (Exception e) { e.printStackTrace(); try { aResultSet.close(); } catch (Exception e2) { } return null; }
    
    // If ClassName is provided, add it
    if (aClassName != null) {
        // A column named Class is overwritten.
        int iMax = list.size();
        for (int i=0; i<iMax; i++)
            ((Map)list.get(i)).put("Class", aClassName);
        return list;
    }
    
    // Return the list
    return list;
}

/**
 * Converts a Map recursively to replace any ResultSets reachable from it with Lists of Maps.
 */
public static Map getMapWithoutResultSets(Map aMap, int aDepth)
{
    // If recurse count is exceeded, just return map
    if (aDepth==0) return aMap;
    
    // Iterate over map keys
    Map map = aMap;
    // Depth bounds the recursion. With depth 1, ResultSets directly in aMap are converted, but
    // nested maps come back unchanged because their call gets depth 0.
    for (Iterator i=aMap.entrySet().iterator(); i.hasNext();) { Map.Entry entry = (Map.Entry)i.next();
        String key = entry.getKey().toString();
        Object value = entry.getValue(), value2 = value;
        
        // If ResultSet, make Map and copy
        if (value instanceof ResultSet) {
            // The key with its first letter upper-cased names the rows' class, so key "orders"
            // gives Class "Orders".
            String Key = String.valueOf(Character.toUpperCase(key.charAt(0))) + key.substring(1);
            // A limit of 0 reads every row.
            value2 = DBUtils.getResultSetAsListOfMaps((ResultSet)value, 0, Key);
        }
        
        // If Map, copy Map
        else if (value instanceof Map)
            value2 = DBUtils.getMapWithoutResultSets((Map)value, aDepth-1);
        
        // If new value not the same as old, replace value in map copy
        if (value2 != value) {
            // A copy is made on the first change only. aMap is never modified, and it is returned
            // itself when nothing needed converting. Iteration stays on aMap, so writing to the
            // copy does not disturb it.
            if (map==aMap) map = RMMapUtils.clone(aMap);
            map.put(key, value2);
        }
    }
    
    // Return map
    return map;
}

/**
 * Returns the RM property type for a given SQL property type.
 */
public static RMProperty.Type getPropertyTypeForSQLType(int anSQLType)
{
    // Several SQL codes collapse into one property type, so this is not the inverse of
    // getSQLTypeForPropertyType. Any code not listed, vendor-specific ones included, becomes
    // Other.
    switch (anSQLType) {
        case Types.ARRAY: return RMProperty.Type.Other;
        case Types.BIGINT: return RMProperty.Type.Number;
        case Types.BINARY: return RMProperty.Type.Binary;
        case Types.BIT: return RMProperty.Type.Number;
        case Types.BLOB: return RMProperty.Type.Binary;
        case Types.BOOLEAN: return RMProperty.Type.Boolean;
        case Types.CHAR: return RMProperty.Type.String;
        case Types.CLOB: return RMProperty.Type.Other;
        case Types.DATALINK: return RMProperty.Type.Other;
        case Types.DATE: return RMProperty.Type.DateTime;
        case Types.DECIMAL: return RMProperty.Type.Number;
        case Types.DISTINCT: return RMProperty.Type.Other;
        case Types.DOUBLE: return RMProperty.Type.Number;
        case Types.FLOAT: return RMProperty.Type.Number;
        case Types.INTEGER: return RMProperty.Type.Number;
        case Types.JAVA_OBJECT: return RMProperty.Type.Other;
        case Types.LONGVARBINARY: return RMProperty.Type.Binary;
        case Types.LONGVARCHAR: return RMProperty.Type.String;
        case Types.NULL: return RMProperty.Type.Other;
        case Types.NUMERIC: return RMProperty.Type.Number;
        case Types.OTHER: return RMProperty.Type.Other;
        case Types.REAL: return RMProperty.Type.Number;
        case Types.REF: return RMProperty.Type.Other;
        case Types.SMALLINT: return RMProperty.Type.Number;
        case Types.STRUCT: return RMProperty.Type.Other;
        case Types.TIME: return RMProperty.Type.DateTime;
        case Types.TIMESTAMP: return RMProperty.Type.DateTime;
        case Types.TINYINT: return RMProperty.Type.Number;
        case Types.VARBINARY: return RMProperty.Type.Binary;
        case Types.VARCHAR: return RMProperty.Type.String;
        default: return RMProperty.Type.Other;
    }
}

/**
 * Returns the SQL type for a given RMProperty type.
 */
public static int getSQLTypeForPropertyType(RMProperty.Type aPropertyType)
{
    // Picks one SQL type per property type, while getSQLTypes lists all accepted ones. Switching
    // on a null enum throws NullPointerException.
    switch (aPropertyType) {
        case String: return java.sql.Types.VARCHAR;
        case Number: return java.sql.Types.DOUBLE;
        case DateTime: return java.sql.Types.DATE;
        case Boolean: return java.sql.Types.BOOLEAN;
        case Enum: return java.sql.Types.VARCHAR;
        case Binary: return java.sql.Types.BLOB;
        default: return java.sql.Types.OTHER;
   }
}

/**
 * Returns the SQL type array for a given RMProperty type.
 */
public static int[] getSQLTypes(RMProperty.Type aPropertyType)
{
    // Enum accepts the same character types as String, and Boolean accepts only BOOLEAN. Any type
    // not matched below, including null, gets OTHER.
    if (aPropertyType == RMProperty.Type.String)
        return new int[] { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR };
    if (aPropertyType == RMProperty.Type.Number)
        return new int[] { Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL };
    if (aPropertyType == RMProperty.Type.DateTime)
        return new int[] { Types.DATE, Types.TIME, Types.TIMESTAMP };
    if (aPropertyType == RMProperty.Type.Boolean) return new int[] { Types.BOOLEAN };
    if (aPropertyType == RMProperty.Type.Enum) return new int[] { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR };
    if (aPropertyType == RMProperty.Type.Binary)
        return new int[] { Types.BLOB, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY };
    return new int[] { Types.OTHER };
}

/**
 * Returns the meta data for the columns of the given table.
 */
public static List <Map> getColumnsMetaData(DBTable aTable)
{
    // Get DatabaseMetaData and resultset and columns meta data 
    DatabaseMetaData dbMetaData = aTable.getDatabase().getMetaData();
    ResultSet columnsRS = null;
    // A null catalog and schema do no filtering, and a null column pattern returns all columns.
    // The table name is a JDBC pattern, so '_' and '%' in it act as wildcards.
    try { columnsRS = dbMetaData.getColumns(null, null, aTable.getName(), null); }
    catch (Exception e) { throw new RMException("Failed to get table metadata result set: ", e); }
    // Each map holds the standard getColumns keys such as COLUMN_NAME and DATA_TYPE, with null
    // entries left out.
    List <Map> columnsMetaData = getResultSetAsListOfMaps(columnsRS, 0, null);
    if (columnsMetaData==null)
        throw new RMException("Failed to get columns from table " + aTable.getName());
    return columnsMetaData;
}

/**
 * Returns the column names for the primary key (if there is one) for the given table.
 */
public static List <String> getPrimaryKeys(DBTable aTable)
{
    // Get DatabaseMetaData and ResultSet and iterate to return primary keys
    try {
        // Any failure, including a table with no database, is rethrown as RMException.
        DatabaseMetaData dbMetaData = aTable.getDatabase().getMetaData();
        // Unlike getColumns, getPrimaryKeys takes an exact table name, not a pattern.
        try (ResultSet primaryKeysRS = dbMetaData.getPrimaryKeys(null, null, aTable.getName())) {
        List <String> names = new ArrayList();
        while (primaryKeysRS.next())
            names.add(primaryKeysRS.getString("COLUMN_NAME"));
        return names; }
    }
    
    // Handle exception
    catch (Exception e) { throw new RMException("Failed to get primary key: ", e); }
}

/**
 * Returns the columns found in a condition (recursing into condition lists).
 */
public static List <DBColumn> getColumns(RMCondition aCondition)
{
    List <DBColumn> columns = new ArrayList();
    // One list is filled across the whole condition tree. A column used in several conditions
    // appears once per use.
    getColumns(aCondition, columns);
    return columns;
}

/**
 * Adds the columns found in a condition (recursing into condition lists) to the given list.
 */
private static void getColumns(RMCondition aCondition, List <DBColumn> aList)
{
    // If list, recurse
    if (aCondition instanceof RMConditionList) {
        // Lists are flattened depth-first, keeping the order of their conditions.
        for (RMCondition condition : ((RMConditionList)aCondition).getConditions())
            getColumns(condition, aList);
        // For a single condition only the left side is inspected, so a column on the right side is
        // not collected.
        return;
    }
    
    // If column, add column
    if (aCondition.getLeftSide() instanceof DBColumn)
        aList.add((DBColumn)aCondition.getLeftSide());
}

/**
 * Returns the columns in a condition that are compared to a "?" substitution placeholder.
 */
public static List <DBColumn> getSubstitutionColumns(RMCondition aCondition)
{
    List <DBColumn> columns = new ArrayList();
    getSubstitutionColumns(aCondition, columns);
    return columns;
}

/**
 * Adds the columns in a condition that are compared to a "?" substitution placeholder to the given list.
 */
private static void getSubstitutionColumns(RMCondition aCondition, List <DBColumn> aList)
{
    // If list, recurse
    if (aCondition instanceof RMConditionList) {
        // The right side must equal the string "?" exactly. Any other value, including a column,
        // is not a placeholder.
        for (RMCondition condition : ((RMConditionList)aCondition).getConditions())
            getSubstitutionColumns(condition, aList);
        return;
    }
    
    // If column compared to substitution, add column
    if (aCondition.getLeftSide() instanceof DBColumn && "?".equals(aCondition.getRightSide()))
        aList.add((DBColumn)aCondition.getLeftSide());
}

}
