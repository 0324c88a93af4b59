package com.evnevex.databox;

import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMXMLWriter;
import com.evnevex.swing.RMFileChooserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The code object to manage exporting tables of DataBox as XML.
 */
public class RMExportPane {
    
    // The DataBox pane
    RMDataBoxPane    _dataBoxPane;
    
/**
 * Creates new RMExportPane.
 */
public RMExportPane(RMDataBoxPane aDataBoxPane)  { _dataBoxPane = aDataBoxPane; }

/**
 * Shows panel to choose an XML file and exports selected DBTable as XML.
 */
public boolean showPanel()
{
    // Get XML file
    String exportPath = RMFileChooserUtils.showChooser(true, getDataBox().getUI(), "XML File", ".xml");
    // A null path means the chooser was cancelled. Nothing is written and false is returned.
    if (exportPath == null) return false;
    
    // Get XML for selected table and write to file
    RXElement xml = getXML(Arrays.asList(getDataBox().getSelectedTable()));
    xml.write(exportPath);
    return true;
}

/** Returns the DataBox for this pane. */
public RMDataBoxPane getDataBox()  { return _dataBoxPane; }

/** Returns the XML for a list of DBTables. */
public RXElement getXML(List <RMDataBoxTable> theTables)
{    
    // Collect maps of database rows and resources for tables
    Map map = new HashMap(); List <RMDataBoxTableResource> resources = new ArrayList();
    for(RMDataBoxTable table : theTables) {
        // Exports all cached rows from getRows(), so the current filter does not limit the export.
        map.put(table.getName(), table.getRows());
        resources.addAll(table.getResources());
    }

    // Get an XML archiver and XMLElement for DB Tables
    RMXMLWriter xmlWriter = new RMXMLWriter();
    RXElement xml = xmlWriter.getXML(map, null, 3);
    
    // Iterate over resources and write resource XML elements for each resource
    for(RMDataBoxTableResource resource : resources) {
        // Resources with no bytes or empty bytes are skipped and produce no element.
        byte bytes[] = resource.getResource().getBytes(); if(bytes==null || bytes.length==0) continue;
        RXElement resrceXML = new RXElement("RMResource");
        // The path is stored with the bytes so each resource can be matched back to its table and
        // name.
        resrceXML.add("path", resource.getPath());
        resrceXML.setValueBytes(bytes);
        xml.add(resrceXML);
    }
    
    // Return document
    return xml;
}

}
