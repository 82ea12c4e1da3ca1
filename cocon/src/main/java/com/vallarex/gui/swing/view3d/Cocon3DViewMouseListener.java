/*
 * Turns mouse events on the 3D view into picking and selection. A right click picks the nearest
 * unclipped, in-front shape under the cursor and opens a context menu for it. In SELECT mode, a
 * left press starts a rubber-band rectangle, and dragging resizes it. On release, a large enough
 * rectangle selects, or with Ctrl deselects, the visible objects inside it in each application
 * model node; otherwise a point pick replaces the selection across all nodes. The wasDragged flag
 * is shared between drag and release, so that releasing after a navigation drag selects nothing.
 */
package com.vallarex.gui.swing.view3d;

import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.util.j3d.ConvexPickZone;
import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.javax.media.j3d.PickInfo;
import com.welvorix.javax.media.j3d.Transform3D;
import com.welvorix.javax.vecmath.Point3d;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.gui.fx.project.ProjectPaneController;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class Cocon3DViewMouseListener extends MouseAdapter {

	private Ifc3DViewJ3D ifc3DViewJ3D;

	private JFrame mainJFrame;

	/**
	 * Set by every drag event and cleared on each left release, so mouseReleased can tell a
	 * navigation drag from a plain click.
	 */
	private boolean wasDragged = false;

	private ProjectPaneController projectPaneController;

	public Cocon3DViewMouseListener(ProjectPaneController projectPaneController, Ifc3DViewJ3D ifc3DViewJ3D, JFrame mainJFrame) {
		super();
		this.ifc3DViewJ3D = ifc3DViewJ3D;
		this.projectPaneController = projectPaneController;
		this.mainJFrame = mainJFrame;
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {

		if (SwingUtilities.isRightMouseButton(e)) {
			CadObject pickedObject = null;
			ifc3DViewJ3D.pickCanvas.setShapeLocation(e);
			// The loop keeps the first sorted hit whose intersection point passes both the clip
			// test and the in-front test, then stops.
			final PickInfo result[] = ifc3DViewJ3D.pickCanvas.pickAllSorted();
			if (result != null) {
				for (int n = 0; n < result.length; n++) {
					final PickInfo thisResult = result[n];
					final Transform3D t3d = thisResult.getLocalToVWorld();
					final Point3d ip = thisResult.getClosestIntersectionPoint();
					if (ip != null) {
						// The intersection point comes in the shape's local coordinates, so it is
						// moved into virtual-world coordinates before isClipped and isInfront test
						// it.
						t3d.transform(ip);
						if (!ifc3DViewJ3D.isClipped(ip) && ifc3DViewJ3D.isInfront(ip)) {
							pickedObject = (CadObject) thisResult.getNode().getUserData();
							break;
						}
					}
				}
			}
			final int x = e.getPoint().x;
			final int y = e.getPoint().y;

			// The menu is built and shown even when nothing passed the tests, in which case
			// pickedObject is still null.
			final JPopupMenu popupMenu = new Cocon3DViewContextMenu(ifc3DViewJ3D, pickedObject, x, y);
			popupMenu.show(ifc3DViewJ3D, x, y);
			popupMenu.repaint();
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
		if (Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.SELECT
				&& SwingUtilities.isLeftMouseButton(e)) {
			final int x = e.getX();
			final int y = e.getY();
			// Starts a zero-size rubber-band rectangle at the press point; drag events then grow
			// it through resizeRubberRect.
			ifc3DViewJ3D.setCurrentRect(x, y, 0, 0);
			ifc3DViewJ3D.updateDrawableRect(ifc3DViewJ3D.getWidth(), ifc3DViewJ3D.getHeight());
			ifc3DViewJ3D.repaint();

		} else if (Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.SELECT
				&& SwingUtilities.isRightMouseButton(e)) {
			// A right press in SELECT mode clears the selection in every view before mouseClicked
			// picks an object and opens the menu.
			Kernel.getViewController().setAllObjectsSelected(false);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent
	 * )
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {
		System.out.println("[DEBUG] mouseDragged NavigationMode=" + Kernel.getViewController().getNavigationMode());
		if (Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.SELECT
				&& SwingUtilities.isLeftMouseButton(e)) {
			ifc3DViewJ3D.resizeRubberRect(e);
		}
		// keep wasDragged = true as long as the mouse is dragged.
		wasDragged = true;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			// A left drag outside SELECT mode is a navigation gesture, so the release only resets
			// the flag and returns without picking.
			if (Kernel.getViewController().getNavigationMode() != ViewController.NavigationMode.SELECT && wasDragged == true) {
				wasDragged = false;
				return;
			}
			wasDragged = false;
			if (Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.SELECT) {
				// A last resize so that the rectangle reaches the release point before it is read.
				ifc3DViewJ3D.resizeRubberRect(e);
			}
			final Rectangle rectToDraw = ifc3DViewJ3D.getRectToDraw();
			// Only a rectangle wider or taller than 8 pixels enters this branch, and the inner
			// test needs both sides to be at least 8. For example, 20×3 enters here but does
			// nothing, while 5×5 falls through to the point pick.
			if (rectToDraw != null && (rectToDraw.width > 8 || rectToDraw.height > 8)) {
				if (rectToDraw.width >= 8 && rectToDraw.height >= 8) {
					final Point3d eyePosn = new Point3d();
					final Transform3D trans = new Transform3D();

					ifc3DViewJ3D.getCenterEyeInImagePlate(eyePosn);
					ifc3DViewJ3D.getImagePlateToVworld(trans);
					trans.transform(eyePosn);

					// The pick frustum runs through the rectangle corners (x, y) and (x+width,
					// y+height) in view pixels.
					final ConvexPickZone convexPickZone = new ConvexPickZone(ifc3DViewJ3D.getFrustrum(rectToDraw.x, rectToDraw.y, rectToDraw.x + rectToDraw.width, rectToDraw.y + rectToDraw.height));

					final List<ApplicationModelNode> nodes = Kernel.getApplicationModelRoot().getNodes();
					/*
					 * we check in nodes if modelé cad objects are located to convex
					 * pick zone or not
					 */
					for (final ApplicationModelNode node : nodes) {
						// A fresh set for each node, so each selection model gets only the IFC
						// objects of its own CAD objects.
						final Set<ClassInterface> objectsToSelect = new HashSet<ClassInterface>();
						for (final CadObject currentCadObject : node.getCadObjectModel().getCadObjects()) {
							if (node.getVisibilityModel().isVisible(currentCadObject)) {
								// Only a result of 0 counts as inside the zone, and hidden objects
								// are never tested.
								if (((CadObjectJ3D) currentCadObject).isLocatedTo(convexPickZone) == 0) {
									// if object is located to convex pick zone.
									// we store the ifc object associated to the
									// cad object into a set
									final ClassInterface ifcClass = currentCadObject.getIfcObject();
									if (ifcClass != null) {
										objectsToSelect.add(ifcClass);
									}
								}

							}
						}
						/*
						 * we select the collected objects, or deselect them when
						 * Ctrl is held down
						 */
						if (e.isControlDown()) {
							// With Ctrl held, the same set is removed from this node's selection
							// instead of added to it; an empty set is still passed on.
							node.getSelectionModel().deselect(null, objectsToSelect);
						} else {
							node.getSelectionModel().select(null, objectsToSelect);
						}
					}
				}
			} else {
				ifc3DViewJ3D.pickCanvas.setShapeLocation(e);
				final PickInfo result[] = ifc3DViewJ3D.pickCanvas.pickAllSorted();
				if (result != null) {
					for (int n = 0; n < result.length; n++) {
						final PickInfo thisResult = result[n];
						final Transform3D t3d = thisResult.getLocalToVWorld();
						final Point3d ip = thisResult.getClosestIntersectionPoint();
						if (ip != null) {
							t3d.transform(ip);
							if (!ifc3DViewJ3D.isClipped(ip) && ifc3DViewJ3D.isInfront(ip)) {

								// The loop stops at the first passing hit even when its user data
								// is not a CadObject, in which case nothing is selected.
								final Object pickedObject = ((thisResult).getNode()).getUserData();
								if (pickedObject instanceof CadObject) {
									selectSingleObject((CadObject) pickedObject);
								}
								break;
							}
						}
					}
				}
			}

			// Clears the rubber band after every left release that gets past the early return.
			ifc3DViewJ3D.resetCurrentRect();
		}
	}

	/**
	 * Replaces the selection in every node: each node is cleared first, and only nodes whose CAD
	 * model holds the object then select its IFC object. A null argument returns before anything
	 * is cleared.
	 */
	public void selectSingleObject(final CadObject cadObject) {
		if (cadObject == null) {
			return;
		}

		final List<ApplicationModelNode> nodes = Kernel.getApplicationModelRoot().getNodes();

		/* on fait la sélection dans toutes les vues */
		for (final ApplicationModelNode node : nodes) {
			/* a modifier pour itérer sur les modèles IFC */
			final SelectionModel selectionModel = node.getSelectionModel();
			/* désélection préalable de tous les objets pour la vue courante */
			selectionModel.clearSelection(projectPaneController, ClassInterface.class);
			/* si la vue contient l'objet ajout à la sélection */
			if (node.getCadObjectModel().containsCadObject(cadObject)) {
				selectionModel.select(null, cadObject.getIfcObject());
			}
		}
	}

}
