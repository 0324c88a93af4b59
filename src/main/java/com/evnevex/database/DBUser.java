package com.evnevex.database;

/**
 * A class to manage a database user.
 */
public class DBUser {

    // The user manager
    DBUserManager     _manager;
    
    // The user name, password and hosts string
    String        _userName, _password, _hosts;
    
    // The privileges enum
    public enum Privilege { Select, Insert, Update };
    
    // Whether user can show databases
    boolean       _canShowDatabases = true;
    
    // Whether user can create databases
    boolean       _canCreateDatabases = true;
    
    // Whether user can select, insert, etc. for all tables.
    boolean       _canSelect, _canInser, _canUpdate, _canDelete, _canCreate, _canDrop;
    
/**
 * Creates a new user.
 */
public DBUser(DBUserManager aManager)
{
    // The manager is fixed here and has no setter, so a user always belongs to the manager that
    // created it.
    _manager = aManager;
}

/**
 * Returns the user manager.
 */
public DBUserManager getManager()  { return _manager; }

/**
 * Returns whether can show databases.
 */
public boolean getCanShowDatabases()  { return _canShowDatabases; }

/**
 * Returns whether can create databases.
 */
public boolean getCanCreateDatabases()  { return _canCreateDatabases; }

}
