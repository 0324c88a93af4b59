package com.evnevex.databox;

import com.evnevex.base.RMUtils;
import com.evnevex.database.DBConnectionPanel;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBServer;
import com.evnevex.editor.RMAppleOnly;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.shape.RJComponent;

import java.io.PrintWriter;
import java.sql.DriverManager;

import javax.swing.SwingUtilities;

/**
 * Generic database app.
 */
public class App {
    
/**
 * Standard main for Generic Table DataBoxTableResource editor app.
 */
public static void main(String args[])
{
    RMUtils.isApp = true;
    Ribs.init();
    RJComponent.setCustomRepaintManager();
    SwingUtilities.invokeLater(new Runnable() {
        public void run() { mainSwing(null); }
    });
}

/**
 * Standard main for Generic Table DataBoxTableResource editor app.
 */
public static void mainSwing(String args[])
{
    try {

    // Set Mac stuff for Mac app
    if(RMUtils.isMac) RMAppleOnly.macInit("DataBox");
    
    // Create connection panel and show panel to make server
    DBConnectionPanel connectionPanel = new DBConnectionPanel();
    connectionPanel.setPickDatabase(true);
    connectionPanel.setCreateDatabase(true);
    DBServer server = connectionPanel.showPanel(null, false);
    if(server==null) { System.err.println("No server selected"); return; }
    
    // Set JDBC logging
    if(connectionPanel.getLogActivity()) DriverManager.setLogWriter(new PrintWriter(System.out));
    
    // Get selected database
    DBDatabase db = server.getSelectedDatabase();
    
    // Get database as document resource and open in EvneVex editor
    RMDataBoxPane dataBoxHelper = new RMDataBoxPane(db);
    dataBoxHelper.showDataBox();

    }

    // Print stack trace of root cause
    catch(Throwable t) { while(t.getCause()!=null) t = t.getCause(); t.printStackTrace(); }
}

}
