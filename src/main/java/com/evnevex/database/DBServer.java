package com.evnevex.database;

import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMException;
import com.evnevex.base.RMUtils;
import com.evnevex.base.EvneVex;
import com.evnevex.text.RMXString;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class for accessing a database server.
 */
public class DBServer {

    // Registered JDBC DBVendor
    DBVendor             _vendor;

    // The name of the host machine
    String               _hostName;

    // The database port number
    int                  _port;

    // The name of the user for login
    String               _userName;

    // The password for user for login
    String               _password;

    // The user manager
    DBUserManager        _userManager = new DBUserManager(this);

    // The list of RMDatabases
    List<DBDatabase>     _databases;

    // The selected databases object
    DBDatabase           _selectedDatabase;

    // The currently selected databases
    String               _selectedDatabaseName;

    // The connection to this databases
    Connection           _connection;

    // A statement
    Statement            _statement;

/**
 * Creates a server.
 */
protected DBServer()
{
}

/**
 * Returns the vendor.
 */
public DBVendor getVendor()  { return _vendor; }

/**
 * Sets the vendor.
 */
public void setVendor(DBVendor aVendor)
{
    _vendor = aVendor;
}

/**
 * Returns the vendor name.
 */
public String getVendorName()  { return getVendor().getName(); }

/**
 * Sets the vendor name.
 */
public void setVendorName(String aName)
{
    DBVendor vendor = DBVendor.getVendor(aName);
    setVendor(vendor);
}

/**
 * Returns the host name.
 */
public String getHostName()
{
    return _hostName!=null && _hostName.length()>0 ? _hostName : "localhost";
}

/**
 * Sets the host name.
 */
public void setHostName(String aName)
{
    _hostName = aName;
}

/**
 * Returns the port.
 */
public int getPort()
{
    return _port>0 ? _port : getVendor().getDefaultPort();
}

/**
 * Sets the port.
 */
public void setPort(int aPort)
{
    _port = aPort;
}

/**
 * Returns the user name.
 */
public String getUserName()  { return _userName; }

/**
 * Sets the user name.
 */
public void setUserName(String aUserName)
{
    _userName = aUserName;
}

/**
 * Returns the password.
 */
public String getPassword()  { return _password; }

/**
 * Sets the password.
 */
public void setPassword(String aPassword)
{
    _password = aPassword;
}

/**
 * Returns the connection URL.
 */
public String getConnectionURL()
{
    String s = getVendor().getConnectionStringFormat();
    s = new RMXString(s).rpgClone(new EvneVex(), this, null).toString();
    return s;
}

/**
 * Returns the user manager.
 */
public DBUserManager getUserManager()  { return _userManager; }

/**
 * Returns the number of databases.
 */
public int getDatabaseCount()  { return getDatabases().size(); }

/**
 * Returns the RMDatabase at given index.
 */
public DBDatabase getDatabase(int anIndex)  { return getDatabases().get(anIndex); }

/**
 * Returns the list of databases.
 */
public List <DBDatabase> getDatabases()
{
    // If already set, just return
    if(_databases!=null) return _databases;
    // The list is cached before connecting, so calls that come back here during connecting
    // (getConnection looking up the selected name, addDatabase counting entries) get this list
    // instead of recursing.
    _databases = new ArrayList();

    // Get connection (if null, just return); if it fails, the list is dropped so a later call tries again
    Connection conn; try { conn = getConnection(); } catch(RuntimeException e) { _databases = null; throw e; }
    // The cached empty list stays in place, so later calls return an empty list rather than null.
    if(conn==null) return null;

    // Get DatabaseMetaData
    DatabaseMetaData dmd = null;
    ResultSet rst;
    // The databases are the JDBC catalogs, one per row of getCatalogs, named by the TABLE_CAT
    // column.
    try { dmd = conn.getMetaData(); }
    catch(Exception e)
    { _databases = null; throw new RMException("RMDatabaseServer.getTables: Failed to get database meta data",e); }

    // Get DatabaseMetaData.getCatalogs()
    try { rst = dmd.getCatalogs(); }
    catch(Exception e)
    { _databases = null; throw new RMException("RMDatabaseServer.getTables: Failed to get tables resultset.",e); }

    // Iterate over the databases
    List databases = DBUtils.getResultSetAsListOfMaps(rst, 0, null); if(databases==null) { _databases = null;
        throw new RMException("RMDatabaseServer.getDatabases: Failed to get tables from resultset."); }
    for(Iterator p=databases.iterator(); p.hasNext();) {
        Map tmap = (Map)p.next();
        String name = (String)tmap.get("TABLE_CAT");

        // Create new RMDatabase, set it's name
        DBDatabase database = getVendor().createDatabase();
        // A selected database already held is reused by name instead of this new instance, so its
        // loaded state is kept.
        database.setName(name);

        // If we already have selected database still in list of databases, just swap in that instance
        if(getSelectedDatabase()!=null && getSelectedDatabase().getName().equals(database.getName()))
            database = getSelectedDatabase();

        // Add database to DBServer.list (unless connecting already added the selected database)
        if(!_databases.contains(database)) addDatabase(database);
    }

    // Return list
    return _databases;
}

/**
 * Adds a database.
 */
protected void addDatabase(DBDatabase aDatabase)
{
    // Appends at the end. The count also triggers loading the list if it is not cached yet.
    addDatabase(aDatabase, getDatabaseCount());
}

/**
 * Adds a database.
 */
protected void addDatabase(DBDatabase aDatabase, int anIndex)
{
    getDatabases().add(anIndex, aDatabase);
    aDatabase.setServer(this);
}

/**
 * Creates a new database with the given name.
 */
public void createDatabase(String aName)
{
    // The statement runs before the local object is created, so a failed CREATE throws and adds
    // nothing to the list.
    String s = "Create Database " + quoteIdentifier(aName) + ";";
    executeUpdate(s);
    DBDatabase database = getVendor().createDatabase();
    database.setName(aName);
    addDatabase(database);
}

/**
 * Returns the given identifier quoted with the server's identifier quote string (embedded quotes are doubled).
 */
private String quoteIdentifier(String aName)
{
    String q;
    try { q = getConnection().getMetaData().getIdentifierQuoteString(); }
    catch(SQLException e) { throw new RMException("DBServer.quoteIdentifier: Failed to get identifier quote string", e); }
    // JDBC reports a blank quote string when identifier quoting is unsupported, so a double quote
    // is used then. With quote " the name a"b becomes "a""b".
    if(q==null || q.trim().length()==0) q = "\"";
    return q + aName.replace(q, q + q) + q;
}

/**
 * Returns the RMDatabase with the given name.
 */
public DBDatabase getDatabase(String aName)
{
    // The match is exact and case-sensitive. Null is returned if no name matches.
    for(Iterator p=getDatabases().iterator();p.hasNext();){DBDatabase db=(DBDatabase)p.next();if(db.getName().equals(aName)) return db;}return null;
}

/**
 * Returns the selected database.
 */
public DBDatabase getSelectedDatabase()  { return _selectedDatabase; }

/**
 * Sets the selected database.
 */
public void setSelectedDatabase(DBDatabase aDatabase)
{
    // Set value
    if(RMUtils.equals(aDatabase, _selectedDatabase)) return;
    // The field is set before setCatalog, so a failed switch is rolled back to null before
    // rethrowing.
    _selectedDatabase = aDatabase;

    // Set SelectedDatabaseName
    if(isConnected() && aDatabase!=null) try {
        getConnection().setCatalog(aDatabase.getName()); }
    catch(Exception e) { _selectedDatabase = null; throw new RMException(e); }
    // setSelectedDatabaseName calls back into this method, and the equals check at the top ends
    // that cycle.
    setSelectedDatabaseName(_selectedDatabase!=null? _selectedDatabase.getName() : null);
}

/**
 * Returns the selected database name.
 */
public String getSelectedDatabaseName()  { return _selectedDatabaseName; }

/**
 * Sets the selected database name.
 */
public void setSelectedDatabaseName(String aName)
{
    // Set value
    if(RMUtils.equals(aName, _selectedDatabaseName)) return;
    // The name is stored first, so the nested setSelectedDatabase call sees it already matching
    // and returns early.
    _selectedDatabaseName = aName;

    // If connected, set selected database
    if(isConnected() && aName!=null) try {
        if(getDatabase(aName)!=null)
            setSelectedDatabase(getDatabase(aName));

        // Otherwise set selected database
        else {
            DBDatabase db = getVendor().createDatabase();
            db.setName(aName);
            setSelectedDatabase(db);
            if(getSelectedDatabase()==db) addDatabase(db);
        }}

    // Handle exceptions
    catch(Exception e) { _selectedDatabaseName = null; throw new RMException(e); }
}

/**
 * Returns whether databases server is connected.
 */
public boolean isConnected()
{
    // This only checks that a connection object is held, not that it is still open. getConnection
    // rechecks it.
    if(_connection!=null) return true;
    return false;
}

/**
 * Creates a connection.
 */
public Connection getConnection()
{
    // If connection is stale, clear it
    try { if(_connection!=null && _connection.isClosed()) throw new RMException("Connection was closed"); }
    catch(Exception e) { DriverManager.println(e.getMessage()); _connection = null; }

    // If connection not verified, clear it
    if(_connection!=null && !pingConnection())
        _connection = null;

    // If valid connection, return
    if(_connection!=null) return _connection;

    // Register driver
    Class driverClass = RMClassUtils.getClassForName(getVendor().getDriverClassName());
    // Loading the driver class by name lets it register itself with DriverManager.
    if(driverClass==null)
        throw new RMException("DBServer.getConnection: Driver class not found");

    // Get Connection
    DriverManager.setLoginTimeout(2);
    // The 2-second login timeout is static on DriverManager, so it applies to every connection
    // made in the process.
    try { _connection = DriverManager.getConnection(getConnectionURL(), getUserName(), getPassword()); }
    catch(Exception e) { throw new RMException("RMDatabaseServer.getConnection: Failed to connect ("+getConnectionURL()+")", e); }
    DriverManager.println("RMDatabaseServer.getConnection: Connection made");

    // If SelectedDatabaseName was set, but not loaded, grab selected databases if found or create otherwise
    if(getSelectedDatabaseName()!=null) {
        // A name chosen before connecting is resolved here. Looking it up lists the databases,
        // which reuses the connection just stored. A name missing from the list gets a new
        // database added for it.
        _selectedDatabase = getDatabase(getSelectedDatabaseName());
        if(_selectedDatabase==null) {
            _selectedDatabase = getVendor().createDatabase();
            _selectedDatabase.setName(getSelectedDatabaseName());
            addDatabase(_selectedDatabase);
        }
    }

    // Return connection
    return _connection;
}

/**
 * Tests a connection.
 */
public boolean pingConnection()  { return true; }

/**
 * Closes a connection.
 */
public void closeConnection()
{
    // If close fails, the field keeps the connection, so isConnected still reports true.
    if(isConnected()) try {
        // Attempt to close the connection
        _connection.close(); _connection = null; }
    catch(Exception e)
    { System.err.println("DBServer: Close connection failed ("+e.getMessage()+")"); }
}

/**
 * Executes a query and returns a result set.
 */
public ResultSet executeQuery(String aQuery)
{
    // A fetch limit of 0 means no row limit in JDBC.
    return executeQuery(aQuery, 0);
}

/**
 * Executes a query and returns a result set.
 */
public ResultSet executeQuery(String aQuery, int aFetchLimit)
{
    // Get connection (if null, just return)
    Connection conn = getConnection(); if(conn==null) return null;

    // Create statement and execute query
    ResultSet rs = null;
    try {
        // The statement is held in a field while it runs, so cancelStatement can interrupt it. It
        // is not closed here, because closing a Statement also closes its ResultSet.
        _statement = conn.createStatement();
        _statement.setMaxRows(aFetchLimit);
        DriverManager.println(aQuery);
        rs = _statement.executeQuery(aQuery);
    }

    // Handle exceptions (close the failed statement first)
    catch(Exception e) {
        try { if(_statement!=null) _statement.close(); } catch(Exception e2) { } _statement = null;
        throw new RMException("Failed to execute query: " + aQuery, e); }

    // Return result set
    _statement = null;
    return rs;
}

/**
 * Executes a statement and returns the rows affected (or zero).
 */
public int executeUpdate(String aStatement)
{
    // Get connection
    Connection connection = getConnection(); int rowsAffected = 0;

    // Attempt to execute statement
    try {
        _statement = connection.createStatement();
        DriverManager.println(aStatement);
        // The statement is closed only after a successful update.
        rowsAffected = _statement.executeUpdate(aStatement);
        _statement.close(); }

    // Catch exceptions (close the failed statement first)
    catch(Exception e) {
        try { if(_statement!=null) _statement.close(); } catch(Exception e2) { } _statement = null;
        throw new RMException("Failed to execute statement: " + aStatement, e); }

    // Return rows affected
    _statement = null;
    return rowsAffected;
}

/**
 * Cancels the statement.
 */
public void cancelStatement()
{
    // A cancel only has effect while a query or update is running. Otherwise the field is null and
    // nothing happens.
    try { if(_statement!=null) _statement.cancel(); }
    catch(SQLException sqle) { System.err.println("Error interrupting statement : " + sqle); }
}

}
