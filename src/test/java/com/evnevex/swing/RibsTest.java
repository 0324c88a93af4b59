/*
 * Each test builds an RJPanel from inline UI file text through panel(), with an Owner as the
 * panel's owner, then drives widgets inside DataBoxTests.edt and checks the owner, a binder or the
 * widgets afterwards. Binders are added only after the panel exists, and the bound widgets are
 * checked after that. The third test writes a panel out, reads it back and writes it again to
 * compare the bytes. The last test uses a lone JTree and its helper without any panel.
 */
package com.evnevex.swing;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.binder.RMBinder;
import com.evnevex.binder.RMMapBinder;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.helpers.JTreeHpr;


import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * Tests of Ribs: panels read from UI files, actions sent to owners, bindings, and UI files written back.
 */
public class RibsTest {

/** An owner with a name, a flag and the last widget it responded to. */
public static class Owner {
    /**
     * The fields are package-private so that tests can read _widget directly; it holds whatever
     * respondUI last received.
     */
    String _name = "Amy"; boolean _flag; Object _widget;
    public String getName()  { return _name; }
    public void setName(String aName)  { _name = aName; }
    public boolean getFlag()  { return _flag; }
    public void setFlag(boolean aValue)  { _flag = aValue; }
    public void respondUI(Object aWidget)  { _widget = aWidget; }
}

/** Returns a panel read from UI file text, owned by the given owner. */
static RJPanel panel(String aXML, Object anOwner)
{
    // The cast requires a jpanel root element; the text is turned into bytes with the platform's
    // default charset before the archiver parses it.
    RXArchiver archiver = new RXArchiver(); RJPanel panel = (RJPanel)Ribs.createComponent(archiver.getElement(aXML.getBytes()), archiver, anOwner);
    // Every panel in these tests is given its owner and added to groups here, so the grouped
    // toggle buttons of the round-trip test are set up the same way.
    panel.setOwner(anOwner); Ribs.addToGroups(panel);
    return panel;
}

/** A widget action pushes its bound value to the owner and reaches respondUI; a reset shows the owner's values. */
@Test
public void actionsReachOwnerAndResetRefreshesBindings() throws Exception
{
    Owner owner = new Owner();
    RJPanel panel = panel("<jpanel layout='grid2'><jtextfield name='NameText'><binding aspect='Value' binder='OwnerBinder' key='Name'/>" +
        "</jtextfield><jcheckbox name='FlagBox'><binding aspect='Value' binder='OwnerBinder' key='Flag'/></jcheckbox></jpanel>", owner);
    // The field is only checked after this binder is added, and the test expects it to show the
    // owner's starting name.
    DataBoxTests.edt(() -> panel.addBinder(new RMBinder("OwnerBinder", owner)));
    JTextField text = panel.getTextField("NameText");
    assertEquals("Amy", text.getText());

    // The flag starts false, so one click should make it true; respondUI should then have received
    // the checkbox itself.
    DataBoxTests.edt(() -> { text.setText("Zed"); text.postActionEvent(); panel.getButton("FlagBox").doClick(); });
    assertEquals("Zed", owner.getName());
    assertTrue(owner.getFlag());
    assertSame(panel.get("FlagBox"), owner._widget);

    // The name is changed directly on the owner, so the field is expected to show it only after
    // the reset.
    DataBoxTests.edt(() -> { owner.setName("Bo"); Ribs.reset(owner); });
    assertEquals("Bo", text.getText());

    // The flag is turned off again inside the same block because it is set through a static call,
    // which could otherwise carry over into later actions.
    DataBoxTests.edt(() -> { Ribs.setSendActionDisabled(true); text.setText("No"); text.postActionEvent(); Ribs.setSendActionDisabled(false); });
    assertEquals("Bo", owner.getName());
}

/** A list bound to Values shares the binder's selection; Binder: keys read the binder; Add and Remove buttons act on it. */
@Test
public void valuesShareSelectionBinderKeysAndActions() throws Exception
{
    Owner owner = new Owner(); RMMapBinder binder = new RMMapBinder(); binder.setName("ListBinder");
    // The third argument, "New", is what the added row is expected to show.
    binder.getEntity().addProperty(new RMProperty("Name", RMProperty.Type.String, "New", false, false));
    RJPanel panel = panel("<jpanel><jlist name='List'><binding aspect='Values' binder='ListBinder' key='Name'/></jlist>" +
        "<jlabel name='IndexLabel'><binding aspect='Value' binder='ListBinder' key='Binder:SelectedIndex'/></jlabel>" +
        "<jbutton name='AddButton'><binding aspect='Action' binder='ListBinder' key='Add'/></jbutton>" +
        "<jbutton name='RemoveButton'><binding aspect='Action' binder='ListBinder' key='Remove'/></jbutton></jpanel>", owner);
    DataBoxTests.edt(() -> panel.addBinder(binder));
    JList list = (JList)panel.get("List");
    assertSame(binder.getListSelectionModel(), list.getSelectionModel());

    DataBoxTests.edt(() -> panel.getButton("AddButton").doClick());
    // Expecting a size of 2 after a single Add means the binder already holds one row before the
    // click.
    assertEquals(2, list.getModel().getSize());
    assertEquals("New", list.getModel().getElementAt(1));
    DataBoxTests.edt(() -> list.setSelectedIndex(0));
    assertEquals(0, binder.getSelectedIndex());
    // The label's key reads the binder itself rather than a row, so the selected index 0 appears
    // as the text "0".
    assertEquals("0", ((JLabel)panel.get("IndexLabel")).getText());

    // Row 0 is still selected here, so Remove brings the size back down to 1.
    DataBoxTests.edt(() -> panel.getButton("RemoveButton").doClick());
    assertEquals(1, list.getModel().getSize());
}

/** A UI file written by toXMLSwing reads back (fromXMLSwing) into the same widgets, including text, tree and browser. */
@Test
public void uiFileWrittenAndReadBack() throws Exception
{
    String xml = "<jpanel layout='border'><jpanel constraint='North' layout='flow'><jtogglebutton name='A' text='A' group='g'/>" +
        "<jtogglebutton name='B' text='B' group='g'/><menubutton name='Menu'><jmenuitem name='Item' text='Item'/></menubutton></jpanel>" +
        "<jscrollpane constraint='Center'><jtree name='Tree' root-visible='false'/></jscrollpane>" +
        "<browser name='Browser' constraint='East'/><jpanel constraint='South' layout='grid2'>" +
        "<jtextfield name='Field' text='hi' align='right' return='false'><binding aspect='Value' binder='OwnerBinder' key='Name'/></jtextfield>" +
        "<jpasswordfield name='Secret' focus='false'/><jtextarea name='Area' editable='false'/></jpanel></jpanel>";
    Owner owner = new Owner(); RJPanel panel = panel(xml, owner);
    byte bytes[] = Ribs.getHelper(panel).toXMLSwing(panel, new RXArchiver(), owner).getBytes();
    RXElement e = new RXArchiver().getElement(bytes);
    RJPanel panel2 = panel(new String(bytes), owner);
    // Writing the read-back panel must give exactly the same bytes, so nothing may be lost or
    // reordered across a round trip.
    assertArrayEquals(bytes, Ribs.getHelper(panel2).toXMLSwing(panel2, new RXArchiver(), owner).getBytes());

    // The root's children are, in order: the North panel (0), the scroll pane (1), the browser (2)
    // and the South panel (3).
    assertEquals("browser", e.getElements().get(2).getName());
    assertEquals("false", e.getElements().get(1).getElements().get(0).getAttributeValue("root-visible"));
    // Inside the South panel, child 0 is the text field and child 1 is the password field.
    assertEquals("right", e.getElements().get(3).getElements().get(0).getAttributeValue("align"));
    assertEquals("false", e.getElements().get(3).getElements().get(1).getAttributeValue("focus"));
    assertFalse(((JTree)panel2.get("Tree")).isRootVisible());
    DataBoxTests.edt(() -> ((AbstractButton)panel2.get("A")).doClick());
    DataBoxTests.edt(() -> ((AbstractButton)panel2.get("B")).doClick());
    // A was clicked first, so if both buttons share group g, clicking B must deselect A.
    assertFalse(((AbstractButton)panel2.get("A")).isSelected(), "buttons of a group select one at a time");
}

/** A tree's value is its selected node; expand all opens every node. */
@Test
public void treeValueIsSelectedNode() throws Exception
{
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root"), child = new DefaultMutableTreeNode("child");
    root.add(child); child.add(new DefaultMutableTreeNode("leaf"));
    // Root visibility is left unchanged here, so row 0 is the root and row 1 is the child.
    JTree tree = Ribs.createInstance(JTree.class); tree.setModel(new DefaultTreeModel(root));
    JTreeHpr helper = (JTreeHpr)Ribs.getHelper(tree);
    helper.expandAll(tree, true);
    // Row 1 is only expanded if expandAll went below the root and opened the child that holds the
    // leaf.
    assertTrue(tree.isExpanded(1));
    tree.setSelectionRow(1);
    // The Value aspect is expected to return the selected node object itself, not its text.
    assertSame(child, helper.getValue(tree, "Value"));
    assertSame(root, helper.getRibsModel(tree).getRoot());
}

}
