package com.evnevex.swing.plus;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that shows a popup menu when pressed.
 */
public class RJMenuButton extends JButton {

    // The popup menu
    JPopupMenu  _popupMenu;

/**
 * Creates a menu button.
 */
public RJMenuButton()  { super("\u25BE"); addActionListener(e -> getPopupMenu().show(this, 0, getHeight())); }

/**
 * Returns the popup menu.
 */
public JPopupMenu getPopupMenu()
{
    if(_popupMenu==null) { _popupMenu = new JPopupMenu(); _popupMenu.setInvoker(this); }
    return _popupMenu;
}

}
