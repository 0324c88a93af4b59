package com.evnevex.databox;

import com.evnevex.base.RMAWTUtils;
import com.evnevex.base.RMArrayUtils;
import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMException;
import com.evnevex.base.RMMethodUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.binder.RMBinding;
import com.evnevex.binder.RMChildBinder;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBRow;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMProperty;
import com.evnevex.editor.RMEditorPane;
import com.evnevex.editor.RMEditorPaneUtils;
import com.evnevex.graphics.RMColor;
import com.evnevex.shape.RMBinderShape;
import com.evnevex.shape.RMDocument;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.RMShapeIcon;
import com.evnevex.swing.RMSwingUtils;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.helpers.JListHpr;
import com.evnevex.swing.helpers.JTableHpr;
import com.evnevex.swing.plus.RJOptionPane;
import com.evnevex.swing.plus.RJSwitchPane;
import com.evnevex.viewer.RMViewerPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A standard UI panel for the DataBox app.
 */
public class RMDataBoxPane extends RMDataBox {

	// The UI panel
	RJPanel         _ui;
	
	// The button bar
	RJPanel         _buttonBar;
	
	// The document container
	RJSwitchPane      _switchPane;
	
	// The current table
	RMDataBoxTable    _selectedTable;
	
	// Resource states
	public enum ResourceState { View, Edit, Script, XML }
	
	// Images
	static Icon  _tableIcon = Ribs.getIcon("Table.png", RMDataBoxPane.class);
	
/**
 * Creates a new DataBox.
 */
public RMDataBoxPane(DBDatabase aDatabase)
{
	super(aDatabase);
}

/**
 * Shows the DataBox in a window.
 */
public void showDataBox()
{
	getUI().setWindowVisible(true);
}

/**
 * Returns the currently selected table.
 */
public RMDataBoxTable getSelectedTable()  { return _selectedTable; }

/**
 * Sets the currently selected table.
 */
public void setSelectedTable(RMDataBoxTable aTable)
{   
	// If given table is already selected, just return
	if(aTable==getSelectedTable()) return;
	
	// Get old value
	RMDataBoxTable oldValue = getSelectedTable();
	
	// If table non-null and its rowbinder in DataBox list, remove it
	if(getSelectedTable()!=null)
		getUI().removeBinder(getSelectedTable().getRowBinder());
	
	// Set db table
	_selectedTable = aTable;
	        
	// Remove any doc panes
	while(getTablePaneCount()>0)
		removeTablePane(getTablePaneCount()-1);
	
	// Add a view pane for each resource of the new table
	for(int i=0;i<_selectedTable.getResourceCount();i++)
		addTablePane(getResourceAsState(_selectedTable.getResource(i), ResourceState.View));
	
	// Add table row binder to DataBox
	getUI().addBinder(_selectedTable.getRowBinder());
	
	// Select first doc in SwitchPane (later so that showing doc scrolls correctly)
	SwingUtilities.invokeLater(new Runnable() { public void run() { setSelectedTablePane(getTablePane(0)); }});
	
	// Reset UI
	Ribs.reset(this);
	
	// Fire prop change
	firePropertyChange("SelectedTable", oldValue, aTable, -1);
}

/**
 * Returns the current record count in the table.
 */
public int getRecordCount()  { return getSelectedTable()!=null? getSelectedTable().getRowBinder().getObjectCount() : 0; }

/**
 * Returns the current record index.
 */
public int getSelectedRecordIndex()  { return getSelectedTable()!=null? getSelectedTable().getRowBinder().getSelectedIndex() : -1; }

/**
 * Sets the current record index.
 */
public void setSelectedRecordIndex(int anIndex)
{
	// If no current table, just return
	if(getSelectedTable()==null) return;
	
	// Set selected record index
	getSelectedTable().getRowBinder().setSelectedIndex(anIndex);
	
	// Scroll to cell just selected
	for(RMBinding binding : getSelectedTable().getRowBinder().getBindings()) {
		if(binding.getWidget() instanceof JTable)
			JTableHpr.scrollCellToVisible((JTable)binding.getWidget(), -1, -1);
		else if(binding.getWidget() instanceof JList)
			JListHpr.scrollCellToVisible((JList)binding.getWidget(), -1);
	}
}

/**
 * Returns the number of table panes.
 */
public int getTablePaneCount()  { return _switchPane.getPaneCount(); }

/**
 * Returns the table doc at the index.
 */
public JComponent getTablePane(int anIndex)  { return _switchPane.getPane(anIndex); }

/**
 * Returns the table doc with the name.
 */
public JComponent getTablePane(String aName)  { return _switchPane.getPane(aName); }

/**
 * Returns the index of a table doc.
 */
public int indexOfTablePane(JComponent aComp)  { return _switchPane.indexOfPane(aComp); }

/**
 * Adds a table doc.
 */
public void addTablePane(JComponent aComp)  { addTablePane(aComp, getTablePaneCount()); }

/**
 * Adds a table doc at the index.
 */
public void addTablePane(JComponent aComp, int anIndex)
{
	// Add pane to switch pane
	_switchPane.addPane(aComp, anIndex);
	
	JToggleButton buttonBarButton = Ribs.createInstance(ButtonBarButton.class);
	buttonBarButton.setText(RMStringUtils.getPathFileNameSimple(aComp.getName()));
	// Every bar button shares this name, so respondUI handles them all in one branch and tells
	// them apart by position.
	buttonBarButton.setName("ButtonBarButton");
	buttonBarButton.setFont(_buttonBar.getFont());
	
	// Get/set icon
	RMDocument doc = (RMDocument)RMMethodUtils.invoke(aComp, "getDocument");
	// A pane that yields no document gets the generic table icon.
	if (doc != null) {
		// The icon is a 20 by 18 thumbnail of the selected page. The document's fill is copied so
		// the thumbnail shows the page's background.
		RMShapeIcon icon = new RMShapeIcon(doc.getSelectedPage(),20,18);
		icon.getShapePainter().setBackgroundFill(doc.getFill());
		buttonBarButton.setIcon(icon);
	} else buttonBarButton.setIcon(_tableIcon);
	
	// Add button at position
	_buttonBar.add(buttonBarButton, anIndex);
	// Membership in bg1 is undone in removeTablePane together with removal from the bar.
	_buttonBar.getButtonGroup("bg1").add(buttonBarButton);
	
	// This object becomes the button's owner, so its actions are handled here under the name
	// ButtonBarButton.
	Ribs.getHelper(buttonBarButton).setOwner(buttonBarButton, this);
	_buttonBar.revalidate();
}

/**
 * Removes a table doc.
 */
public JComponent removeTablePane(int anIndex)
{
	// Remove the doc at index (in panel and button group) and return
	JComponent comp = _switchPane.removePane(anIndex);
	// The bar buttons are kept in the same order as the switch-pane panes, because addTablePane
	// inserts both at the same index. That is why the pane's index also finds its button here.
	AbstractButton buttonBarButton = (AbstractButton)_buttonBar.getComponent(anIndex);
	_buttonBar.remove(buttonBarButton);
	_buttonBar.revalidate(); _buttonBar.repaint();
	_buttonBar.getButtonGroup("bg1").remove(buttonBarButton);
	return comp;
}

/**
 * Removes a table doc and returns its index.
 */
public int removeTablePane(JComponent aComp)
{
	// Returns -1 and removes nothing when aComp is not a pane.
	int index = indexOfTablePane(aComp); if(index>=0) removeTablePane(index); return index;
}

/**
 * Returns the currently selected document.
 */
public JComponent getSelectedTablePane()  { return _switchPane.getSelectedPane(); }

/**
 * Sets the currently selected document.
 */
public void setSelectedTablePane(JComponent aComp)
{
	_switchPane.setSelectedPane(aComp);
	
	// If EditorPane, update the main EditorPane
	if(aComp instanceof RMEditorPane) {
		RMEditorPane ep = (RMEditorPane)aComp;
		// The editor pane's menu bar becomes the window's menu bar. Any other pane gets an empty
		// bar so no editor menus stay behind.
		RMEditorPaneUtils.setMainEditorPane(ep);
		getUI().setWindowMenuBar(ep.getMenuBar().getUI().getWindowMenuBar());
	}
	
	// Otherwise, clear menubar
	else getUI().setWindowMenuBar(new JMenuBar());
	
	// Select button associated with doc
	int index = indexOfTablePane(aComp);
	// aComp must be a pane of the switch pane. Its index then also locates its bar button, and the
	// button is selected so the bar matches a selection made in code.
	AbstractButton button = (AbstractButton)_buttonBar.getComponent(index);
	if(!button.isSelected()) button.setSelected(true); 
}

/**
 * Returns the index of the currently selected document.
 */
public int getSelectedTablePaneIndex()  { return _switchPane.getSelectedIndex(); }

/**
 * Sets the index of the currently selected document.
 */
public void setSelectedTablePaneIndex(int anIndex)  { setSelectedTablePane(getTablePane(anIndex)); }

/**
 * Returns the currently selected table-resource.
 */
public RMDataBoxTableResource getSelectedTableResource()  { return getSelectedTable().getResource(getSelectedTablePane().getName()); }

/**
 * Returns the currently selected resource state.
 */
public ResourceState getSelectedResourceState()
{
	JComponent doc = getSelectedTablePane();
	// The state is derived from the pane's class alone. Any other pane, including the info table
	// viewer, counts as View.
	if(doc instanceof RMDBEditorPane) return ResourceState.Edit;
	if(doc instanceof RMScriptEditorPane) return ResourceState.Script;
	if(doc instanceof RMXMLViewer) return ResourceState.XML;
	return ResourceState.View;
}

/**
 * Sets the currently selected resource state.
 */
public void setSelectedResourceState(ResourceState aState)
{
	if(aState==getSelectedResourceState()) return;
	JComponent oldDoc = getSelectedTablePane();
	RMDataBoxTable table = getSelectedTable();
	// The resource is looked up by the selected pane's name, so it has to be read before the old
	// pane is removed.
	RMDataBoxTableResource resource = getSelectedTableResource();
	
	// Hide inspectors
	if(getSelectedResourceState()==ResourceState.Edit) {
		// When leaving Edit, the editor's inspector and attributes panels are hidden before its
		// pane is replaced.
		RMEditorPane ep = (RMEditorPane)oldDoc;
		ep.getInspectorPanel().setVisible(false);
		ep.getAttributesPanel().setVisible(false);
	}
	
	// Get new doc
	JComponent newDoc = getResourceAsState(resource, aState);
	
	// Remove oldDoc and add newDoc
	int index = _switchPane.removePane(getSelectedTablePane());
	// The new pane goes in at the old pane's index so the bar order still matches. The bar button
	// at that index is kept, with its existing text and icon.
	_switchPane.addPane(newDoc, index); _switchPane.setSelectedPane(newDoc);
	
	// If EditorPane, update the main EditorPane
	if(newDoc instanceof RMEditorPane) {
		RMEditorPane ep = (RMEditorPane)newDoc;
		RMEditorPaneUtils.setMainEditorPane(ep);
		ep.getInspectorPanel().showDocumentInspector();
		getUI().getWindow().toFront();
		// The window takes the new editor's menu bar, the same as in setSelectedTablePane.
		getUI().setWindowMenuBar(ep.getMenuBar().getUI().getWindowMenuBar());
	}
	
	// Otherwise, clear menubar
	else getUI().setWindowMenuBar(new JMenuBar());
}

/**
 * Returns a table-resource as a particular ResourceState.
 */
public JComponent getResourceAsState(RMDataBoxTableResource aRes, ResourceState aState)
{
	// Handle info resource in View State
	if(aRes.getType().equals("info") && aState==ResourceState.View) {
		// Only info resources in View state get a table viewer. In the other states they get the
		// same panes as any resource.
		RMTableViewer insp = new RMTableViewer(aRes);
		insp.setName(aRes.getName());
		return insp;
	}
	
	// Handle View State
	else if(aState==ResourceState.View) {
		RMViewerPane viewer = new RMDBViewerPane(aRes); viewer.setShowToolBars(true);
		viewer.setName(aRes.getName());
		return viewer;
	}
	
	// Handle Edit State
	else if(aState==ResourceState.Edit) {
		RMEditorPane editor = new RMDBEditorPane(aRes);
		editor.setName(aRes.getName());
		return editor;
	}
	
	// Handle Script State
	else if(aState==ResourceState.Script) {
		RMScriptEditorPane seditor = new RMScriptEditorPane(aRes);
		seditor.setName(aRes.getName());
		return seditor;
	}
	
	// Handle XML State
	else if(aState==ResourceState.XML) {
		RMXMLViewer xmlViewer = new RMXMLViewer(aRes);
		xmlViewer.setName(aRes.getName());
		return xmlViewer;
	}
	
	// Only a null state reaches this point, since every enum value is handled above.
	throw new RMException("Invalid State");
}

/**
 * Returns the UI panel.
 */
public RJPanel getUI()
{
	// If already set, just return
	if(_ui!=null) return _ui;

	// Create UI panel
	_ui = Ribs.getSwing(this);
	
	// Get button bar and switch pane
	_buttonBar = _ui.getPanel("ButtonBar");
	_buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT,2,2)); 
	_switchPane = (RJSwitchPane)_ui.get("SwitchPane");
	
	// Listen for SearchText key release to update search (Escape clears it)
    _ui.getTextField("SearchText").addKeyListener(new KeyListener() {
		public void keyPressed(KeyEvent e)  {  }
		public void keyTyped(KeyEvent e)  {  }
		public void keyReleased(KeyEvent e)  { 
			// Escape empties the field first. Every key release then posts an action event, so the
			// search follows each keystroke, including the clearing.
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE) _ui.getTextField("SearchText").setText(null);
    		_ui.getTextField("SearchText").postActionEvent();  
		} }); 
	
    // Set RecordForwardButton icon
    Polygon poly = new Polygon(new int[] { 4,10,4 }, new int[] { 5,11,17 }, 3);
    _ui.getButton("RecordForwardButton").setIcon(RMSwingUtils.getImageIcon(poly, Color.darkGray, 14, 22));
    
    // Set RecordBackButton icon
    poly = new Polygon(new int[] { 10,4,10 }, new int[] { 5,11,17 }, 3);
    _ui.getButton("RecordBackButton").setIcon(RMSwingUtils.getImageIcon(poly, Color.darkGray, 14, 22));

    // Set RecordBackAllButton icon
    poly = new Polygon(new int[] { 10,4,10 }, new int[] { 5,11,17 }, 3);
    GeneralPath path = new GeneralPath(poly);
    // The back triangle spans x 4 to 10. Shifting it by 2 moves it to 6 to 12, which leaves room
    // for the bar at x 2 to 4.
    path.transform(AffineTransform.getTranslateInstance(2,0));
    path.append(new Rectangle(2,6,2,10),false);
    _ui.getButton("RecordBackAllButton").setIcon(RMSwingUtils.getImageIcon(path, Color.darkGray, 14, 22));
    
    // Set RecordForwardAllButton icon
    poly = new Polygon(new int[] { 4,10,4 }, new int[] { 5,11,17 }, 3);
    path = new GeneralPath(poly);
    // The forward triangle shifted by -2 spans x 2 to 8, and the bar sits after it at x 10 to 12.
    path.transform(AffineTransform.getTranslateInstance(-2,0));
    path.append(new Rectangle(10,6,2,10),false);
    _ui.getButton("RecordForwardAllButton").setIcon(RMSwingUtils.getImageIcon(path, Color.darkGray, 14, 22));
    
	// Add binders for DataBox, Tables and Parameters
    _ui.addBinder(new RMBinder("DataBoxBinder", this));
	RMBinder tablesBinder = new RMBinder("TablesBinder", RMBinder.SelectionMode.Single, false) {
		protected List getModelObjects()  { return getTables(); }};
	// Selecting in the tables binder drives setSelectedTable through the SelectedTable property.
	_ui.addBinder(tablesBinder); tablesBinder.addBinding(new RMBinding(this, "SelectedTable", tablesBinder, "Binder:SelectedObject"));
	// Parameters belong to the table selected in tablesBinder. Adds and removes go to the
	// currently selected table, and a new parameter starts as a String named Untitled.
	RMChildBinder parametersBinder = new RMChildBinder("ParametersBinder", RMBinder.SelectionMode.Single, false, tablesBinder, "Parameters") {
		protected Object createModelObject()  { return new RMProperty("Untitled", RMProperty.Type.String, null, false, false); }
		protected void addModelObject(Object anObj, int anIndex)  { getSelectedTable().addParameter((RMProperty)anObj); }
		protected void removeModelObject(Object anObj)  { getSelectedTable().removeParameter((RMProperty)anObj); }};
	_ui.addBinder(parametersBinder);
	
	// Set size of switchpane based on default doc content, then size of window based on preferred size and undo
	_switchPane.setPreferredSize(new RMViewerPane(new RMDocument(792,612)).getPreferredSize());
    // The window's preferred size is fixed while the switch pane asks for the default page
    // viewer's size. The switch pane's own size is then cleared, so it follows the window
    // afterward. 792 by 612 points is 11 by 8.5 inches at 72 points per inch.
    _ui.setPreferredSize(_ui.getPreferredSize()); _switchPane.setPreferredSize(null);

	// Return
	return _ui;
}

/**
 * UI reset.
 */
public void resetUI()
{
	// The index is 0-based and is shown 1-based. With no table this reads "0 of 0", since -1 + 1 =
	// 0.
	_ui.setValue("RecordText", (getSelectedRecordIndex()+1) + " of " + getRecordCount());
	
	// Exactly one of the four state buttons is set true.
	_ui.setValue("ViewButton", getSelectedResourceState()==ResourceState.View);
	_ui.setValue("EditButton", getSelectedResourceState()==ResourceState.Edit);
	_ui.setValue("ScriptButton", getSelectedResourceState()==ResourceState.Script);
	_ui.setValue("XMLButton", getSelectedResourceState()==ResourceState.XML);
}

/**
 * UI response.
 */
public void respondUI(Object anObj)
{
	// Handle AddTableMenuItem
	if(_ui.equals(anObj, "AddTableMenuItem")) {
    	// Nothing is added when showTableBox returns null.
    	DBTable table = new RMTableBox(this, null).showTableBox();
    	if(table!=null) {
    		// The table is added and committed before it is wrapped and selected, and the DataBox
    		// is saved last.
    		getDatabase().addTable(table); table.commitChanges();
    		RMDataBoxTable db2Table = new RMDataBoxTable(table);
    		addTable(db2Table);
    		setSelectedTable(db2Table);
    		saveDataBox();
    	}
	}
	
	// Handle EditTableMenuItem or TablesList double-click
	if(_ui.equals(anObj, "EditTableMenuItem") ||
			_ui.equals(anObj, "TablesList") && Ribs.getAspectChangeEvent().getClickCount()>1) {
    	// This needs a selected table. Changes are committed and saved only when the box returns a
    	// table.
    	if(new RMTableBox(this, getSelectedTable().getTable()).showTableBox()!=null) {
    		getSelectedTable().getTable().commitChanges(); saveDataBox(); getSelectedTable().refresh(); } }
	
	// Handle RemoveTableMenuItem
	if(_ui.equals(anObj, "RemoveTableMenuItem")) {
		// In the default Yes/No/Cancel dialog, Yes returns 0, which equals OK_OPTION. Choosing Yes
		// therefore confirms.
		int r = JOptionPane.showConfirmDialog(getUI(), "Are you sure you want to remove table?");
		if(r==JOptionPane.OK_OPTION) {
			// The table is dropped and its resources, stored under the table name, are deleted
			// before the wrapper is removed.
			getDatabase().dropTable(getSelectedTable().getTable());
			getDatabase().getResourceManager().deleteResources(getSelectedTable().getName());		
			int index = removeTable(getSelectedTable());
			// The table before the removed one is selected, clamped to 0. Removing index 3 selects
			// 2, and removing index 0 selects the new first table. With no tables left, the
			// selection is not changed.
			if(getTableCount()>0) setSelectedTable(getTable(Math.max(0,index-1)));
			saveDataBox(); } }
	
	// Handle ImportTablesMenuItem
	if(_ui.equals(anObj, "ImportTablesMenuItem")) { 
		
		// Create RMImportPane and show import panel
		RMImportPane importPane = new RMImportPane(this);
		// On confirm, at least one table is expected, since the first imported table becomes the
		// selected one afterward.
		if(importPane.showImportPanel()) {
	    	
			// Iterate over tables and add table and rows
	    	for(DBTable table : importPane.getTables()) {
	    		// Rows are inserted only after the table has been added to the database and
	    		// committed.
	    		getDatabase().addTable(table); table.commitChanges();
	    		for(DBRow row : importPane.getTableRows(table))
	    			getDatabase().insertRow(row);
	    		addTable(new RMDataBoxTable(table));
	    	}
	    	
	    	// Iterate over resources and add
	    	for(DBResource resource : importPane.getResources()) {
	    		// The resource gets this database's resource manager before it is saved.
	    		resource.setManager(getDatabase().getResourceManager());
	    		resource.save(); }
	    	
	    	// Set current table to first table and save
	    	setSelectedTable(getTable(importPane.getTables().get(0).getName()));
	    	saveDataBox();
		}
	}

	// Handle ExportTablesMenuItem	
	if(_ui.equals(anObj, "ExportTablesMenuItem")) { 
		
		// Create RMExportPane and show export panel
		RMExportPane exportPane = new RMExportPane(this);
		exportPane.showPanel();
	}
	
	// Handle ButtonBarButton
	if(_ui.equals(anObj, "ButtonBarButton")) {
		// The pressed button's position in the bar equals the index of its pane, because both
		// lists are kept in the same order.
		int index = RMArrayUtils.indexOfId(_buttonBar.getComponents(), anObj);
		setSelectedTablePaneIndex(index);
	}
	
	// Handle AddTableDocButton press
	if(_ui.equals(anObj, "AddTableDocButton"))
		showAddTableDocumentPanel();
	
	// Handle RemoveTableDocButton press
	if(_ui.equals(anObj, "RemoveTableDocButton"))
		showRemoveTableDocumentPanel();
		
    // Handle ViewButton 
    if(_ui.equals(anObj, "ViewButton"))  setSelectedResourceState(ResourceState.View);
    
    // Handle EditButton 
    if(_ui.equals(anObj, "EditButton"))  setSelectedResourceState(ResourceState.Edit);
    
    // Handle ScriptButton 
    if(_ui.equals(anObj, "ScriptButton"))  setSelectedResourceState(ResourceState.Script);
    
    // Handle XMLButton 
    if(_ui.equals(anObj, "XMLButton"))  setSelectedResourceState(ResourceState.XML);
		
	// Handle PreviewBrowserButton
	if(_ui.equals(anObj, "PreviewBrowserButton")) {
		RMViewerPane viewerPane = RMClassUtils.getInstance(getSelectedTablePane(), RMViewerPane.class);
		new RMDBAppletMakerPanel().makeApplet(viewerPane, getSelectedTableResource()); }
	
	// Handle SearchText
	if(_ui.equals(anObj, "SearchText")) {
		getSelectedTable().setFilter(_ui.getStringValue(anObj));
		// After the filter changes, a viewer pane is reset to its original document. Other pane
		// types are left as they are.
		if(getSelectedTablePane() instanceof RMDBViewerPane) {
			RMDBViewerPane vp = (RMDBViewerPane)getSelectedTablePane();
			vp.setDocument(vp.getViewer().getOriginalDocument());
		}
	}
		
	// Handle AddRecord
	if(_ui.equals(anObj, "AddRecordButton")) {
		getSelectedTable().getRowBinder().addObject(); }
	
	// Handle RemoveRecord
	if(_ui.equals(anObj, "RemoveRecordButton")) {
		// Yes returns 0, the same value as OK_OPTION, so it confirms the removal.
		int r = JOptionPane.showConfirmDialog(getUI(), "Are you sure you want to remove record?");
		if(r==JOptionPane.OK_OPTION) {
			getSelectedTable().getRowBinder().removeObject();
		}
	}
	
	// Handle RecordBackAll
	if(_ui.equals(anObj, "RecordBackAllButton"))  setSelectedRecordIndex(0);
	
	// Handle RecordBack
	if(_ui.equals(anObj, "RecordBackButton"))  setSelectedRecordIndex(getSelectedRecordIndex()-1); 
	
	// Handle RecordForward
	if(_ui.equals(anObj, "RecordForwardButton"))  setSelectedRecordIndex(getSelectedRecordIndex()+1); 
	
	// Handle RecordForwardAll
	if(_ui.equals(anObj, "RecordForwardAllButton"))  setSelectedRecordIndex(getRecordCount()-1); 
	
	// Handle RecordText
	if(_ui.equals(anObj, "RecordText"))  setSelectedRecordIndex(_ui.getIntValue(anObj)-1);

	// Save Table.info if the selected table's parameters (or condition) changed
	if(getSelectedTable()!=null && getSelectedTable().getChangeCount()>0) getSelectedTable().saveTableResource();

	// Reset UI
	Ribs.reset(this);
}

/**
 * Shows the panel to add a table document.
 */
public void showAddTableDocumentPanel() 
{
	// Get selected table
	RMDataBoxTable table = getSelectedTable();
	
	// Create option pane to choose filename
	RJOptionPane op = new RJOptionPane("Add Table Document");
	op.addInputField("Filename:", "Untitled");
	op.addOptionField("Type:", new String [] { "Query Form","Input Form","Report"}, "Query Form");
	// The keys of the returned map are the field labels "Filename:" and "Type:". A null map skips
	// the add.
	Map map = op.showOptionPane(null);
	
	// If selected OK, add it to table
	if(map!=null) {
		
		// Get filename from pane (with .rpt extension)
		String filename = (String)map.get("Filename:"); if(!filename.endsWith(".rpt")) filename += ".rpt";
		
		// Get doc type
		String docType = (String)map.get("Type:");
		RMDocument doc = null;
		
		// Handle forms: Create new grid document
		if(docType.endsWith("Form")) {
			// Both "Query Form" and "Input Form" end in "Form" and get a 700 by 540 grid page.
			// "Report" gets a 792 by 612 page.
			doc = new RMDocument(700,540); doc.setShowGrid(true); doc.setSnapGrid(true);
			doc.setShowMargin(false); doc.getSelectedPage().setColor(new RMColor("F2FDC1"));
			
			// Add new RMBinderShape for table rowBinder
			RMBinderShape newShape = new RMBinderShape(); newShape.setBinder(table.getRowBinder());
			// The row binder shape goes at (20,500). Only query forms also get the query binder
			// shape at (125,500).
			newShape.setXY(20,500); doc.getSelectedPage().addChild(newShape);
			
			// If query form, add query binder component
			if(docType.startsWith("Query")) {
				newShape = new RMBinderShape(); newShape.setBinder(table.getQueryBinder());
				newShape.setXY(125, 500); doc.getSelectedPage().addChild(newShape); }				
		}
		
		// Handle Report: Create default doc
		else doc = new RMDocument(792,612);
		
		// The filename always ends with .rpt, so "Orders" becomes "Orders.rpt" and "Orders.rpt" is
		// unchanged.
		doc.setFilename(filename);
		
		// Create the new document and set it in table
		RMDataBoxTableResource resource = new RMDataBoxTableResource(table, doc);
		table.addResource(resource);
		
		// Get resource as EditorPane
		RMEditorPane docPane = (RMEditorPane)getResourceAsState(resource, ResourceState.Edit);
    	addTablePane(docPane); setSelectedTablePane(docPane);
    	docPane.getInspectorPanel().showDocumentInspector();
    	docPane.getAttributesPanel().setVisible(docType.endsWith("Form")? 4 : 0);
		getUI().getWindow().toFront();
	}
}

/**
 * Shows the remove table document panel.
 */
public void showRemoveTableDocumentPanel()
{
	// Have user confirm deletion of document/file
	int r = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove the currently " +
			"selected document?", "Remove Table Document", JOptionPane.OK_CANCEL_OPTION);
	
	// If user doesn't confirm, just return
	if(r!=JOptionPane.OK_OPTION) return;
	
	// Get selected table
	RMDataBoxTable table = getSelectedTable();
	String tableName = table.getTable().getName();
	
	// Get currently selected document name and component
	JComponent docPane = getSelectedTablePane();
	// Pane names equal resource names, because getResourceAsState names every pane after its
	// resource. This name therefore finds the resource below.
	String docName = docPane.getName();

	// Get resource from table with that name, delete and remove it
	RMDataBoxTableResource resource = table.getResource(docName);
	// The stored resource is deleted before it is removed from the table, while it is still
	// reachable through the table.
	resource.getResource().delete();
	table.removeResource(resource);
	
	// Remove doc component
	int index = removeTablePane(docPane);
	
	// Select previous doc (or the next one, if the first was removed)
	if(getTablePaneCount()>0) setSelectedTablePane(getTablePane(Math.max(index-1, 0)));
}

/**
 * A sub-class of JLabel to paint nicer background.
 */
public static class PrettyLabel extends JLabel {
	
	/**
     * Override to fill in background.
     */
    public void paintComponent(Graphics g)
    {
        Color color1 = RMAWTUtils.fromStringColor("#85B5E6");
        Color color2 = RMAWTUtils.fromStringColor("#426FA3");
        ((Graphics2D) g).setPaint(new GradientPaint(0,0, color1,
													0, getHeight()/2, color2));
        // The top half runs from light to dark and the bottom half from dark back to light. For a
        // height of 22, these are rows 0 to 10 and 11 to 21.
        g.fillRect(0,0,getWidth(),getHeight()/2);
        ((Graphics2D) g).setPaint(new GradientPaint(0,getHeight()/2, color2,
													0, getHeight(), color1));
        g.fillRect(0,getHeight()/2,getWidth(),getHeight()/2);
        // The label text is painted after the gradient, so it stays on top.
        super.paintComponent(g);
    }
}

/**
 * A JToggleButton subclass for buttons in the button bar.
 */
public static class ButtonBarButton extends JToggleButton {
	
	/** Overrides JComponent method to make height 22. */
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// The width still comes from the content, while the height is always 22, which fits the
		// 18-pixel document icons.
		d.height = 22;
		return d;
	}
}

}
