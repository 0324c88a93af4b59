package com.evnevex.swing.helpers;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.plus.RJTreeModel;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A Rib helper for JTree.
 */
public class JTreeHpr extends JComponentHpr {

    /**
     * Initialize instance.
     */
    public void initInstance(Object anObj)
    {
        super.initInstance(anObj);
        JTree tree = (JTree)anObj;
        // One static listener serves every tree, since it finds the tree from the event source.
        tree.addTreeSelectionListener(_treeSelectionListener);
    }
    
    /**
     * Override to return the selected node for "Value".
     */
    public Object getValue(Object anObj, String anAspect)
    {
        JTree tree = (JTree)anObj;
        if(anAspect.equals("Value")) {
            TreePath treePath = tree.getSelectionPath();
            // Returns null when nothing is selected. With several selections, only the first
            // path's node is returned.
            return treePath!=null? treePath.getLastPathComponent() : null;
        }
        return super.getValue(anObj, anAspect);
    }
    
    /**
     * Returns a JTree ribs model by converting default tree model.
     */
    public RJTreeModel getRibsModel(JTree aTree)
    {
        // Replaces a non-RJTreeModel model only once; later calls return the same installed model.
        if(!(aTree.getModel() instanceof RJTreeModel)) aTree.setModel(new RJTreeModel(aTree));
        return (RJTreeModel)aTree.getModel();
    }
    
    /**
     * Fully expands or collapses the tree from its root.
     */
    public void expandAll(JTree aTree, boolean expand) {
        // The root must be a TreeNode or the cast fails. A null root makes the TreePath
        // constructor throw.
        TreeNode root = (TreeNode)aTree.getModel().getRoot();
        expandAll(aTree, new TreePath(root), expand);
    }
    
    /**
     * Helper function for expand-all recursive function.
     */
    private void expandAll(JTree aTree, TreePath parent, boolean expand) {
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        for (int i=0; i<node.getChildCount(); i++) {
            TreeNode n = node.getChildAt(i);
            TreePath path = parent.pathByAddingChild(n);
            expandAll(aTree, path, expand);
        }
        // Children are handled before their parent, so a collapse leaves the whole subtree closed.
        // Recursion depth equals tree depth.
        if (expand) aTree.expandPath(parent);
        else aTree.collapsePath(parent);
    }

    /**
     * XML archival.
     */
    public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
    {
        // Do normal JComponent version and reset name
        RXElement e = super.toXMLSwing(aComponent, anArchiver, anOwner);
        e.setName("jtree");

        // Archive root-visible, editable and root-handles
        JTree tree = (JTree)aComponent;
        // Each flag is written only when it differs from the fallback fromXMLSwing uses.
        if(!tree.isRootVisible()) e.add("root-visible", false);
        if(tree.isEditable()) e.add("editable", true);
        if(tree.getShowsRootHandles()) e.add("root-handles", true);
        return e;
    }

    /**
     * XML unarchival.
     */
    public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
    {
        // Do normal JComponent version
        JComponent component = super.fromXMLSwing(aComponent, anArchiver, anElement, anOwner);
        
        // Unarchive root-visible, editable and root-handles
        JTree tree = (JTree)component;
        // An absent attribute leaves the tree's current setting untouched.
        if(anElement.getAttribute("root-visible")!=null)
            tree.setRootVisible(anElement.getAttributeBoolValue("root-visible",true));
        if(anElement.getAttribute("editable")!=null)
            tree.setEditable(anElement.getAttributeBoolValue("editable",false));
        if(anElement.getAttribute("root-handles")!=null)
            tree.setShowsRootHandles(anElement.getAttributeBoolValue("root-handles",false));
            
        // Return component
        return component;
    }
    
    /** TreeSelectionListener to send SelectedIndex aspect change on tree selection. */
    private static TreeSelectionListener _treeSelectionListener = new TreeSelectionListener() {
        @Override public void valueChanged(TreeSelectionEvent anEvent) {
            JTree tree = (JTree)anEvent.getSource();
            // Sends "SelectedIndex" with the event, while getValue serves the selection under
            // "Value".
            Ribs.getHelper(tree).sendAspectChange(tree, "SelectedIndex", anEvent);
        }};
}
