package com.evnevex.swing.plus;

import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model for Ribs that serves the nodes of a tree's original model.
 */
public class RJTreeModel implements TreeModel {

    // The original model
    TreeModel  _model;

/**
 * Creates a model for the given tree's current model.
 */
public RJTreeModel(JTree aTree)  { _model = aTree.getModel(); }

/** Returns the root. */
public Object getRoot()  { return _model.getRoot(); }

/** Returns the child of a node at an index. */
public Object getChild(Object aParent, int anIndex)  { return _model.getChild(aParent, anIndex); }

/** Returns the number of children of a node. */
public int getChildCount(Object aParent)  { return _model.getChildCount(aParent); }

/** Returns whether a node is a leaf. */
public boolean isLeaf(Object aNode)  { return _model.isLeaf(aNode); }

/** Sets the value of the node at a path. */
public void valueForPathChanged(TreePath aPath, Object aValue)  { _model.valueForPathChanged(aPath, aValue); }

/** Returns the index of a child in a node. */
public int getIndexOfChild(Object aParent, Object aChild)  { return _model.getIndexOfChild(aParent, aChild); }

/** Adds a listener. */
public void addTreeModelListener(TreeModelListener aListener)  { _model.addTreeModelListener(aListener); }

/** Removes a listener. */
public void removeTreeModelListener(TreeModelListener aListener)  { _model.removeTreeModelListener(aListener); }

}
