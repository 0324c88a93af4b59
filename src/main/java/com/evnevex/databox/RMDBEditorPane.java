package com.evnevex.databox;

import com.evnevex.base.RMStringUtils;
import com.evnevex.editor.RMEditorPane;
import com.evnevex.editor.RMRptEditor;
import com.evnevex.shape.RMBinderShape;
import com.evnevex.shape.RMDocument;
import com.evnevex.swing.Ribs;
import com.evnevex.viewer.RMViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * An EditorPane for database document resource.
 */
public class RMDBEditorPane extends RMEditorPane {

/**
 * Creates a new EditorPane for given table resource.
 */
public RMDBEditorPane(RMDataBoxTableResource aResource)
{
    super(aResource);
    
    // Set zoom mode
    getViewer().setZoomMode(RMViewer.ZoomMode.ZoomAsNeeded);
}

/**
 * Returns the DataBox this DataBoxTableResource lives within.
 */
public RMDataBox getDataBox()  { return getTableResource().getDataBox(); }

/**
 * Returns the DataBoxTable this DataBoxTableResource lives within.
 */
public RMDataBoxTable getDataBoxTable()  { return getTableResource().getTable(); }

/**
 * Returns the DataBoxTableResource this RMDBEditor is editing.
 */
public RMDataBoxTableResource getTableResource()  { return (RMDataBoxTableResource)getViewer().getSource(); }

/**
 * Overrides RMEditorPane for DBTableResource.
 */
public void saveAs()
{
    // Turn on editing
    setEditing(true);
    
    // Get file extensions
    String exts[] = getFileExtensions();
    
    // If document was saved once, put that extension in front
    if(RMStringUtils.getPathExtension(getDocument().getFilename())!=null) {
        List exts2 = new ArrayList(Arrays.asList(exts));
        exts2.add(0, "." + RMStringUtils.getPathExtension(getDocument().getFilename()));
        exts = (String[])exts2.toArray(new String[exts2.size()]);
    }
    
    // Get filename
    String path = JOptionPane.showInputDialog("Enter filename:");
    
    // Save file
    if(path!=null) { getDocument().setFilename(path); saveAs(path); }
}

/**
 * Save file as given path.
 */
public void saveAs(String aPath)
{
    // Save document bytes to table resource
    try {
        getTableResource().getResource().setBytes(getDocument().getBytes());
        getTableResource().getResource().save();
        getDocument().getUndoer().reset();
        Ribs.reset(this);
    }

    // Catch exception
    catch(Throwable e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(getEditor(), "The file " + aPath + " could not be saved (" + e + ").", "Error", JOptionPane.ERROR_MESSAGE);
    }
}

/**
 * Override to create RMDBEditor.
 */
public RMViewer createViewer()  { return new RMDBEditor(); }

/**
 * RMRptEditor subclass that sets the table's row and query binders on the document's binder shapes.
 */
public class RMDBEditor extends RMRptEditor {
    
    /**
     * Sets RMDocument and sets row binder and query binder for auto generated document.
     */
    public void setDocument(RMDocument aDoc)
    {
        // Do normal version
        super.setDocument(aDoc);
        
        // Get row binder shape
        RMBinderShape rowBindShape = (RMBinderShape)getDocument().getChildWithName(getDataBoxTable().getName());
        if(rowBindShape!=null)
            rowBindShape.setBinder(getDataBoxTable().getRowBinder());
        
        // Set query binder
        RMBinderShape selectedRowsBindShape = (RMBinderShape)getDocument().getChildWithName("QueryBinder");
        if(selectedRowsBindShape!=null)
            selectedRowsBindShape.setBinder(getDataBoxTable().getQueryBinder());
    }
}

}
