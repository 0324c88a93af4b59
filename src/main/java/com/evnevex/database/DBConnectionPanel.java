package com.evnevex.database;

import com.evnevex.base.RMPrefsUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;

import java.awt.Component;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * A panel class to get database connection parameters from the user.
 */
public class DBConnectionPanel {

    // The vendor name
    String           _vendorName;
    
    // The host name
    String           _hostName;
    
    // The database name
    String           _databaseName;
    
    // The user name to connect with
    String           _userName;
    
    // The password
    String           _password;
    
    // Flag for picking database
    boolean          _pickDatabase;
    
    // Flag for creating database
    boolean          _createDatabase;
    
    // Flag for whether to log database activity
    boolean          _logActivity;
 
    // The UI interface
    RJPanel          _ui;

    /**
     * Creates a new connection panel object.
     */
    public DBConnectionPanel()
    {
        // Get shared prefs
        Preferences prefs = RMPrefsUtils.prefs();

        // Get prefs values
        setVendorName(prefs.get("LastVendor", "Java DB"));
        // Each field starts from the last values saved by showPanel. Database name defaults to null
        // when never saved; the password is not saved, so it starts null.
        setHostName(prefs.get("LastHost", "localhost"));
        setDatabaseName(prefs.get("LastDatabase", null));
        setUserName(prefs.get("LastUserName", "guest"));
        setPassword(prefs.get("LastPassword", null));
        setLogActivity(prefs.getBoolean("LastLogActivity", false));
    }
    
    /**
     * Shows the panel.
     */
    public DBServer showPanel(Component aComponent, boolean doInternal)
    {
        // Pick options
        String options[] = { "OK", "Cancel"};
        
        // Ask user for it
        int result;
        // An internal dialog needs a component to attach to. Otherwise the standard dialog is
        // used, possibly with a null parent.
        if(doInternal && aComponent!=null)
            result = JOptionPane.showInternalOptionDialog(aComponent, getUI(), "Database Server Connection Panel", 
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, "OK");
        else result = JOptionPane.showOptionDialog(aComponent, getUI(), "Database Server Connection Panel", 
            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, "OK");
            
        // If cancelled or closed, return null
        if(result!=0) return null;
        
        // Save values to preferences
        if(!doInternal) {
            
            // Get shared prefs
            Preferences prefs = RMPrefsUtils.prefs();
            
            // Set prefs values
            prefs.put("LastVendor", RMStringUtils.max(getVendorName()));
            // Preferences are written only for the non-internal dialog. Each value goes through
            // RMStringUtils.max before it is stored.
            prefs.put("LastHost", RMStringUtils.max(getHostName()));
            prefs.put("LastDatabase", RMStringUtils.max(getDatabaseName()));
            prefs.put("LastUserName", RMStringUtils.max(getUserName()));
            prefs.remove("LastPassword");
            prefs.putBoolean("LastLogActivity", getLogActivity());
            
            // Try to flush saved prefs
            try { prefs.flush(); }
            catch(Exception e) { System.err.println("DBConnectionPanel.showPanel: Preferences flush failed ("+e.getMessage()+")"); }
        }

        // Create database server
        DBVendor vendor = DBVendor.getVendor(getVendorName());
        DBServer server = vendor.createServer(getHostName(), 0, getDatabaseName(),
            getUserName(), getPassword(), true);

        // If  database server connected, and database selected, return server
        if(server.isConnected() && server.getSelectedDatabaseName()!=null)
            return server;
        
        // If we didn't get connected, have conection throw the connection error to let the user know why
        if(!server.isConnected())
            try { server.getConnection(); }
            catch(Throwable e) {
                // Walks to the innermost cause so the dialog shows the root error message.
                Throwable t = e; while(t.getCause()!=null) t = t.getCause();
                result = JOptionPane.showOptionDialog(null, t.getMessage(), "Connection Failed",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, "OK");
                // OK reopens the whole connection panel. Cancel or closing the dialog returns
                // null.
                return result==0? showPanel(aComponent, doInternal) : null;
            }

        // Ask user to select or create a database
        String message = null;
        // This point is reached when the server is connected but has no selected database. The
        // message is null here, so the default prompt is used.
        boolean dbOK = showSelectOrCreateDatabasePanel(server, message);
        if(dbOK) {
            // The chosen database is saved even for the internal dialog, unlike the block above.
            RMPrefsUtils.prefs().put("LastDatabase", RMStringUtils.max(server.getSelectedDatabaseName()));
            try { RMPrefsUtils.prefs().flush(); }
            catch(Exception e) { System.err.println("DBConnectionPanel.showPanel: Preferences flush failed ("+e.getMessage()+")"); }
        }

        // If everything went right, return server, otherwise close database and start over
        if(dbOK) return server;
        // The connection is closed before starting over, so each retry creates a new server.
        server.closeConnection();
        return showPanel(aComponent, doInternal);
    }
    
    /**
     * Shows a panel for choosing or creating a new database.
     */
    public boolean showSelectOrCreateDatabasePanel(DBServer aServer, String aMessage)
    {
        // Get user
        DBUser user = aServer.getUserManager().getUser();
        
        // If user can show and create databases, ask user parm to choose
        if(user.getCanShowDatabases() && user.getCanCreateDatabases()) {

            // Pick options
            String options[] = { "Select", "Create", "Cancel" };
            // The message is only a prefix; the sentence is completed by "do you want to select
            // one or create one?".
            String message = aMessage!=null? aMessage : "No database was specified, ";
            int result = JOptionPane.showOptionDialog(null, message + "do you want to select one " +
                " or create one?", "No Database Specified", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, options, "Select");
                
            // Do requested operation
            switch(result) {
                // Closing the dialog returns -1, which matches no case and falls through to return
                // false.
                case 0: return showSelectDatabasePanel(aServer);
                case 1: return showCreateDatabasePanel(aServer);
                case 2: return false;
            }
        }
        
        // If user can show databases, select database
        else if(user.getCanShowDatabases()) return showSelectDatabasePanel(aServer);
        
        // If user can create databases, create database
        else if(user.getCanCreateDatabases()) return showCreateDatabasePanel(aServer);
        
        // Otherwise, no database could be selected or created
        return false;
    }
    
    /**
     * Shows a panel asking user for a database to select and applies selection to given server.
     */
    public boolean showSelectDatabasePanel(DBServer aServer)
    {
        // Create a list of database names (for the panel) - just bail if no database can be found
        String names[] = new String[aServer.getDatabases().size()];
        for(int i=0, iMax=aServer.getDatabases().size();i<iMax;i++)
            names[i] = aServer.getDatabases().get(i).getName();
        // An empty list returns before the dialog, which needs names[0] as its initial choice.
        if(names.length==0) return false;
        
        // Ask user for database to select and if selected (non-null) apply change to server
        String databaseName = (String)JOptionPane.showInputDialog(getUI(), "Select Database",
            "Select Database", JOptionPane.INFORMATION_MESSAGE, null, names, names[0]);
        // Cancel gives null, and an empty choice is rejected as well.
        if(databaseName==null || databaseName.length()==0) return false;
        aServer.setSelectedDatabaseName(databaseName);
        return true;
    }

    /**
     * Shows a panel asking user for a new database name and applies selection to given server.
     */
    public boolean showCreateDatabasePanel(DBServer aServer)
    {
        // Get new database name (if none, just return)
        String databaseName = JOptionPane.showInputDialog("Enter New Database Name", getDatabaseName());
        // The prompt is prefilled with the current database name. Cancel or an empty name returns
        // without creating anything.
        if(databaseName==null || databaseName.length()==0) return false;
        // The database is created before it is selected.
        aServer.createDatabase(databaseName);
        aServer.setSelectedDatabaseName(databaseName);
        return true;       
    }
    
    /**
     * Whether to pick a database.
     */
    public boolean getPickDatabase()  { return _pickDatabase; }
    
    /**
     * Set whether to pick a database.
     */
    public void setPickDatabase(boolean aFlag)  { _pickDatabase = aFlag; }
    
    /**
     * Whether to create a database.
     */
    public boolean getCreateDatabase()  { return _createDatabase; }
    
    /**
     * Sets whether to create a database.
     */
    public void setCreateDatabase(boolean aFlag)  { _createDatabase = aFlag; }
    
    /**
     * Returns whether to log database activity.
     */
    public boolean getLogActivity()  { return _logActivity; }

    /**
     * Returns the VendorName.
     */
    public String getVendorName()  { return _vendorName; }
    
    /**
     * Sets the VendorName.
     */
    public void setVendorName(String aValue)  { _vendorName = aValue; }

    /**
     * Returns the host name.
     */
    public String getHostName()  { return _hostName; }
    
    /**
     * Sets the host name.
     */
    public void setHostName(String aName)  { _hostName = aName; }

    /**
     * Returns the DatabaseName.
     */
    public String getDatabaseName()  { return _databaseName; }
    
    /**
     * Sets the DatabaseName.
     */
    public void setDatabaseName(String aValue)  { _databaseName = aValue; }

    /**
     * Returns the user name.
     */
    public String getUserName()  { return _userName; }
    
    /**
     * Sets the user name.
     */
    public void setUserName(String aUserName)  { _userName = aUserName; }
    
    /**
     * Returns the password.
     */
    public String getPassword()  { return _password; }
    
    /**
     * Sets the password.
     */
    public void setPassword(String aPassword)  { _password = aPassword; }
    
    /**
     * Sets whether to log database activity.
     */
    public void setLogActivity(boolean aValue)  { _logActivity = aValue; }

    /**
     * Returns the UI interface.
     */
    public RJPanel getUI()
    {
        // Built once by Ribs from this object; later calls reuse the same panel.
        return _ui!=null? _ui : (_ui=Ribs.getSwing(this));
    }
 
    /**
     * Create the VendorBinder for RIBS.
     */
    public RMBinder getVendorBinder()
    {
        return new RMBinder("VendorBinder", RMBinder.SelectionMode.Single, true) {
            // The vendor list is fetched again on every call rather than cached.
            protected List getModelObjects() { return DBVendor.getKnownVendors(); }
        };
    }

    /**
     * Create a binder for RIBS.
     */
    public RMBinder getPanelBinder()  { return new RMBinder("PanelBinder", this); }
   
}
