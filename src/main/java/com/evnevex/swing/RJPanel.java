package com.evnevex.swing;

import com.evnevex.base.RMUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.swing.plus.RJMenuButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A panel with binders, named widgets, button groups and a window to show it in.
 */
public class RJPanel extends JPanel {

    // The binders
    List <RMBinder>  _binders = new ArrayList();

    // The button groups
    Map <String,ButtonGroup>  _groups = new HashMap();

    // The window, whether it is modal and its menu bar
    Window  _window;
    boolean  _modal;
    JMenuBar  _menuBar;

/**
 * Creates a panel.
 */
public RJPanel()  { }

/**
 * Creates a panel with the given layout.
 */
public RJPanel(LayoutManager aLayout)  { super(aLayout); }

/**
 * Adds a binder: the bindings that name it are added to it, and it is refreshed.
 */
public void addBinder(RMBinder aBinder)
{
    _binders.add(aBinder);
    Ribs.resolveBindings(this, null);
    aBinder.refresh();
}

/**
 * Removes a binder.
 */
public void removeBinder(RMBinder aBinder)  { _binders.remove(aBinder); }

/**
 * Returns the binders.
 */
public List <RMBinder> getBinders()  { return _binders; }

/**
 * Returns the binder with the given name (or a binder's child binder with that name).
 */
public RMBinder getBinder(String aName)
{
    for(RMBinder binder : _binders) if(binder.getBinder(aName)!=null) return binder.getBinder(aName);
    return null;
}

/**
 * Sets the owner that receives the actions of this panel's widgets.
 */
public void setOwner(Object anOwner)  { Ribs.getHelper(this).setOwner(this, anOwner); Ribs.setPanel(anOwner, this); }

/**
 * Returns whether the given object is a widget with the given name.
 */
public boolean equals(Object anObj, String aName)  { return anObj instanceof Component && aName.equals(((Component)anObj).getName()); }

/**
 * Returns the widget with the given name in this panel.
 */
public JComponent get(String aName)  { return get(this, aName); }

/**
 * Returns the widget with the given name in the given container.
 */
static JComponent get(Container aParent, String aName)
{
    for(Component child : aParent.getComponents()) {
        if(aName.equals(child.getName()) && child instanceof JComponent) return (JComponent)child;
        Container container = child instanceof RJMenuButton? ((RJMenuButton)child).getPopupMenu() : (Container)child;
        JComponent comp = get(container, aName); if(comp!=null) return comp;
    }
    return null;
}

/**
 * Returns the widget with the given name.
 */
public JComponent getComponent(String aName)  { return get(aName); }

/**
 * Returns the button with the given name.
 */
public AbstractButton getButton(String aName)  { return (AbstractButton)get(aName); }

/**
 * Returns the combo box with the given name.
 */
public JComboBox getComboBox(String aName)  { return (JComboBox)get(aName); }

/**
 * Returns the panel with the given name.
 */
public RJPanel getPanel(String aName)  { return (RJPanel)get(aName); }

/**
 * Returns the text field with the given name.
 */
public JTextField getTextField(String aName)  { return (JTextField)get(aName); }

/**
 * Returns the button group with the given name (created if needed).
 */
public ButtonGroup getButtonGroup(String aName)
{
    ButtonGroup group = _groups.get(aName); if(group==null) _groups.put(aName, group = new ButtonGroup());
    return group;
}

/**
 * Sets the value of the widget with the given name.
 */
public void setValue(String aName, Object aValue)  { JComponent comp = get(aName); Ribs.getHelper(comp).setValue(comp, "Value", aValue); }

/**
 * Returns the value of a widget as a string.
 */
public String getStringValue(Object aWidget)
{
    Object value = Ribs.getHelper(aWidget).getValue(aWidget, "Value");
    return value!=null? value.toString() : null;
}

/**
 * Returns the value of a widget as an int.
 */
public int getIntValue(Object aWidget)  { return RMUtils.intValue(Ribs.getHelper(aWidget).getValue(aWidget, "Value")); }

/**
 * Returns the window that shows this panel.
 */
public Window getWindow()  { return _window!=null? _window : SwingUtilities.getWindowAncestor(this); }

/**
 * Sets whether the window is modal.
 */
public void setWindowModal(boolean aValue)  { _modal = aValue; }

/**
 * Returns the window menu bar.
 */
public JMenuBar getWindowMenuBar()  { return _menuBar; }

/**
 * Sets the window menu bar.
 */
public void setWindowMenuBar(JMenuBar aMenuBar)
{
    _menuBar = aMenuBar;
    if(_window instanceof JFrame) { ((JFrame)_window).setJMenuBar(aMenuBar); _window.validate(); }
}

/**
 * Shows or hides this panel in its window (a modal dialog after setWindowModal(true), else a frame).
 */
public void setWindowVisible(boolean aValue)
{
    // Create window
    if(aValue && _window==null) { String title = (String)getClientProperty("RibsTitle");
        if(_modal) { JDialog dialog = new JDialog((JFrame)null, title, true); dialog.setContentPane(this);
            dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE); _window = dialog; }
        else { JFrame frame = new JFrame(title); frame.setContentPane(this); frame.setJMenuBar(_menuBar);
            frame.setDefaultCloseOperation(RMUtils.isApp? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE); _window = frame; }
        _window.pack(); _window.setLocationRelativeTo(null);
    }

    // Show or hide
    if(_window!=null) _window.setVisible(aValue);
}

}
