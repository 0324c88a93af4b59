package com.evnevex.database;

import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMListUtils;

import java.util.Arrays;
import java.util.List;

/**
 * This class is used to identify and configure a database server vendor (ie, MySQL, JavaDB, etc.)
 */
public class DBVendor {
    
    // The name of this vendor (ie, JavaDB/MySQL/etc.)
    String          _name;
    
    // JDBC connection attributes
    String          _driverClassName;
    String          _connectionStringFormat;
    int             _defaultPort;
    
    // Classes for vendor classes
    Class<? extends DBServer>    _serverClass = DBServer.class;
    /**
     * These are the defaults used by the create methods. Vendor subclasses replace them through
     * the protected setters.
     */
    Class<? extends DBDatabase>       _databaseClass = DBDatabase.class;
    Class<? extends DBTable>   _tableClass = DBTable.class;
    Class<? extends DBColumn> _columnClass = DBColumn.class;
    
    // Vendors for common database types
    public static final DBVendor     MYSQL = new DBVendorMySQL();
    /**
     * These two must be declared above _knownVendors, because static fields initialize in order
     * and the list would otherwise hold nulls. The list from Arrays.asList is fixed-size, so
     * vendors cannot be added to it.
     */
    public static final DBVendor     JAVADB = new DBVendorJavaDB();
    
    // List of known vendors for common database types
    static List <DBVendor> _knownVendors = Arrays.asList(JAVADB, MYSQL);
    
/**
 * Constructor.
 */
protected DBVendor()  { }

/**
 * Creates an instance.
 */
public DBVendor(String aVendorName, String aDriverClassName, String aConnectionString, int aPort)
{
    // Each value goes through its setter, so a subclass overriding a setter also sees constructor
    // values.
    setName(aVendorName);
    setDriverClassName(aDriverClassName);
    setConnectionStringFormat(aConnectionString);
    setDefaultPort(aPort);
}

/**
 * Returns the vendor name.
 */
public String getName()  { return _name; }

/**
 * Sets the vendor name.
 */
public void setName(String aName)  { _name = aName; }

/**
 * Returns the vendor jdbc driver class name.
 */
public String getDriverClassName()  { return _driverClassName; }

/**
 * Sets the vendor jdbc driver class name.
 */
public void setDriverClassName(String aDriverClassName)  { _driverClassName = aDriverClassName; }

/**
 * Returns the vendor jdbc connection string format.
 */
public String getConnectionStringFormat()  { return _connectionStringFormat; }

/**
 * Sets the vendor jdbc connection string format.
 */
public void setConnectionStringFormat(String aConnectionString)  { _connectionStringFormat = aConnectionString; }

/**
 * Returns the default port.
 */
public int getDefaultPort()  { return _defaultPort; }

/**
 * Sets the default port.
 */
public void setDefaultPort(int aPort)  { _defaultPort = aPort; }

/**
 * Returns the server class.
 */
public Class<? extends DBServer> getServerClass()  { return _serverClass; }

/**
 * Sets the server class.
 */
protected void setServerClass(Class<? extends DBServer> aClass)  { _serverClass = aClass; }

/**
 * Returns the database class.
 */
public Class<? extends DBDatabase> getDatabaseClass()  { return _databaseClass; }

/**
 * Sets the database class.
 */
protected void setDatabaseClass(Class<? extends DBDatabase> aClass)  { _databaseClass = aClass; }

/**
 * Returns the table class.
 */
public Class<? extends DBTable> getTableClass()  { return _tableClass; }

/**
 * Sets the table class.
 */
protected void setTableClass(Class<? extends DBTable> aClass)  { _tableClass = aClass; }

/**
 * Returns the table column class.
 */
public Class<? extends DBColumn> getColumnClass()  { return _columnClass; }

/**
 * Sets the table column class.
 */
protected void setColumnClass(Class<? extends DBColumn> aClass)  { _columnClass = aClass; }

/**
 * Returns the vendor for a given name (ie, JavaDB/MySQL/etc.).
 */
public static DBVendor getVendor(String aName)
{
    // Only known vendors are searched, matched on their Name property.
    return RMListUtils.getMatch(getKnownVendors(), "Name", aName);
}

/**
 * Returns the vendors this tool knows about (ie, JavaDB/MySQL/etc.).
 */
public static List <DBVendor> getKnownVendors()  { return _knownVendors; }

/**
 * Returns a new server for this vendor.
 */
protected DBServer createServer()  { return RMClassUtils.newInstance(getServerClass()); }

/**
 * Returns a new database for this vendor.
 */
protected DBDatabase createDatabase()  { return RMClassUtils.newInstance(getDatabaseClass()); }

/**
 * Returns a new table for this vendor.
 */
public DBTable createTable()  { return RMClassUtils.newInstance(getTableClass()); }

/**
 * Returns a new column for this vendor.
 */
public DBColumn createColumn()  { return RMClassUtils.newInstance(getColumnClass()); }

/**
 * Returns a DBServer object for this vendor with given credentials, optionally trying to connect.
 */
public DBServer createServer(String aHost, int aPort, String aDatabase, String aUser, String aPassword, boolean doConnect)
{
    // Create new server, vendor, hostname, port, selected database, user name and password
    DBServer server = createServer();
    server.setVendor(this);
    server.setHostName(aHost);
    // A port of zero or less means the vendor's default port.
    server.setPort(aPort>0? aPort : getDefaultPort());
    server.setSelectedDatabaseName(aDatabase);
    server.setUserName(aUser);
    server.setPassword(aPassword);

    // If connect, try to get connection
    if (doConnect) try {
        // A failed connect never throws here, and the server is returned either way.
        server.getConnection();
    }
    
    // If connect fails, try again without selected database
    catch (Throwable t) {
        System.err.println(t.getMessage());
        // Retries once without a selected database. The selected database name stays null
        // afterwards, even when the retry fails, and that second failure is silent.
        if (aDatabase != null) {
            server.setSelectedDatabaseName(null);
            try {
                server.getConnection();
            }
            catch (Throwable t2) { }
        }
    }
    
    // Return server
    return server;
}

}
