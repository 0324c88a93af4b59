package com.evnevex.database;

import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMConditionList;
import com.evnevex.datasource.RMProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to get and set database resources.
 */
public class DBResourceManager {

    // The database
    DBDatabase  _database;

    // The table containing files
    DBTable  _resourceTable;

    // The map of resource list
    Map <String, List>  _resources = new HashMap();

/**
 * Creates a new resource manager for a given database.
 */
public DBResourceManager(DBDatabase aDatabase)
{
    _database = aDatabase;
}

/**
 * Returns the DBDatabase.
 */
public DBDatabase getDatabase()  { return _database; }

/**
 * Returns the DBServer.
 */
public DBServer getDatabaseServer()  { return getDatabase().getServer(); }

/**
 * Returns the list of file resources under a path, optionally limited to a type.
 */
public List <DBResource> getResources(String aPath, String aType)
{
    // Create list of columns
    List <DBColumn> columns = new ArrayList();
    // Only PATH is fetched. Each resource is built with null bytes and loads its data on the first
    // getBytes call.
    columns.add(getResourceTable().getColumn("PATH"));
    
    // Get condition for path and type
    RMCondition condition = getCondition(aPath, aType);

    // Get database rows and turn into file resources and return
    List <DBRow> rows = getDatabase().getRows(columns, condition);
    List <DBResource> resources = new ArrayList(rows.size());
    for(DBRow row : rows)
        resources.add(new DBResource(this, (String)row.get("PATH"), null));
    return resources;
}

/**
 * Returns the file resource for given path.
 */
public DBResource getResource(String aPath)  { return getResource(aPath, false); }

/**
 * Returns the file resource for given path.
 */
public DBResource getResource(String aPath, boolean doCreate)
{
    // Create list of columns
    List <DBColumn> columns = getResourceTable().getColumns();

    // Get row for resource path and return resource with bytes
    List <DBRow> rows = getDatabase().getRows(columns, getCondition(aPath));
    // If several rows share the path, only the first row's DATA is used.
    if(rows.size()>0) return new DBResource(this, aPath, (byte[])rows.get(0).get("DATA"));
    
    // Create/return new resource
    if(doCreate)
        return new DBResource(this, aPath, null);
    // A missing path gives null unless doCreate is set. A created resource is not stored until
    // save().
    return null;
}

/** Returns the resource bytes for given resource path. */
public byte[] getResourceBytes(String aPath)
{
    // Create list of columns (just bytes column)
    List <DBColumn> columns = Arrays.asList(getResourceTable().getColumn("DATA"));
    
    // Get condition for path
    RMCondition condition = getCondition(aPath);

    // Get database rows (just one presumably)
    List <DBRow> rows = getDatabase().getRows(columns, condition);
    // No row gives null. A DBResource then queries again on every getBytes call, because null is
    // never cached.
    if (rows.size() < 1)
        return null;

    // Return resource bytes for first row
    return (byte[])rows.get(0).get("DATA");
}

/** Saves a resource to database. */
public void updateResource(DBResource aResource)
{
    // Create list of columns (just bytes column)
    List <DBColumn> columns = Arrays.asList(getResourceTable().getColumn("DATA"));
    
    // Get condition for resource path
    RMCondition condition = getCondition(aResource.getPath());

    // Create row with resource path and bytes and put row in database (update or insert as necessary)
    DBRow row = new DBRow(getResourceTable());
    // PATH and DATA are both set so an insert has the path, but only the DATA column is updated
    // when a row already matches the path.
    row.put("PATH", aResource.getPath());
    row.put("DATA", aResource.getBytes());
    // doInsert true inserts the row when no existing row matches the path.
    getDatabase().updateRow(row, columns, condition, true);
}

/**
 * Deletes a given file resource.
 */
public boolean deleteResource(DBResource aResource)
{
    // Get condition for resource path
    RMCondition condition = getCondition(aResource.getPath());

    // Delete database rows for path (assuming one) and return result
    if(getDatabase().deleteRows(condition)>0) return true;
    // True if at least one row was deleted, including when several rows shared the path.
    return false;
}

/**
 * Deletes all file resources for given path.
 */
public int deleteResources(String aPath)
{
    // Get condition for resource path
    RMCondition condition = getCondition(aPath, null);

    // Delete database rows for path and return result
    return getDatabase().deleteRows(condition);
}

/**
 * Returns a condition for a given file resource path.
 */
public RMCondition getCondition(String aPath)
{
    DBColumn pathColumn = getResourceTable().getColumn("PATH");
    // The path goes to an Equals condition as given, with no normalization, unlike the listing
    // condition below.
    RMCondition condition = new RMCondition(pathColumn, RMCondition.Operator.Equals, aPath);
    return condition;
}

/**
 * Returns a condition for a given path/type.
 */
private RMConditionList getCondition(String aPath, String aType)
{
    DBColumn pathColumn = getResourceTable().getColumn("PATH");
    RMConditionList condition = new RMConditionList();
    
    // Make sure path starts with "/"
    String path = aPath;
    // aPath must not be null. "docs" becomes "/docs/", so the prefix match finds "/docs/a.rpt" but
    // not "/docsX/a". A type of "rpt" also requires the path to end in ".rpt".
    if(!path.startsWith("/")) path = "/" + path;
    
    // Make sure path ends with "/"
    if(!path.endsWith("/")) path += "/";
    
    // Add condition to find path StartsWith
    condition.addCondition(null, new RMCondition(pathColumn, RMCondition.Operator.StartsWith, path));
    
    // Add condition to find path EndsWith(type)
    if(aType!=null)
        condition.addCondition(
            RMCondition.Operator.And,
            new RMCondition(
                pathColumn,
                RMCondition.Operator.EndsWith,
                "." + aType
            ));
    
    // Return condition
    return condition;
}

/** Returns the table containing file resources. */
public DBTable getResourceTable()
{
    // Get table (return if found)
    if(_resourceTable==null) {
        // The first lookup loads all tables through getEntities. The result is cached, so a
        // missing table is created only once per manager.
        _resourceTable = getDatabase().getTable("DBOX_FILES");
    
        // If not found, create
        if(_resourceTable==null)
            _resourceTable = createResourceTable();
    }
    return _resourceTable;
}

/**
 * Creates a file resource table for database.
 */
protected DBTable createResourceTable()
{
    DBTable table = getDatabase().getVendor().createTable();
    // This name must match the one getResourceTable looks up; otherwise a new table is created on
    // each new manager.
    table.setName("DBOX_FILES");
    
    DBColumn pathColumn = getDatabase().getVendor().createColumn();
    pathColumn.setName("PATH");
    table.addColumn(pathColumn);
    
    DBColumn dataColumn = getDatabase().getVendor().createColumn();
    dataColumn.setName("DATA");
    // PATH keeps the vendor's default column type; only DATA is set to Binary.
    dataColumn.setType(RMProperty.Type.Binary);
    table.addColumn(dataColumn);
    
    // createTable adds the table to the database list and runs CREATE TABLE, so the next
    // getTable("DBOX_FILES") finds it.
    getDatabase().createTable(table);
    return table;
}

}
