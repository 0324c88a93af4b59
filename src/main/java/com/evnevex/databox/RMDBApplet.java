package com.evnevex.databox;

import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.database.DBConnectionPanel;
import com.evnevex.database.DBServer;
import com.evnevex.database.DBVendor;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.shape.RJComponent;
import com.evnevex.viewer.RMViewer;
import com.evnevex.viewer.RMViewerPane;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * An applet that shows a DataBox table resource in a viewer.
 */
public class RMDBApplet extends JApplet {

    // Shared applet
    static RMDBApplet      _shared;
    
/**
 * Constructor.
 */
public RMDBApplet()
{
    if(_shared==null) _shared = this;
}

/**
 * Init.
 */
public void init()
{
    RMUtils.isApplet = true;

    // Initialize Ribs and custom RepaintManager
    Ribs.init();
    RJComponent.setCustomRepaintManager();

    // Init UI
    try { SwingUtilities.invokeAndWait(new Runnable() { public void run() { init2(); } }); }
    catch(Exception e) { e.printStackTrace(); }
}

/**
 * Init.
 */
public void init2()
{
    // Set look and feel
    for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        if("Nimbus".equals(info.getName())) {
            try { UIManager.setLookAndFeel(info.getClassName()); }
            catch(Exception e) { }
        }
    }
   
    // Get connection parameters
    String vendorName = getParameter("vendor");
    String hostname = getParameter("hostname");
    String database = getParameter("database");
    String tableName = getParameter("tablename");
    String docName = getParameter("document");
    String userName = getParameter("username");
    String password = getParameter("password");
    
    // If user not supplied, show connection panel until a server is provided
    DBServer server = null;
    if(userName==null) {
        while(server==null) {
            DBConnectionPanel connectionPanel = new DBConnectionPanel();
            connectionPanel.setVendorName(vendorName);
            connectionPanel.setHostName(hostname);
            connectionPanel.setDatabaseName(database);
            connectionPanel.setUserName(null);
            connectionPanel.setPassword(null);
            server = connectionPanel.showPanel(getContentPane(), true);
        }
    }

    // Otherwise create server directly
    else {
        DBVendor vendor = DBVendor.getVendor(vendorName);
        server = vendor.createServer(hostname, -1, database, userName, password, true);
    }
    
    // Put up booger if server is invalid
    if(server==null || !server.isConnected()) {
        String msg = server==null? "Invalid server connection info provided" : "Server connection failed";
        add(new JLabel(msg));
        return;
    }
    
    // Get connection and DataBox
    server.getConnection();
    RMDataBox dataBox = new RMDataBox(server.getSelectedDatabase());
    
    // Get DataBoxTable
    RMDataBoxTable dataBoxTable = dataBox.getTable(tableName);
    
    // Get resource of configuration from document
    RMDataBoxTableResource res = dataBoxTable.getResource(docName);
    
    // Create/configure ViewerPane and add
    RMViewerPane viewerPane = new RMDBViewerPane(res);
    viewerPane.getScrollPane().setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    add(viewerPane);
    
    // Get/configure toolbar
    if(RMUtils.boolValue(getParameter("toolbar")))
        viewerPane.setShowToolBars(true, false);
    
    // Configure ZoomMode and/or ZoomFactor
    String zoomMode = getParameter("zoom-mode");
    if(zoomMode!=null)
        viewerPane.getViewer().setZoomMode(RMViewer.ZoomMode.valueOf(zoomMode));
    String zoomFactor = getParameter("zoom-factor");
    if(zoomFactor!=null)
        viewerPane.getViewer().setZoomFactor(RMStringUtils.floatValue(zoomFactor)/100);

    // Play it
    viewerPane.getViewer().play();
}

/** Do nothing. */
public void start() { }

/** Do nothing. */
public void stop()  { }

}
