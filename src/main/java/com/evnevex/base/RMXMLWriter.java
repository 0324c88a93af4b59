package com.evnevex.base;

import com.evnevex.archiver.RXElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes a dataset (a map of entity names to lists of Map rows) as XML.
 */
public class RMXMLWriter {

/**
 * Returns the XML for a dataset: a "dataset" element with an element per row, named after its entity, whose
 * attributes are the row's values (the owner is unused; the depth counts the levels written: dataset, rows, values).
 */
public RXElement getXML(Object aDataset, Object anOwner, int aDepth)
{
    RXElement xml = new RXElement("dataset");
    for(Map.Entry <String,List> entry : ((Map <String,List>)aDataset).entrySet())
        for(Object row : entry.getValue()) { RXElement rowXML = new RXElement(entry.getKey()); xml.add(rowXML);
            if(aDepth>2) for(Map.Entry value : ((Map <Object,Object>)row).entrySet()) rowXML.add(value.getKey().toString(), getString(value.getValue())); }
    return xml;
}

/**
 * Returns the text for a value: dates in a form RMProperty reads back, byte arrays left out.
 */
static String getString(Object aValue)
{
    if(aValue instanceof Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)aValue);
    return aValue instanceof byte[]? null : String.valueOf(aValue);
}

}
