package com.evnevex.databox;

import com.evnevex.base.RMPrefsUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.database.DBServer;
import com.evnevex.shape.RMDocument;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;
import com.evnevex.viewer.RMViewer;
import com.evnevex.viewer.RMViewerPane;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * UI panel for editing applet initial arguments before creating applet code.
 */
public class RMDBAppletMakerPanel {

    // UI panel
    RJPanel       _ui;
    
    // Attributes
    String        _userName;
    String        _password;
    boolean       _loginRequired;
    boolean       _showToolBars;
    RMViewer.ZoomMode _zoomMode;
    float         _zoomFactor;
    
    // Whether to only show panel when alt key is pressed
    static boolean _showPanel = RMPrefsUtils.prefs().getBoolean("RMDBAppletMaker.ShowPanelOnAltPressOnly", false);

/**
 * Returns the user name.
 */
public String getUserName()  { return _userName; }

/**
 * Sets the user name.
 */
public void setUserName(String aValue)  { _userName = aValue; }

/**
 * Returns the password.
 */
public String getPassword()  { return _password; }

/**
 * Sets the password.
 */
public void setPassword(String aValue)  { _password = aValue; }

/**
 * Returns whether login is required.
 */
public boolean getLoginRequired()  { return _loginRequired; }

/**
 * Sets whether login is required.
 */
public void setLoginRequired(boolean aValue)  { _loginRequired = aValue; }

/**
 * Returns whether toolbar should be shown.
 */
public boolean getShowToolBars()  { return _showToolBars; }

/**
 * Sets whether toolbar should be shown.
 */
public void setShowToolBars(boolean aValue)  { _showToolBars = aValue; }

/**
 * Returns the zoom mode.
 */
public RMViewer.ZoomMode getZoomMode()  { return _zoomMode; }

/**
 * Sets the zoom mode.
 */
public void setZoomMode(RMViewer.ZoomMode aZoomMode)  { _zoomMode = aZoomMode; }

/**
 * Returns the zoom factor.
 */
public float getZoomFactor()  { return _zoomFactor; }

/**
 * Sets the zoom factor.
 */
public void setZoomFactor(float aValue)  { _zoomFactor = aValue; }

/**
 * Returns whether to show the panel only if the alt key is pressed.
 */
public boolean getShowPanelOnAltPressOnly()  { return _showPanel; }

/**
 * Sets whether to show the panel only if the alt key is pressed.
 */
public void setShowPanelOnAltPressOnly(boolean aValue)
{
    _showPanel = aValue;
    RMPrefsUtils.prefsPut("RMDBAppletMaker.ShowPanelOnAltPressOnly", _showPanel);
}

/**
 * Sets up to write applet text file.
 */
public void makeApplet(RMViewerPane aViewerPane, RMDataBoxTableResource aResource)
{
    // Get resource's dataBox, dataBoxTable and databaseServer
    RMDataBox dataBox = aResource.getDataBox();
    RMDataBoxTable dataBoxTable = aResource.getTable();
    DBServer databaseServer = dataBox.getDatabaseServer();
    RMDocument doc = aResource.getDocument();
    
    // Get values
    _userName = databaseServer.getUserName();
    _password = databaseServer.getPassword();
    _showToolBars = aViewerPane!=null && aViewerPane.getShowToolBars();
    _zoomMode = aViewerPane!=null ? aViewerPane.getViewer().getZoomMode() : null;
    _zoomFactor = aViewerPane!=null ? aViewerPane.getViewer().getZoomFactor() : 1f;
    
    // Run a dialog panel
    if(!getShowPanelOnAltPressOnly() || Ribs.isAltDown()) {
        String opts[] = { "OK", "Cancel" };
        int ans = JOptionPane.showOptionDialog(aViewerPane, getUI(), "Applet Configuration Panel",
            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, opts, "OK");
        if(ans!=0) return;
    }
    
    // Write HTML
    StringBuffer sb = new StringBuffer();
    
    // HTML Header
    sb.append("<HTML>\n\n");
    
    // BODY and TABLE header
    sb.append("<BODY");
    sb.append(" style=\"margin-left:0px; margin-top:0px; margin-right:0px; margin-bottom:0px;\"");
    sb.append(" bgcolor=\"#FFFFFF\" >\n\n");
    sb.append("<!-- Eclosing table -->\n");
    sb.append("<TABLE width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" >\n\n");
    
    // Header row
    sb.append("<!-- Header -->\n");
    sb.append("<TR><TD>");
    sb.append("</TD></TR>\n\n");
    
    // HTML for applet
    sb.append("<!-- Applet -->\n");
    sb.append("<TR height=\"100%\" ><TD>\n");
    
    // Applet header
    sb.append("<APPLET ");
    sb.append("codebase=\"http://applets.example/v11/test\" ");
    sb.append("code=\"com.evnevex.databox.RMDBApplet\" ");
    sb.append("archive=\"EvneVex11.jar.pack.gz,mysql.jar.pack.gz\" ");
    sb.append("width=\"100%\" height=\"100%\" >\n");
    sb.append("<PARAM name=\"jnlp_href\" value=\"RMApplet11t.jnlp\" />\n");
    sb.append("<PARAM name=\"draggable\" value=\"true\" />\n");
    
    // Add params for toolbar and zoom stuff
    sb.append("<PARAM name=\"toolbar\" value=\"").append(getShowToolBars() ? "true" : "false").append("\" />\n");
    if(getZoomMode()!=null) {
        if(getZoomMode()!=RMViewer.ZoomMode.ZoomToFactor)
            sb.append("<PARAM name=\"zoom-mode\" value=\"").append(getZoomMode().name()).append("\" />\n");
        else sb.append("<PARAM name=\"zoom-factor\" value=\"").append(RMStringUtils.toString(getZoomFactor()*100)).append("\" />\n");
    }
    
    // Get params
    String vendor = "<PARAM name=\"vendor\" value=\"?\" />\n";
    String hostname = "<PARAM name=\"hostname\" value=\"?\" />\n";
    String database = "<PARAM name=\"database\" value=\"?\" />\n";
    String tablename = "<PARAM name=\"tablename\" value=\"?\" />\n";
    String document = "<PARAM name=\"document\" value=\"?\" />\n";
    String username = "<PARAM name=\"username\" value=\"?\" />\n";
    String password = "<PARAM name=\"password\" value=\"?\" />\n";
    
    // Add actual params
    sb.append(RMStringUtils.replace(vendor, "?", databaseServer.getVendorName()));
    sb.append(RMStringUtils.replace(hostname, "?", databaseServer.getHostName()));
    sb.append(RMStringUtils.replace(database, "?", databaseServer.getSelectedDatabaseName()));
    sb.append(RMStringUtils.replace(tablename, "?", dataBoxTable.getName()));
    sb.append(RMStringUtils.replace(document, "?", doc.getFilename()));
    
    // If LoginRequired, leave out Username and password params
    if(!getLoginRequired()) {
        sb.append(RMStringUtils.replace(username, "?", getUserName()));
        sb.append(RMStringUtils.replace(password, "?", getPassword()));
    }

    // Applet footer
    sb.append("Applet Not Working!\n");
    sb.append("</APPLET>\n");
    sb.append("</TD></TR>\n\n");
    
    // Add the bottom footer HTML
    sb.append("<!-- Footer -->\n");
    sb.append("<TR><TD></TD></TR>\n\n");
    
    // Close table and body
    sb.append("</TABLE>\n");
    sb.append("</BODY></HTML>\n");
    
    // Write HTML to temp file
    RMUtils.writeBytes(RMStringUtils.getBytes(sb.toString()), RMUtils.getTempDir() + "RMDBApplet.html");
    
    // Open path in browser
    String cmd[] = { RMUtils.isWindows ? "explorer" : "open", RMUtils.getTempDir() + "RMDBApplet.html" };
    try { Runtime.getRuntime().exec(cmd); }
    catch(Exception e) { e.printStackTrace(); }
}

/**
 * Returns the UI component.
 */
public RJPanel getUI()
{
    // If already set, just return
    if(_ui!=null) return _ui;
    
    // Create UI panel
    _ui = Ribs.getSwing(this);
    
    // Add binder
    _ui.addBinder(new RMBinder("PanelBinder", this));

    // Set ZoomPopup
    _ui.getComboBox("ZoomModeComboBox").setModel(new DefaultComboBoxModel<>(RMViewer.ZoomMode.values()));
    
    // Return
    return _ui;
}

}
