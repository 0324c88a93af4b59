package com.evnevex.databox;

import com.evnevex.base.RMStringUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.shape.RMDocument;
import com.evnevex.viewer.RMViewer;
import com.evnevex.viewer.RMViewerPane;

/**
 * A ViewerPane subclass for RMDataBoxTable display.
 */
public class RMDBViewerPane extends RMViewerPane {

	/**
	 * Creates a new RMDBViewerPane for given RMDataBoxTableResource.
	 */
	public RMDBViewerPane(RMDataBoxTableResource aResource)
	{
		super(aResource);
		// The viewer is configured only after the super constructor has run. getViewer() can cast
		// to RMDBViewer because createViewer is overridden to build one.
		getViewer().setZoomMode(RMViewer.ZoomMode.ZoomAsNeeded);
	}

	/**
	 * Returns the viewer.
	 */
	public RMDBViewer getViewer()
	{
		return (RMDBViewer) super.getViewer();
	}

	/**
	 * Returns the RMDataBox.
	 */
	public RMDataBox getDataBox()
	{
		return getTableResource().getDataBox();
	}

	/**
	 * Returns the data box table.
	 */
	public RMDataBoxTable getDataBoxTable()
	{
		return getTableResource().getTable();
	}

	/**
	 * Returns the table resource.
	 */
	public RMDataBoxTableResource getTableResource()
	{
		// The resource is whatever the viewer currently shows. After a dbox: link click replaces
		// the source, the table and data box getters follow the new resource.
		return (RMDataBoxTableResource) getViewer().getSource();
	}

	/**
	 * Sets the given string as table filter and regenerates the document.
	 */
	public void search(String aString)
	{
		getDataBoxTable().setFilter(aString);
		// Pass the stored template, not the generated report, so that the new filter is applied
		// when the report is generated again.
		setDocument(getViewer().getOriginalDocument());
	}

	/**
	 * Override to return DBViewer.
	 */
	public RMViewer createViewer()  { return new RMDBViewer(); }

	/**
	 * A Viewer subclass with DataBox bindings.
	 */
	public class RMDBViewer extends RMViewer {
		
		RMDocument _originalDocument;
		
		/** Tell source it needs to reload. */
		public void reloadSource()
		{
			// Table and resource are refreshed before the inherited reload runs, so the reload
			// sees the refreshed data.
			RMDBViewerPane.this.getDataBoxTable().refresh();
			RMDBViewerPane.this.getTableResource().refresh();
			super.reloadSource();
		}

		/**
		 * Resets the document, but first transfers DBox bindings.
		 */
		public void setDocument(RMDocument aDocument)
		{
			// Keep the ungenerated template so that search() can generate it again later.
			_originalDocument = aDocument;
			RMDocument report = aDocument.generateReport();
			super.setDocument(report);
			
			// A binder named after the table is swapped for the table's live row binder. Nothing
			// is added when the generated document has no such binder.
			RMBinder binder = getDocument().getBinder(RMDBViewerPane.this.getDataBoxTable().getName());
			if (binder != null) {
				removeBinder(binder);
				addBinder(RMDBViewerPane.this.getDataBoxTable().getRowBinder());
			}
			
			binder = getDocument().getBinder("QueryBinder");
			if (binder != null) {
				removeBinder(binder);
				addBinder(RMDBViewerPane.this.getDataBoxTable().getQueryBinder());
			}
		}

		/**
		 * Returns the original document.
		 */
		public RMDocument getOriginalDocument()  { return _originalDocument; }

		/**
		 * Perform action method for EvneVex document URLs.
		 */
		public void performActionURLClick(String aURL)
		{
			// If URL is dbox protocol, see if relative path and manipulate to view proper resource
			if (aURL.startsWith("dbox:")) {

				// Strip scheme
				String url = aURL.substring("dbox:".length());

				// Strip path
				String filename = RMStringUtils.getPathFileName(url);
				String path = RMStringUtils.delete(url, filename);

				// Get table based on path
				RMDataBoxTable table = path.length() > 0 ? RMDBViewerPane.this.getDataBox().getTable(RMStringUtils.delete(path, "/")) : RMDBViewerPane.this.getDataBoxTable();

				// Get resource for filename
				RMDataBoxTableResource resource = table.getResource(filename);

				// Set resource as source
				setSource(resource);
			}

			// Do normal version
			else super.performActionURLClick(aURL);
		}
	}
}
