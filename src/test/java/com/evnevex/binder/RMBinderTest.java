package com.evnevex.binder;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMSort;
import com.evnevex.datasource.RMDataSource;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.datasource.RMSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests of the binders: their objects, selection, add, remove and sort, and their XML archival.
 */
public class RMBinderTest {

/** Returns a map of given keys and values. */
static Map map(Object ... theKeysValues)
{
    Map map = new HashMap(); for(int i=0; i<theKeysValues.length; i+=2) map.put(theKeysValues[i], theKeysValues[i+1]);
    return map;
}

/** Returns a binder copy read back from the binder's XML. */
static <T extends RMBinder> T copy(RMBinder aBinder, T aNewBinder)
{
    RXArchiver archiver = new RXArchiver(); RXElement xml = archiver.getElement(aBinder.toXML(archiver, null).getBytes());
    aNewBinder.fromXML(archiver, xml, null);
    return aNewBinder;
}

/** A binder selects, adds (after the selection), removes and sorts its model objects; it archives its sort. */
@Test
public void binderSelectsAddsRemovesAndSorts() throws Exception  { DataBoxTests.edt(() -> binderSelectsAddsRemovesAndSortsOnEDT()); }

/** Runs the test on the Swing event thread, where binders are used. */
void binderSelectsAddsRemovesAndSortsOnEDT()
{
    // A map binder of two maps (name and age), with no empty selection
    RMMapBinder binder = new RMMapBinder(); binder.setName("People"); binder.setAllowEmptySelection(false);
    binder.getModelObjects().set(0, map("Name", "Carl", "Age", 3)); binder.getModelObjects().add(map("Name", "Anna", "Age", 5));
    binder.refreshObjectsImmediately(false); binder.clearSelection();
    assertEquals("Carl", ((Map)binder.getSelectedObject()).get("Name"), "no empty selection selects the first");

    // Add puts a new object after the selected one; remove selects the one before
    binder.addObject();
    assertEquals(1, binder.getSelectedIndex());
    assertEquals(3, binder.getObjectCount());
    RMBinder rows = new RMBinder("Rows", RMBinder.SelectionMode.MultipleInterval, false) { protected List getModelObjects() { return Arrays.asList("a", "b", "c"); } };
    rows.refreshObjectsImmediately(false); rows.setSelectedIndexes(1, 2);
    assertArrayEquals(new int[] { 1, 2 }, rows.getSelectedIndexes(), "several rows asked for are the selection");
    binder.setSelectedIndex(2); binder.removeObject(); binder.refreshObjectsImmediately(true);
    assertEquals(2, binder.getObjectCount());
    assertEquals(1, binder.getSelectedIndex());

    // Sort by age, descending; the sort survives archival
    binder.getModelObjects().set(1, map("Name", "Anna", "Age", 5));
    RXElement sortXML = new RXElement("sort"); sortXML.add("key", "Age"); sortXML.add("order", "descending");
    binder.setSort((RMSort)new RXArchiver().fromXML(sortXML, null)); binder.refreshObjectsImmediately(false);
    assertEquals("Anna", ((Map)binder.getObject(0)).get("Name"));
    RMBinder clone = (RMBinder)binder.clone(); clone.setSort(null); clone.refreshObjectsImmediately(false);
    assertEquals("Anna", ((Map)binder.getObject(0)).get("Name"), "a clone has its own objects");
    RMBinder copy = copy(binder, new RMBinder());
    assertEquals("People", copy.getName());
    assertFalse(copy.getAllowEmptySelection());
    copy._modelObjects = new ArrayList(binder.getModelObjects()); copy.refreshObjectsImmediately(false);
    assertEquals("Anna", ((Map)copy.getObject(0)).get("Name"));
}

/** A child binder's objects come from a key of its parent's selected object; it archives its key and parent. */
@Test
public void childBinderFollowsParentSelection() throws Exception  { DataBoxTests.edt(() -> childBinderFollowsParentSelectionOnEDT()); }

/** Runs the test on the Swing event thread, where binders are used. */
void childBinderFollowsParentSelectionOnEDT()
{
    List parents = Arrays.asList(map("Items", Arrays.asList("a", "b")), map("Items", Arrays.asList("c")));
    RMBinder parent = new RMBinder("Parent", RMBinder.SelectionMode.Single, false) { protected List getModelObjects() { return parents; } };
    RMChildBinder child = new RMChildBinder("Child", parent, "Items");
    parent.refreshObjectsImmediately(false); parent.setSelectedIndex(1); child.refreshObjectsImmediately(false);
    assertEquals(1, child.getObjectCount());
    assertEquals("c", child.getObject(0));

    RMChildBinder copy = copy(child, new RMChildBinder());
    assertEquals("Items", copy.getKey());
    assertEquals("Parent", copy.getParentName());
    assertEquals(child, copy);
}

/** A data source binder gets its objects by key or by fetch, creates objects from its entity, and archives both. */
@Test
public void dataSourceBinderGetsObjectsByKeyOrFetch() throws Exception  { DataBoxTests.edt(() -> dataSourceBinderGetsObjectsByKeyOrFetchOnEDT()); }

/** Runs the test on the Swing event thread, where binders are used. */
void dataSourceBinderGetsObjectsByKeyOrFetchOnEDT()
{
    // Data source with a schema entity Things (Size defaults to 1) and a dataset of two things
    RMSchema schema = new RMSchema(); RMEntity things = new RMEntity("Things");
    things.addProperty(new RMProperty("Size", RMProperty.Type.Number, 1, false, false)); schema.addEntity(things, 0);
    List data = new ArrayList(Arrays.asList(map("Size", 2), map("Size", 3)));
    RMDataSource source = new RMDataSource() { public RMSchema getSchema() { return schema; }
        public Map getDataset() { return map("Things", data); } };

    // By key: objects and a created object with the entity's defaults
    RMDataSourceBinder binder = new RMDataSourceBinder("ThingsBinder", RMBinder.SelectionMode.Single, true, source, "Things");
    binder.refreshObjectsImmediately(false);
    assertEquals(2, binder.getObjectCount());
    assertSame(things, binder.getEntity());
    binder.addObject();
    assertEquals(map("Size", 1), data.get(2));

    // By fetch (read from XML)
    RXElement xml = new RXElement("binder"); xml.add("name", "FetchBinder"); RXElement fetch = new RXElement("fetch");
    fetch.add("name", "Things"); xml.add(fetch);
    RMDataSourceBinder fetchBinder = new RMDataSourceBinder(); fetchBinder.fromXML(new RXArchiver(), xml, null);
    fetchBinder.setDataSource(source); fetchBinder.refreshObjectsImmediately(false);
    assertEquals(3, fetchBinder.getObjectCount());
    assertEquals("Things", copy(fetchBinder, new RMDataSourceBinder()).getFetch().getName());
    assertEquals("Things", copy(binder, new RMDataSourceBinder()).getKey());
}

/** A map binder holds one map seeded from its entity's defaults; its entity survives archival. */
@Test
public void mapBinderSeedsMapFromEntity() throws Exception  { DataBoxTests.edt(() -> mapBinderSeedsMapFromEntityOnEDT()); }

/** Runs the test on the Swing event thread, where binders are used. */
void mapBinderSeedsMapFromEntityOnEDT()
{
    RMMapBinder binder = new RMMapBinder();
    binder.getEntity().addProperty(new RMProperty("Color", RMProperty.Type.String, "red", false, false));
    binder.getEntity().addProperty(new RMProperty("Note", RMProperty.Type.String, null, false, false));
    assertEquals(Arrays.asList(map("Color", "red")), binder.getModelObjects());

    RMMapBinder copy = copy(binder, new RMMapBinder());
    assertEquals(Arrays.asList(map("Color", "red")), copy.getModelObjects());
    RMMapBinder clone = (RMMapBinder)binder.clone(); clone.getEntity().getProperty(0).setDefaultValue("blue");
    assertEquals("red", binder.getEntity().getProperty(0).getDefaultValue());
}

}
