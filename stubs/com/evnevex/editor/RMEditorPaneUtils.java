/*
 * Stand-in for the report designer's editor pane utilities (see README, "Stand-ins").
 */
package com.evnevex.editor;

/**
 * Stand-in: utilities for editor panes.
 */
public class RMEditorPaneUtils {

/**
 * Sets the main editor pane (the stand-in has no shared inspectors to point at it).
 */
public static void setMainEditorPane(RMEditorPane aPane)  { }

}
