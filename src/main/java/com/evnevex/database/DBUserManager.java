package com.evnevex.database;

import java.util.List;

/**
 * A class to manage database user security info.
 */
public class DBUserManager {

    // The DBServer
    DBServer         _server;
    
    // The database user
    DBUser          _user;
    
    // The database users
    List <DBUser>  _users;
    
/**
 * Creates a new user manager.
 */
public DBUserManager(DBServer aServer)
{
    _server = aServer;
}

/**
 * Returns the database user.
 */
public DBUser getUser()
{
    // Created on the first call and reused after that, so every caller shares one DBUser.
    if (_user==null) _user = new DBUser(this);
    return _user;
}

/**
 * Returns the users list.
 */
public List <DBUser> getUsers()  { return _users; }

}
