package com.evnevex.database;

import com.evnevex.base.RMException;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.datasource.RMSchema;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * Represents a JDBC database.
 */
public class DBDatabase extends RMSchema {

    // The database server
    DBServer  _server;
    
    // The list of tables
    List <DBTable>  _tables;
    
    // The meta data
    DatabaseMetaData  _metaData;
    
    // The data manager
    DBDataManager  _dataManager;
    
    // The resource manager
    DBResourceManager  _resourceManager;

/**
 * Creates a new database.
 */
protected DBDatabase()
{
    super();
}

/**
 * Returns the database server.
 */
public DBServer getServer()  { return _server; }

/**
 * Sets the database server.
 */
protected void setServer(DBServer aServer)  { _server = aServer; }

/**
 * Returns the database vendor of the database server.
 */
public DBVendor getVendor()  { return getServer().getVendor(); }

/**
 * Returns the number of tables.
 */
public int getTableCount()  { return getTables().size(); }

/**
 * Returns the table at given index.
 */
public DBTable getTable(int anIndex)  { return (DBTable)getTables().get(anIndex); }

/**
 * Returns the list of tables.
 */
public List <? extends DBTable>  getTables()  { return (List<? extends DBTable>)getEntities(); }

/**
 * Adds the given table to the database.
 */
public void addTable(DBTable aTable)
{
    // Make sure table is added to server tables
    if(!RMListUtils.containsId(getTables(), aTable))
        addTable(aTable, getTableCount());
}

/**
 * Adds the given table to the database at the given index.
 */
public void addTable(DBTable aTable, int anIndex)  { addEntity(aTable, anIndex); }

/**
 * Removes the table at the given index.
 */
public DBTable removeTable(int anIndex)  { return (DBTable)removeEntity(anIndex); }

/**
 * Removes the given table from the database.
 */
public int removeTable(DBTable aTable)  { return removeEntity(aTable); }

/**
 * Returns a table for the given name.
 */
public DBTable getTable(String aName)  { return (DBTable)getEntity(aName); }

/**
 * Returns the list of RMEntities.
 */
public List <? extends DBTable> getEntities()
{
    // Get entities from super, if nil, load real tables
    if(_tables == null) {
        // _tables is set before the loop because addTable reads getTables(), which calls back into
        // this method; assigning it first keeps that call from starting a second load.
        _tables = (List)super.getEntities();
        
        // Iterate over table meta data maps
        for(Map tableMetaData : getTableMetaDataMaps()) {
            // Runs createTable for every TABLE and VIEW row, and each table refreshes its columns,
            // so the first getEntities call can issue many metadata queries.
            DBTable table = createTable(tableMetaData);
            // createTable returns null for rows with no TABLE_NAME; those rows are skipped.
            if(table != null)
                addTable(table);
        }
    }
    
    // Return list
    return _tables;
}

/**
 * Override to create table.
 */
protected RMEntity createEntity()  { return getVendor().createTable(); }

/**
 * Returns the database data manager.
 */
public DBDataManager getDataManager()
{
    // Created on first use and reused, so every caller shares one data manager per database.
    if(_dataManager==null) _dataManager = new DBDataManager(this); return _dataManager;
}

/**
 * Returns the database resource manager.
 */
public DBResourceManager getResourceManager()
{
    // Created on first use, so every caller shares one resource manager and its cached resource
    // table.
    if(_resourceManager==null) _resourceManager = new DBResourceManager(this); return _resourceManager;
}

/**
 * Returns the meta data for this database.
 */
public DatabaseMetaData getMetaData()
{
    // Get metadata from server connection
    if(_metaData == null) {
        try {
            // Cached only after the call succeeds; a failure throws and the next call tries again.
            _metaData = getServer().getConnection().getMetaData(); }
        catch(Exception e) { throw new RMException("RMDatabase.getTables: Failed to get database meta data", e); }
    }
    return _metaData;
}

/**
 * Returns the list of table maps.
 */
public List <Map> getTableMetaDataMaps()
{
    // Get tables result set
    ResultSet tablesMetaDataRS = null;
    // Null catalog, schema and name pattern apply no filter on those, so tables from every schema
    // the connection can see are returned, limited to TABLE and VIEW types.
    try { tablesMetaDataRS = getMetaData().getTables(null, null, null, new String[] { "TABLE", "VIEW" }); }
    catch(Exception e) { throw new RMException("RMDatabase.getTables: Failed to get tables resultset.", e); }
    
    // Get tables as list of maps
    List <Map> tableMetaDataMaps = DBUtils.getResultSetAsListOfMaps(tablesMetaDataRS, 0, null);
    // A null list becomes an exception, but an empty list is returned as-is and gives a database
    // with no tables.
    if(tableMetaDataMaps == null)
        throw new RMException("RMDatabase.getTables: Failed to get tables from resultset.");
    
    // Return tables
    return tableMetaDataMaps;
}

/**
 * Creates a table for a map of JDBC table meta data.
 */
protected DBTable createTable(Map theTableMetaData)
{
    // Get table name
    String tableName = (String)theTableMetaData.get("TABLE_NAME");
    // Rows without a name give null, and getEntities skips them.
    if(tableName == null)
        return null;

    // Create new table and set RMTable name from JDBC table name 
    DBTable table = getVendor().createTable();
    table.setName(tableName);
    // The database is set before refresh(), so the table already points at this database while it
    // loads its columns.
    table.setDatabase(this);
    
    // Have map load columns
    table.refresh();

    // Return table
    return table;
}

/**
 * Creates a table column for a map of JDBC column meta data.
 */
protected DBColumn createTableColumn(DBTable aTable, Map theColumnMetaData)
{
    // Get column name
    String columnName = (String)theColumnMetaData.get("COLUMN_NAME");

    // Create new column and set RMColumn name from JDBC column name 
    DBColumn column = getVendor().createColumn();
    column.setName(columnName);

    // Add column meta data map elements to new column meta data 
    column.getMetaData().putAll(theColumnMetaData);

    // Set data type (if enum, add values)
    if(RMUtils.equals(theColumnMetaData.get("TYPE_NAME"), "ENUM")) {
        // The ENUM value list is not in the JDBC column metadata, so it is read with a separate
        // SHOW COLUMNS query.
        column.setType(RMProperty.Type.Enum);
        
        // Get a resultset for the single column
        String sql = "SHOW COLUMNS FROM " + aTable.getName() + " LIKE '" + columnName + "'";
        // One extra query runs per ENUM column, and the first result row is read, so the query
        // must return at least one row.
        ResultSet rs = aTable.getDatabaseServer().executeQuery(sql);

        // Get the resultset as a map
        Map map = DBUtils.getResultSetAsListOfMaps(rs, 0, null).get(0);

        // Get type, trim "enum(" & ")", remove "'" string literal quotes
        String type = (String)map.get("Type");
        // Type must look like enum(...). For example, "enum('a','b')" becomes "'a','b'" here, and
        // "a,b" after quotes are removed.
        type = type.substring("enum(".length(), type.length() - 1);
        type = RMStringUtils.delete(type, "'");
        column.setEnumValuesString(type);
    }
    
    // Otherwise, if DATA_TYPE, use it
    else if(theColumnMetaData.get("DATA_TYPE")!=null){
    	// DATA_TYPE holds a java.sql.Types code; both the mapped property type and the raw SQL
    	// code are kept.
    	Integer type = (Integer)theColumnMetaData.get("DATA_TYPE");
        column.setType(DBUtils.getPropertyTypeForSQLType(type));
        column.setSQLType(type);
    }
    
    else
        System.err.println("No Type specified");

    // Set nullable and default values
    if(RMUtils.equals(theColumnMetaData.get("IS_AUTOINCREMENT"), "YES"))
        column.setAutoGenerated(true);
    
    else if(theColumnMetaData.get("COLUMN_DEF")!=null)
        column.setDefaultValue(theColumnMetaData.get("COLUMN_DEF"));
    
    else if(RMUtils.equals(theColumnMetaData.get("IS_NULLABLE"), "NO"))
        column.setNullable(false);
    
    else if(theColumnMetaData.get("NULLABLE")!=null && RMUtils.intValue(theColumnMetaData.get("NULLABLE"))==0)
        column.setNullable(false);

    // Set LoadedFromDatabase so we don't issue CreateTable
    column.setLoadedFromDatabase(true);
    
    // return column
    return column;
}

/**
 * Merges a saved schema: the type and enum values of its properties go onto the columns of the same table and name.
 */
public void mergeSchema(RMSchema aSchema)
{
    for(RMEntity entity : aSchema.getEntities()) { DBTable table = getTable(entity.getName()); if(table==null) continue;
        for(RMProperty property : entity.getProperties()) { DBColumn column = table.getColumn(property.getName());
            if(column==null) continue;
            column.setType(property.getType());
            if(property.getEnumValues()!=null) column.setEnumValues(property.getEnumValues()); }
        // Merged values are not changes to write to the database
        table._changes.clear();
    }
}

/**
 * Returns the rows for a table and condition (shortcut for new DBStatement(aTable.getColumns(), aCondition).executeQuery()).
 */
public List <DBRow> getRows(DBTable aTable, RMCondition aCondition)
{
    DBStatement s = new DBStatement(aTable.getColumns(), aCondition);
    return s.executeQuery();
}

/**
 * Returns the rows for a column list and condition (shortcut for new DBStatement(theColumns, aCondition).executeQuery()).
 */
public List <DBRow> getRows(List <DBColumn> theColumns, RMCondition aCondition)
{
    DBStatement s = new DBStatement(theColumns, aCondition);
    return s.executeQuery();
}

/**
 * Inserts a given row into database.
 */
public boolean insertRow(DBRow aRow)
{
    // Get row columns that should be put/inserted and insert row
    DBStatement s = new DBStatement(aRow.getInsertColumns(), null);
    return s.executeInsert(aRow);
}

/**
 * Updates a given row in database.
 */
public boolean updateRow(DBRow aRow)
{
    // Get row columns that should be updated and update row
    DBStatement s = new DBStatement(aRow.getUpdateColumns(), aRow.getOptimisticCondition());
    // The WHERE clause matches every column's old value, so a row changed elsewhere since it was
    // loaded matches nothing and is not updated.
    return s.executeUpdate(aRow, false);
}

/**
 * Inserts or updates a row for given columns, row values and condition.
 */
public boolean updateRow(DBRow aRow, List <DBColumn> theColumns, RMCondition aCondition, boolean doInsert)
{
    // Get row columns that should be updated and update row
    DBStatement s = new DBStatement(theColumns, aCondition);
    // With doInsert true, the resource manager uses this to insert when no row matches.
    return s.executeUpdate(aRow, doInsert);
}

/**
 * Deletes a given row from database.
 */
public int deleteRow(DBRow aRow)
{
    // Delete row
    DBStatement s = new DBStatement(null, aRow.getOptimisticCondition());
    // Like updateRow, this matches on all old column values, so only an unchanged row is deleted.
    return s.executeDelete();
}

/**
 * Deletes rows for given condition.
 */
public int deleteRows(RMCondition aCondition)
{
    // Delete rows
    DBStatement s = new DBStatement(null, aCondition);
    return s.executeDelete();
}

/**
 * Called to create a new table.
 */
public void createTable(DBTable aTable)
{
    // Add table to tables
    addTable(aTable);
            
    // Get create table command: CREATE TABLE <TABLE> (<COLUMN DDL>, ...)
    StringBuffer command = new StringBuffer("CREATE TABLE " + getSQLTableName(aTable.getName()) + " (");
        
    // Append column DDL
    for(DBColumn column : aTable.getColumns())
        command.append(column.getSQL()).append(", ");
        
    // Remove trailing ", " and add ")"
    command.delete(command.length()-2, command.length()); command.append(")");
    
    // Execute create table command
    aTable.getDatabaseServer().executeUpdate(command.toString());
    // Set only after CREATE TABLE succeeds. The table is added to the list before execution, so a
    // failed CREATE still leaves it listed with this flag false.
    aTable._loadedFromDatabase = true;
}

/**
 * Deletes a table from database.
 */
public void dropTable(DBTable aTable)
{
    // The table leaves the list only after DROP TABLE succeeds; if the DROP throws, it stays
    // listed.
    getServer().executeUpdate("DROP TABLE " + aTable.getSQLName());
    removeTable(aTable);
}

/**
 * Returns the given SQL table name.
 */
public String getSQLTableName(String aTableName)  { return aTableName; }

/**
 * Returns the given SQL column name.
 */
public String getSQLColumnName(String aColumnName)  { return aColumnName; }

/**
 * Called to change name of a table.
 */
public void alterTableRenameTable(DBTable aTable, String oldName, String newName)
{
    // Handle alter table rename
    getServer().executeUpdate("ALTER TABLE " + oldName + " RENAME TO " + newName);
    
    // Update table name
    aTable.setName(newName);
}

/**
 * Called to add a column to a table.
 */
public void alterTableAddColumn(DBTable aTable, DBColumn aColumn)
{
    // Handle add column: ALTER TABLE <TABLE> ADD <COL DDL> (FIRST|AFTER <COL>)
    String sql = "ALTER TABLE " + aTable.getSQLName() + " ADD " + aColumn.getSQL();
    // The column must already be in the table. For columns [a,b,c]: index 0 adds FIRST, index 1
    // adds AFTER a, and the last index adds no clause, so the column goes at the end.
    int index = aTable.indexOfColumn(aColumn);
    if(index==0) sql += " FIRST";
    else if(index<aTable.getColumnCount()-1)
        sql += " AFTER " + aTable.getColumn(index-1).getSQLName();
    getServer().executeUpdate(sql);
}

/**
 * Called to drop a column of a table.
 */
public void alterTableDropColumn(DBTable aTable, DBColumn aColumn)
{
    // Handle alter drop column
    String sql = "ALTER TABLE " + aTable.getSQLName() + " DROP " + aColumn.getSQLName();
    getServer().executeUpdate(sql);
}

/**
 * Called to rename a column of a table.
 */
public void alterTableRenameColumn(DBTable aTable, DBColumn aColumn, String oldName, String newName)
{
    // Handle rename column
    String sql = "ALTER TABLE " + aTable.getSQLName() +
                " CHANGE " + getSQLColumnName(oldName) + " " + aColumn.getSQL();
    // CHANGE takes the full column definition, so aColumn must already hold the new name and type;
    // only the old name comes from oldName.
    getServer().executeUpdate(sql);
}

/**
 * Called to change a column of a table.
 */
public void alterTableChangeColumn(DBTable aTable, DBColumn aColumn)
{
    // Handle alter change column
    String sql = "ALTER TABLE " + aTable.getSQLName() +
                " CHANGE " + aColumn.getSQLName() + " " + aColumn.getSQL();
    // The same name appears on both sides, so only the column definition changes, not its name.
    getServer().executeUpdate(sql);
}

}
