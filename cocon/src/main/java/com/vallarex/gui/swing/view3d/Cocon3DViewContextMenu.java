/*
 * Builds and runs the right-click popup menu of the 3D view: it lets the user select, deselect,
 * show, hide, make transparent or opaque, and zoom to parts of the loaded models, and it also
 * changes the camera, grid, origin, background and snapshot. The constructor records the state the
 * menu depends on once: the picked object, whether anything is selected, and the storey that holds
 * the picked object. init then builds submenus whose items carry string action commands.
 * actionPerformed sends each command to a helper that works on the application model nodes from
 * Kernel, on the view controller or on the 3D view. The picked object is colorized blue while the
 * popup exists and colorized with null when the popup hides.
 */
package com.vallarex.gui.swing.view3d;

import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.javax.media.j3d.Group;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.xfc.Xfc;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Cocon3DViewContextMenu extends JPopupMenu implements ActionListener, PopupMenuListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Action commands, one per menu item; actionPerformed compares the event's command with these
	 * constants to pick the handler.
	 */
	private static final String SELECT_THIS = "SELECT_THIS";
	private static final String SELECT_OTHERS = "SELECT_OTHERS";
	private static final String SELECT_ALL = "SELECT_ALL";
	private static final String SELECT_TYPE = "SELECT_TYPE";
	private static final String SELECT_STOREY = "SELECT_STOREY";
	/**
	 * Model commands end in '#' so that a node index can be appended: SELECT_MODEL + 2 gives
	 * "SELECT_MODEL#2", and selectModel splits on '#' to get back node 2. Each MODEL prefix
	 * differs from the others, so startsWith matches exactly one family.
	 */
	private static final String SELECT_MODEL = "SELECT_MODEL#";
	
	private static final String DESELECT_THIS = "DESELECT_THIS";
	private static final String DESELECT_OTHERS = "DESELECT_OTHERS";
	private static final String DESELECT_TYPE = "DESELECT_TYPE";
	private static final String DESELECT_STOREY = "DESELECT_STOREY";
	private static final String DESELECT_MODEL = "DESELECT_MODEL#";
	
	private static final String CLEAR_SELECTION = "CLEAR_SELECTION";
	private static final String INVERT_SELECTION = "INVERT_SELECTION";
	
	private static final String SHOW_ALL = "SHOW_ALL";
	private static final String SHOW_SELECTED = "SHOW_SELECTED";
	private static final String SHOW_TYPE = "SHOW_TYPE";
	private static final String SHOW_STOREY = "SHOW_STOREY";
	private static final String SHOW_MODEL = "SHOW_MODEL#";
	
	private static final String HIDE_THIS = "HIDE_THIS";
	private static final String HIDE_OTHERS = "HIDE_OTHERS";
	private static final String HIDE_ALL = "HIDE_ALL";
	private static final String HIDE_SELECTED = "HIDE_SELECTED";
	private static final String HIDE_TYPE = "HIDE_TYPE";
	private static final String HIDE_STOREY = "HIDE_STOREY";
	private static final String HIDE_MODEL = "HIDE_MODEL#";
	
	private static final String TRANSPARENT_THIS = "TRANSPARENT_THIS";
	private static final String TRANSPARENT_OTHERS = "TRANSPARENT_OTHERS";
	private static final String TRANSPARENT_ALL = "TRANSPARENT_ALL";
	private static final String TRANSPARENT_SELECTED = "TRANSPARENT_SELECTED";
	private static final String TRANSPARENT_TYPE = "TRANSPARENT_TYPE";
	private static final String TRANSPARENT_STOREY = "TRANSPARENT_STOREY";
	private static final String TRANSPARENT_MODEL = "TRANSPARENT_MODEL#";
	
	private static final String OPAQUE_THIS = "OPAQUE_THIS";
	private static final String OPAQUE_OTHERS = "OPAQUE_OTHERS";
	private static final String OPAQUE_ALL = "OPAQUE_ALL";
	private static final String OPAQUE_SELECTED = "OPAQUE_SELECTED";
	private static final String OPAQUE_TYPE = "OPAQUE_TYPE";
	private static final String OPAQUE_STOREY = "OPAQUE_STOREY";
	private static final String OPAQUE_MODEL = "OPAQUE_MODEL#";
	
	private static final String ZOOM_TO_FIT_THIS = "ZOOM_TO_FIT_THIS";
	private static final String ZOOM_TO_FIT_ALL = "ZOOM_TO_FIT_ALL";
	private static final String ZOOM_TO_FIT_SELECTED = "ZOOM_TO_FIT_SELECTED";

	private static final String VIEW_FRONT = "VIEW_FRONT";
	private static final String VIEW_LEFT = "VIEW_LEFT";
	private static final String VIEW_REAR ="VIEW_REAR";
	private static final String VIEW_RIGHT = "VIEW_RIGHT";
	private static final String VIEW_FRONTLEFT = "VIEW_FRONTLEFT";
	private static final String VIEW_FRONTRIGHT = "VIEW_FRONTRIGHT";
	private static final String VIEW_REARLEFT = "VIEW_REARLEFT";
	private static final String VIEW_REARRIGHT = "VIEW_REARRIGHT";
	private static final String VIEW_TOP = "VIEW_TOP";
	private static final String VIEW_BOTTOM = "VIEW_BOTTOM";
	private static final String VIEW_INITIAL = "VIEW_INITIAL";
	
	private static final String ORIGIN = "ORIGIN";
	private static final String GRID = "GRID";
	private static final String BACK_GROUND_COLOR_PICKER = "BACK_GROUND_COLOR_PICKER";
	private static final String SAVE_3D_SNAPSHOOT = "SAVE_3D_SNAPSHOOT";

	/**
	 * 3D view the menu was opened on; used for zooming, background colour, snapshots and the width
	 * of the padding item.
	 */
	private Ifc3DViewJ3D ifc3DViewJ3D;
	/**
	 * Object under the mouse when the menu opened, or null when empty space was clicked; a null
	 * here removes every "this", "others" and type item from the submenus.
	 */
	private CadObject  pickedObject;
	/**
	 * Nearest IfcBuildingStorey above the picked object, found once in the constructor; null hides
	 * all storey items.
	 */
	private IfcBuildingStorey storey;
	/**
	 * True when any model node had at least one selected CadObject when the menu was built; it is
	 * not refreshed afterwards.
	 */
	private boolean areObjectsSelected;
	/**
	 * Mouse x position in view coordinates; init uses it to work out how much room lies to the
	 * right of the popup.
	 */
	int mouseX;
	int mouseY;
	
	public Cocon3DViewContextMenu(Ifc3DViewJ3D ifc3DViewJ3D, CadObject pickedObject, int mouseX, int mouseY) {
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.ifc3DViewJ3D = ifc3DViewJ3D;
		this.pickedObject = pickedObject;
		// areObjectsSelected and storey must be set before init, because init reads both to decide
		// which items to add.
		this.areObjectsSelected = checkSelection();
		this.storey = findStorey();
		init();
		// Highlights the picked object for as long as the popup is open;
		// popupMenuWillBecomeInvisible undoes this.
		if (this.pickedObject != null) this.pickedObject.colorize(Color.BLUE);
		this.addPopupMenuListener(this);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Calls colorize with null on the same object that the constructor tinted blue, so the
		// highlight ends however the popup closes.
		if (pickedObject != null) pickedObject.colorize(null);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
	
	/**
	 * Looks through every model node and stops at the first one whose selection model holds a
	 * CadObject; returns false when no node has one or when there are no nodes.
	 */
	private boolean checkSelection() {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> selectedCadObjects = applicationModelNode.getSelectionModel().getSelectedObjects(CadObject.class);
			if (selectedCadObjects.size() > 0) return true;
		}
		return false;
	}
	
	/**
	 * Items that act on model content are built only when at least one model node exists. With no
	 * models the popup shows just the view submenu, the grid and origin toggles, the background
	 * picker and the snapshot item.
	 */
	private void init() {
		int numberOfModels = Kernel.getApplicationModelRoot().getNodeCount();
		if (numberOfModels > 0) {
			initSelectMenu();
			initDeselectMenu();
			// Clear and invert are offered only when something was selected at construction time.
			if (areObjectsSelected) {
				add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.clearSelection"), CLEAR_SELECTION));
				add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.invertSelection"), INVERT_SELECTION));
			}
			add(new JSeparator());
			
			initShowMenu();
			initHideMenu();
			add(new JSeparator());			
			
			initTransparentMenu();
			initOpaqueMenu();
			add(new JSeparator());
						
			initZoomToFitMenu();
		}
		
		initViewMenu();
		add(new JSeparator());
		// Each checkbox starts from the view controller's current state, so it matches the grid
		// and origin flags when the menu opens.
		add(createCheckboxMenuItem(CoconResources.getString("Cocon3DViewContextMenu.grid"), GRID, Kernel.getViewController().isGridEnabled()));
		add(createCheckboxMenuItem(CoconResources.getString("Cocon3DViewContextMenu.origin"), ORIGIN, Kernel.getViewController().isOriginEnabled()));
		add(new JSeparator());
		add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.backGroundColorPicker"), BACK_GROUND_COLOR_PICKER));
		add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.save3dSnapShoot"), SAVE_3D_SNAPSHOOT));

		// blank item that widens the popup according to the space right of the mouse position
		int dimX = ifc3DViewJ3D.getWidth();
		// Padding length: with a view 800 wide, mouseX 300 and ten spaces measuring 40 pixels,
		// (800 - 300) / 40 = 12 (integer division), and 12 * 10 + 15 = 135 spaces.
		int WidthOf10SpaceCharacters = getFontMetrics(getFont()).stringWidth("          ");
		int nbSpaceCharacterToWrite = ((dimX - mouseX) / WidthOf10SpaceCharacters) * 10 + 15;
		// The string starts with one space and the loop adds count - 1 more, so its length equals
		// nbSpaceCharacterToWrite (135 in the example).
		String longFakeString = " ";
		
		for (int i= 0; i <nbSpaceCharacterToWrite-1; i++) {
			longFakeString += " ";
		}
		
		// The padding item gets no action listener, so clicking it triggers nothing in this menu.
		JMenuItem fakeMenuItem = new JMenuItem(longFakeString);
		
		add(fakeMenuItem);
	}
	
	/**
	 * Every plain item built here sends its action command to this menu's actionPerformed.
	 */
	private JMenuItem createMenuItem(String title, String actionCommand) {
		JMenuItem menuItem = new JMenuItem(title);
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(this);
        return menuItem;
	}
	
	/**
	 * Same as createMenuItem, but the initial check state comes from the caller; the handler reads
	 * the controller's state, not the checkbox, when it toggles.
	 */
	private JMenuItem createCheckboxMenuItem(String title, String actionCommand, boolean isSelected) {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(title);
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(this);
        menuItem.setSelected(isSelected);
        return menuItem;
	}
	
	/**
	 * Gives the IFC class name of the picked object for the type labels, or "???" when there is no
	 * picked object or it has no IFC object.
	 */
	private String getPicketObjectsClassName() {
		if (pickedObject == null) return "???";
		ClassInterface ifcObject  = pickedObject.getIfcObject();
		if (ifcObject == null) return "???";
		return ifcObject.getClassName();
	}
	
	/**
	 * Walks up the parent chain with Xfc.findParent until it reaches an IfcBuildingStorey. It
	 * returns null when nothing was picked, when the IFC object is not an IfcObjectDefinition, or
	 * when the chain ends in null before a storey is found.
	 */
	private IfcBuildingStorey findStorey() {
		if (pickedObject == null) return null;
		ClassInterface ifcObject = pickedObject.getIfcObject();
		if (!(ifcObject instanceof IfcObjectDefinition)) return null;
		IfcObjectDefinition parent = (IfcObjectDefinition) ifcObject;
		do {
			// The null check comes before each findParent call, so a chain that runs out
			// (findParent returning null) ends here with null on the next pass.
			if (parent == null) return null;
			parent = Xfc.findParent(parent);
		} while (!(parent instanceof IfcBuildingStorey));
		return (IfcBuildingStorey)parent;
	}
	
	/**
	 * Builds a label such as "Level 1 (#42)" from the name and STEP line number. When the name is
	 * null or blank after trimming, the class name is used instead, for example "IfcBuildingStorey
	 * (#42)".
	 */
	private String getDisplayName(IfcRoot ifcRoot) {
		String s;
		if (ifcRoot.getName() == null || ifcRoot.getName().getDecodedValue().trim().equals("")) {
			s = ifcRoot.getClassName() + " (#" + ifcRoot.getStepLineNumber() + ")";
		} else {
			s = ifcRoot.getName().getDecodedValue() + " (#" + ifcRoot.getStepLineNumber() + ")";
		}
		return s;
	}
	
	/**
	 * The select submenu holds "this" (only if the picked object is not already selected), others,
	 * all, the picked object's type, the storey if found, and then one item per model node.
	 */
	private void initSelectMenu() {
		JMenu selectMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.select"));
		add(selectMenu);
		if (pickedObject != null) {
			if (!pickedObject.isSelected()) selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), SELECT_THIS));
			selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others"), SELECT_OTHERS));
		}
		selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), SELECT_ALL));
		if (pickedObject != null) {
			selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", SELECT_TYPE));
		}
		if (storey != null) {
			selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + getDisplayName(storey), SELECT_STOREY));
		}
		selectMenu.add(new JSeparator());
		// Each model item appends the node index i to SELECT_MODEL; that index must still match
		// the node position when the command is handled.
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			selectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + applicationModelNode.getModelName(), SELECT_MODEL + i));
		}
	}
	
	/**
	 * The deselect submenu mirrors the select submenu. "this" appears only when the picked object
	 * is selected, and the storey item also needs something to be selected. All picked-object
	 * items sit inside the null check.
	 */
	private void initDeselectMenu() {
		JMenu deselectMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.unselect"));
		add(deselectMenu);
		if (pickedObject != null) {
			if (pickedObject.isSelected()) deselectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), DESELECT_THIS));
			deselectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others"), DESELECT_OTHERS));
			deselectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", DESELECT_TYPE));
			if (areObjectsSelected && storey != null) {
				deselectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + " " + getDisplayName(storey), DESELECT_STOREY));
			}
			deselectMenu.add(new JSeparator());
		}
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			deselectMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + applicationModelNode.getModelName(), DESELECT_MODEL + i));
		}
	}
	
	/**
	 * The show submenu has all, type (needs a picked object), selected (needs a selection), storey
	 * (needs a storey) and one item per model node.
	 */
	private void initShowMenu() {
		JMenu showMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.show"));
		add(showMenu);
		showMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), SHOW_ALL));
		if (pickedObject != null) {
			showMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", SHOW_TYPE));
		}
		if (areObjectsSelected) showMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.selected"), SHOW_SELECTED));
		if (storey != null) {
			showMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + getDisplayName(storey), SHOW_STOREY));
		}
		showMenu.add(new JSeparator());
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			showMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + " " + applicationModelNode.getModelName(), SHOW_MODEL + i));
		}
	}
	
	/**
	 * The hide submenu has this and others (need a picked object), all, type, selected, storey and
	 * one item per model node, using the same conditions as the show submenu.
	 */
	private void initHideMenu() {
		JMenu hideMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.hide"));
		add(hideMenu);
		if (pickedObject != null) {
			hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), HIDE_THIS));
			hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others"), HIDE_OTHERS));
		}
		hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), HIDE_ALL));
		if (pickedObject != null) {
			hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", HIDE_TYPE));
		}
		if (areObjectsSelected) hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.selected"), HIDE_SELECTED));
		if (storey != null) {
			hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + " " + getDisplayName(storey), HIDE_STOREY));
		}
		hideMenu.add(new JSeparator());
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			hideMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + " " + applicationModelNode.getModelName(), HIDE_MODEL + i));
		}
	}	

	/**
	 * "this" and "others" are offered here only when the picked object is currently opaque;
	 * initOpaqueMenu offers them only when it is transparent, so each pair appears in exactly one
	 * of the two submenus.
	 */
	private void initTransparentMenu() {
		JMenu transparentMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.setTransparent"));
		add(transparentMenu);
		if (pickedObject != null) {
			boolean alpha = isPickedObjectTransparent();
		
			if (!alpha) {
				transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), TRANSPARENT_THIS));
				transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others"), TRANSPARENT_OTHERS));
			}			
		}
		transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), TRANSPARENT_ALL));
		if (pickedObject != null) {
			transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", TRANSPARENT_TYPE));
		}
		if (areObjectsSelected) {
			transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.selected"), TRANSPARENT_SELECTED));
		}
		if (storey != null) {
			transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + " " + getDisplayName(storey), TRANSPARENT_STOREY));
		}
		transparentMenu.add(new JSeparator());
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			transparentMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + " " + applicationModelNode.getModelName(), TRANSPARENT_MODEL + i));
		}
	}
	
	/**
	 * Asks the visibility model of the first node that contains the picked object whether it is
	 * transparent; returns false when no node contains it.
	 */
	private boolean isPickedObjectTransparent() {
		boolean alpha = false;
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if (!applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) continue;
			alpha = applicationModelNode.getVisibilityModel().isTransparent(pickedObject);
			break;
		}
		return alpha;
	}
	
	/**
	 * The opaque submenu uses the same layout and conditions as the transparent submenu, except
	 * that "this" and "others" require the picked object to be transparent.
	 */
	private void initOpaqueMenu() {
		JMenu opaqueMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.setOpaque"));
		add(opaqueMenu);
		if (pickedObject != null) {
			boolean alpha = isPickedObjectTransparent();
		
			if (alpha) {
				opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), OPAQUE_THIS));
				opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.others"), OPAQUE_OTHERS));
			}			
		}
		opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), OPAQUE_ALL));
		if (pickedObject != null) {
			opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all") + " " + CoconResources.getPluralForIfcClass(getPicketObjectsClassName()) + " ", OPAQUE_TYPE));
		}
		if (areObjectsSelected) {
			opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.selected"), OPAQUE_SELECTED));
		}
		if (storey != null) {
			opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.storey") + " " + getDisplayName(storey), OPAQUE_STOREY));
		}
		opaqueMenu.add(new JSeparator());
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); i++) {
			ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(i);
			opaqueMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.model") + " " + applicationModelNode.getModelName(), OPAQUE_MODEL + i));
		}		
	}

	/**
	 * Zoom to fit offers this (needs a picked object), all, and selected (needs a selection).
	 */
	private void initZoomToFitMenu() {
		JMenu menu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.zoomToFitIn"));
		add(menu);
		if (pickedObject != null) {
			menu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.this"), ZOOM_TO_FIT_THIS));
		}
		menu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.all"), ZOOM_TO_FIT_ALL));
		if (areObjectsSelected) {
			menu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.selected"), ZOOM_TO_FIT_SELECTED));
		}		
	}
	
	/**
	 * The view submenu is always built, even with no models loaded; each item maps to a standard
	 * camera direction in actionPerformed.
	 */
	private void initViewMenu() {		
		JMenu viewMenu = new JMenu(CoconResources.getString("Cocon3DViewContextMenu.view"));
		add(viewMenu);
		
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.front"), VIEW_FRONT));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.left"), VIEW_LEFT));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.back"), VIEW_REAR));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.right"), VIEW_RIGHT));
		viewMenu.add(new JPopupMenu.Separator());
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.frontRight"), VIEW_FRONTRIGHT));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.frontLeft"), VIEW_FRONTLEFT));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.backLeft"), VIEW_REARLEFT));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.backRight"), VIEW_REARRIGHT));
		viewMenu.add(new JPopupMenu.Separator());
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.top"), VIEW_TOP));
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.bottom"), VIEW_BOTTOM));
		viewMenu.add(new JPopupMenu.Separator());
		viewMenu.add(createMenuItem(CoconResources.getString("Cocon3DViewContextMenu.initialView"), VIEW_INITIAL));
	}

	/**
	 * Commands are compared with ==, so a branch matches only when the event carries the same
	 * String instance as the constant; items built by createMenuItem pass the constants
	 * themselves. Model commands are built by concatenation, so they are matched with startsWith
	 * on their prefix instead.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		
		if (actionCommand == SELECT_THIS) {
			selectThis(true);
		} else if (actionCommand == SELECT_OTHERS) {
			selectOthers(true);
		} else if (actionCommand == SELECT_ALL) {
			// Select all is handed to the view controller instead of looping over the nodes as the
			// other select helpers do.
			Kernel.getViewController().selectAllVisibleObjects();
		} else if (actionCommand == SELECT_TYPE) {
			selectType(true);
		} else if (actionCommand == SELECT_STOREY) {
			selectStorey(true);
		} else if (actionCommand.startsWith(SELECT_MODEL)) {
			selectModel(actionCommand, true);
		}
		
		
		
		else if (actionCommand == DESELECT_THIS) {
			selectThis(false);
		} else if (actionCommand == DESELECT_OTHERS) {
			selectOthers(false);
		} else if (actionCommand == DESELECT_TYPE) {
			selectType(false);
		} else if (actionCommand == DESELECT_STOREY) {
			selectStorey(false);
		} else if (actionCommand.startsWith(DESELECT_MODEL)) {
			selectModel(actionCommand, false);
		}
		
		
		
		else if (actionCommand == CLEAR_SELECTION) {
			// Clearing the selection calls setAllObjectsSelected(false) on the controller, unlike
			// DESELECT_*, which works per node.
			Kernel.getViewController().setAllObjectsSelected(false);
		} else if (actionCommand == INVERT_SELECTION) {
			Kernel.getViewController().invertSelection();
		} 
		
		
		
		else if (actionCommand == SHOW_ALL) {
			Kernel.getViewController().setAllObjectsVisible(true);
		} else if (actionCommand == SHOW_TYPE) {
			showType(true);
		} else if (actionCommand == SHOW_SELECTED) {
			Kernel.getViewController().setSelectedObjectsVisible(true);
		} else if (actionCommand == SHOW_STOREY) {
			showStorey(true);
		} else if (actionCommand.startsWith(SHOW_MODEL)) {
			showModel(actionCommand, true);
		}
		
		
		
		
		else if (actionCommand == HIDE_THIS) {
			hideThis();
		} else if (actionCommand == HIDE_OTHERS) {
			hideOthers();
		} else if (actionCommand == HIDE_ALL) {
			Kernel.getViewController().setAllObjectsVisible(false);
		} else if (actionCommand == HIDE_TYPE) {
			// Hide type, storey and model reuse the show helpers with false.
			showType(false);
		} else if (actionCommand == HIDE_SELECTED) {
			Kernel.getViewController().setSelectedObjectsVisible(false);
		} else if (actionCommand == HIDE_STOREY) {
			showStorey(false);
		} else if (actionCommand.startsWith(HIDE_MODEL)) {
			showModel(actionCommand, false);
		}
		
		
		
		
		
		else if (actionCommand == TRANSPARENT_THIS) {
			setTransparentThis(true);
		} else if (actionCommand == TRANSPARENT_OTHERS) {
			setTransparentOthers(true);
		} else if (actionCommand == TRANSPARENT_ALL) {
			// Transparent all and opaque all go through the controller's transparent-view switch,
			// not the per-node visibility models.
			Kernel.getViewController().setTransparentViewEnabled(true, null);
		} else if (actionCommand == TRANSPARENT_TYPE) {
			setTransparentType(true);
		} else if (actionCommand == TRANSPARENT_SELECTED) {
			setTransparentSelected(true);
		} else if (actionCommand == TRANSPARENT_STOREY) {
			setTransparentStorey(true);
		} else if (actionCommand.startsWith(TRANSPARENT_MODEL)) {
			setTransparentModel(actionCommand, true);
		}
		
		
		
		
		
		else if (actionCommand == OPAQUE_THIS) {
			setTransparentThis(false);
		} else if (actionCommand == OPAQUE_OTHERS) {
			setTransparentOthers(false);
		} else if (actionCommand == OPAQUE_ALL) {
			Kernel.getViewController().setTransparentViewEnabled(false, null);
		} else if (actionCommand == OPAQUE_TYPE) {
			setTransparentType(false);
		} else if (actionCommand == OPAQUE_SELECTED) {
			setTransparentSelected(false);
		} else if (actionCommand == OPAQUE_STOREY) {
			setTransparentStorey(false);
		} else if (actionCommand.startsWith(OPAQUE_MODEL)) {
			setTransparentModel(actionCommand, false);
		}
		
		
		
		
		
		
		
		
		else if (actionCommand == ZOOM_TO_FIT_THIS) {
			zoomToFitThis();
		} else if (actionCommand == ZOOM_TO_FIT_ALL) {
			zoomToFitAll();
		} else if (actionCommand == ZOOM_TO_FIT_SELECTED) {
			zoomToFitSelected();
		} 
		
		


		
		else if (actionCommand == VIEW_FRONT)  {
			// Front and rear map to the positive and negative Y views, left and right to positive
			// and negative X, and top to Z_NEG_VIEW with bottom to Z_POS_VIEW.
			Kernel.getViewController().setView(ViewController.StandardView.Y_POS_VIEW, null);
		} else if (actionCommand == VIEW_REAR) {
			Kernel.getViewController().setView(ViewController.StandardView.Y_NEG_VIEW, null);
		} else if (actionCommand == VIEW_LEFT) {
			Kernel.getViewController().setView(ViewController.StandardView.X_POS_VIEW, null);
		} else if (actionCommand == VIEW_RIGHT) {
			Kernel.getViewController().setView(ViewController.StandardView.X_NEG_VIEW, null);
		} else if (actionCommand == VIEW_TOP) {
			Kernel.getViewController().setView(ViewController.StandardView.Z_NEG_VIEW, null);
		} else if (actionCommand == VIEW_BOTTOM) {
			Kernel.getViewController().setView(ViewController.StandardView.Z_POS_VIEW, null);
		} else if (actionCommand == VIEW_FRONTLEFT) {
			// Diagonal views combine the two axis signs, for example front-left is
			// X_POS_Y_POS_VIEW.
			Kernel.getViewController().setView(ViewController.StandardView.X_POS_Y_POS_VIEW, null);
		} else if (actionCommand == VIEW_FRONTRIGHT) {
			Kernel.getViewController().setView(ViewController.StandardView.X_NEG_Y_POS_VIEW, null);
		} else if (actionCommand == VIEW_REARLEFT) {
			Kernel.getViewController().setView(ViewController.StandardView.X_POS_Y_NEG_VIEW, null);
		} else if (actionCommand == VIEW_REARRIGHT) {
			Kernel.getViewController().setView(ViewController.StandardView.X_NEG_Y_NEG_VIEW, null);
		} else if  (actionCommand == VIEW_INITIAL) {
			Kernel.getViewController().resetView(null);
		} else if (actionCommand == GRID) {
			// Toggles from the controller's current value, not from the checkbox, so the flag
			// flips even if the checkbox display is out of date.
			Kernel.getViewController().setGridEnabled(!Kernel.getViewController().isGridEnabled(), null);
		} else if (actionCommand == ORIGIN) {
			Kernel.getViewController().setOriginEnabled(!Kernel.getViewController().isOriginEnabled(), null);
		} else if (actionCommand == BACK_GROUND_COLOR_PICKER) {
			// The chooser starts at white and returns null on cancel, in which case the background
			// is left as it was.
			Color backGroundcolor = JColorChooser.showDialog(this, CoconResources.getString("Cocon3DViewContextMenu.chooseBackGroundColor"), Color.WHITE);
			if (backGroundcolor != null) ifc3DViewJ3D.setBackground(backGroundcolor);
			
		} else if (actionCommand == SAVE_3D_SNAPSHOOT) {
			try {
			// The snapshot is taken before the file dialog opens, so it shows the view as it was
			// when the item was clicked.
			BufferedImage snapShot = ifc3DViewJ3D.createSnapshot();
			
			// A new JFrame serves only as the parent of the save dialog.
			JFrame parentFrame = new JFrame();
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(CoconResources.getString("Cocon3DViewContextMenu.save3dImageFileDialogTitle"));
			String previous3DSnapShootDirectory = CoconBimMainController.getPreferences().getPrevious3DSnapShootDirectoryPath();
			// Opens the chooser in the directory of the last saved snapshot when one is stored in
			// the preferences.
			if (previous3DSnapShootDirectory != null)
				fileChooser.setCurrentDirectory(new File(previous3DSnapShootDirectory));
			fileChooser.resetChoosableFileFilters();
			fileChooser.setFileFilter(new FileNameExtensionFilter("images (*.png)", "png"));
			
			int userSelection = fileChooser.showSaveDialog(parentFrame);
			if (userSelection == JFileChooser.APPROVE_OPTION) {
				File fileToSave = fileChooser.getSelectedFile();
				// A scale of 1 is passed to RegionImage.scaleImage before the image is written as
				// PNG to exactly the file the user chose.
				int SCALE = 1;
		        BufferedImage rescaledBufferedImage = RegionImage.scaleImage(snapShot, SCALE);
				ImageIO.write(rescaledBufferedImage, "png", fileToSave);
				// The directory is remembered only after ImageIO.write returns; a cancelled dialog
				// or an exception leaves the stored path as it was.
				previous3DSnapShootDirectory = fileToSave.getParent();
				CoconBimMainController.getPreferences().setPrevious3DSnapShootDirectoryPath(previous3DSnapShootDirectory);
			}
		
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				JOptionPane.showMessageDialog(ifc3DViewJ3D, String.valueOf(ex.getMessage()), CoconResources.getString("Cocon3DViewContextMenu.save3dImageFileDialogTitle"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Reached by any command not matched above, including the GRID or ORIGIN checkbox
			// commands if they arrive as a different String instance.
			System.out.println("Widget3DContextMenu: Unknown Action Command: " + e.getActionCommand());
		}
	}

	/**
	 * Acts only on the first node whose CadObject model contains the picked object and then stops,
	 * so at most one selection model changes. It is reached only from items that exist when
	 * pickedObject is non-null.
	 */
	private void selectThis(boolean isSelected) {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if(!applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) continue;
			if (isSelected) {
				applicationModelNode.getSelectionModel().select(null, pickedObject);
			} else {
				applicationModelNode.getSelectionModel().deselect(null, pickedObject);
			}
			break;
		}
	}
	
	/**
	 * For every node, removes the picked object from the collection returned by getCadObjects and
	 * then selects or deselects the rest. Nodes that do not contain the picked object have all of
	 * their objects affected.
	 */
	private void selectOthers(boolean isSelected) {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
			if (pickedObject != null) cadObjects.remove(pickedObject);
			if (isSelected) {
				applicationModelNode.getSelectionModel().select(null, cadObjects);
			} else {
				applicationModelNode.getSelectionModel().deselect(null, cadObjects);
			}
		}
	}
	
	/**
	 * Assumes pickedObject is non-null, which holds because the type items are added only then. It
	 * uses the exact runtime class of the IFC object, and passes each node's matching STEP objects
	 * (not CadObjects) straight to the selection model.
	 */
	private void selectType(boolean isSelected) {
		ClassInterface ifcObject = pickedObject.getIfcObject();
		if (ifcObject == null) return;
		Class<?> type = ifcObject.getClass();
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {			
			Collection<?> ifcObjects = applicationModelNode.getStepModel().getCollection(type);
			if (isSelected) {
				applicationModelNode.getSelectionModel().select(null, ifcObjects);
			} else {
				applicationModelNode.getSelectionModel().deselect(null, ifcObjects);
			}
		}
	}
	
	/**
	 * Depth-first walk over every child of the group. A child that is a CadObject is collected,
	 * and any child that is a Group is also searched, so a CadObject that is also a Group is added
	 * and then descended into.
	 */
	private void findAllChildren(Group parent, Collection<CadObject> children) {
		Enumeration<?> childs = parent.getAllChildren();
		while(childs.hasMoreElements()) {
			Object child = childs.nextElement();
			if (child instanceof CadObject) {
				children.add((CadObject) child);
			}
			if (child instanceof Group) {
				findAllChildren((Group)child, children);
			}
		}
	}
	
	/**
	 * Returns the CadObject for the storey from the first node whose STEP model contains it, or
	 * null when there is no storey or no node has it.
	 */
	private CadObject getStoreyCadObject() {
		if (storey != null) {
			for (int i=0; i<Kernel.getApplicationModelRoot().getNodeCount(); i++) {
				if (Kernel.getApplicationModelRoot().getNode(i).getStepModel().containsObject(storey)) {
					return Kernel.getApplicationModelRoot().getNode(i).getCadObjectModel().getCadObject(storey);
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Collects the storey's CadObject and all of its descendants, then applies the change in the
	 * first node that contains the picked object. The cast assumes the storey's CadObject is a
	 * CadObjectJ3D, which findAllChildren needs as a Group.
	 */
	private void selectStorey(boolean isSelected) {
		if (storey == null) return;
		CadObjectJ3D storeyCadObject = (CadObjectJ3D) getStoreyCadObject();
		if (storeyCadObject == null) return;
		ArrayList<CadObject> subNodes = new ArrayList<CadObject>();
		subNodes.add(storeyCadObject);
		findAllChildren(storeyCadObject, subNodes);
		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if(!applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) continue;
			if (isSelected) {
				applicationModelNode.getSelectionModel().select(null, subNodes);
			} else {
				applicationModelNode.getSelectionModel().deselect(null, subNodes);
			}
			break;
		}
	}
	
	/**
	 * Turns the command back into a node index. For "DESELECT_MODEL#1", split("#") gives
	 * ["DESELECT_MODEL", "1"], so node 1 is used. Every CadObject of that node is then selected or
	 * deselected.
	 */
	private void selectModel(String actionCommand, boolean isSelected) {
		String[] splitted = actionCommand.split("#");
		int modelNumber = Integer.valueOf(splitted[1]);
		ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(modelNumber);	
		Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
		if (isSelected) {
			applicationModelNode.getSelectionModel().select(null, cadObjects);
		} else {
			applicationModelNode.getSelectionModel().deselect(null, cadObjects);
		}
	}
	
	/**
	 * Serves both SHOW_TYPE and HIDE_TYPE. For each node it looks up the STEP objects of the
	 * picked object's exact class, maps each one to its CadObject and skips those without one. The
	 * HashSet drops duplicates before the visibility change.
	 */
	private void showType(boolean isVisible) {
		ClassInterface ifcObject = pickedObject.getIfcObject();
		if (ifcObject == null) return;
		Class<?> type = ifcObject.getClass();
		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<?> ifcObjects = applicationModelNode.getStepModel().getCollection(type);
			HashSet<CadObject> cadObjects = new HashSet<CadObject>();
			for (Object object: ifcObjects) {
				CadObject cadObject = applicationModelNode.getCadObjectModel().getCadObject((ClassInterface)object);
				if (cadObject != null) cadObjects.add(cadObject);
			}
			applicationModelNode.getVisibilityModel().setVisible(cadObjects, isVisible, null);
		}
	}
	
	/**
	 * Serves both SHOW_STOREY and HIDE_STOREY. It uses the same storey subtree as selectStorey and
	 * changes visibility only in the first node that contains the picked object.
	 */
	private void showStorey(boolean isVisible) {
		if (storey == null) return;
		CadObjectJ3D storeyCadObject = (CadObjectJ3D) getStoreyCadObject();
		if (storeyCadObject == null) return;
		ArrayList<CadObject> subNodes = new ArrayList<CadObject>();
		subNodes.add(storeyCadObject);
		findAllChildren(storeyCadObject, subNodes);
		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if (applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) {
				applicationModelNode.getVisibilityModel().setVisible(subNodes, isVisible, null);
				break;
			}
		}
	}
	
	/**
	 * Parses the node index after '#' in the same way as selectModel and shows or hides every
	 * CadObject of that node.
	 */
	private void showModel(String actionCommand, boolean isVisible) {
		String[] splitted = actionCommand.split("#");
		int modelNumber = Integer.valueOf(splitted[1]);
		ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(modelNumber);	
		Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
		applicationModelNode.getVisibilityModel().setVisible(cadObjects, isVisible, null);
	}
	
	/**
	 * Hides the picked object in the first node that contains it; other nodes are left unchanged.
	 */
	private void hideThis() {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if(applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) {
				applicationModelNode.getVisibilityModel().setVisible(pickedObject, false, null);
				break;
			}
		}
	}
	
	/**
	 * Hides everything except the picked object in every node; in nodes without the picked object,
	 * all objects are hidden.
	 */
	private void hideOthers() {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
			if (pickedObject != null) cadObjects.remove(pickedObject);
			applicationModelNode.getVisibilityModel().setVisible(cadObjects, false, null);
		}
	}
	
	/**
	 * Wraps the single picked object in a set because setTransparent is called here with a
	 * collection, and applies it in the first node that contains the object.
	 */
	private void setTransparentThis(boolean isTransparent) {
		HashSet<CadObject> cadObjects = new HashSet<CadObject>();
		cadObjects.add(pickedObject);
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if(applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) {
				applicationModelNode.getVisibilityModel().setTransparent(cadObjects, isTransparent, null);
				break;
			}
		}
	}
	
	/**
	 * Like hideOthers, but it sets transparency on everything except the picked object, in every
	 * node.
	 */
	private void setTransparentOthers(boolean isTransparent) {
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
			if (pickedObject != null) cadObjects.remove(pickedObject);
			applicationModelNode.getVisibilityModel().setTransparent(cadObjects, isTransparent, null);
		}
	}
	
	/**
	 * Same class lookup and CadObject mapping as showType, but it changes transparency instead of
	 * visibility; it serves both the transparent and the opaque type items.
	 */
	private void setTransparentType(boolean isTransparent) {
		ClassInterface ifcObject = pickedObject.getIfcObject();
		if (ifcObject == null) return;
		Class<?> type = ifcObject.getClass();
		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<?> ifcObjects = applicationModelNode.getStepModel().getCollection(type);
			HashSet<CadObject> cadObjects = new HashSet<CadObject>();
			for (Object object: ifcObjects) {
				CadObject cadObject = applicationModelNode.getCadObjectModel().getCadObject((ClassInterface)object);
				if (cadObject != null) cadObjects.add(cadObject);
			}
			applicationModelNode.getVisibilityModel().setTransparent(cadObjects, isTransparent, null);
		}
	}
	
	/**
	 * Copies each node's selected CadObjects into a HashSet and sets their transparency in that
	 * same node's visibility model, so every node is handled on its own.
	 */
	private void setTransparentSelected(boolean isTransparent) {		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> selectedCadObjects = applicationModelNode.getSelectionModel().getSelectedObjects(CadObject.class);
			HashSet<CadObject> cadObjects = new HashSet<CadObject>();
			for (Object object: selectedCadObjects) {
				cadObjects.add((CadObject)object);
			}
			applicationModelNode.getVisibilityModel().setTransparent(cadObjects, isTransparent, null);
		}
	}
	
	/**
	 * Same storey subtree and first-matching-node rule as selectStorey and showStorey, applied to
	 * transparency.
	 */
	private void setTransparentStorey(boolean isTransparent) {
		if (storey == null) return;
		CadObjectJ3D storeyCadObject = (CadObjectJ3D) getStoreyCadObject();
		if (storeyCadObject == null) return;
		ArrayList<CadObject> subNodes = new ArrayList<CadObject>();
		subNodes.add(storeyCadObject);
		findAllChildren(storeyCadObject, subNodes);
		
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			if (applicationModelNode.getCadObjectModel().containsCadObject(pickedObject)) {
				applicationModelNode.getVisibilityModel().setTransparent(subNodes, isTransparent, null);
				break;
			}
		}
	}
	
	/**
	 * Parses the node index after '#' in the same way as selectModel and sets transparency on
	 * every CadObject of that node.
	 */
	private void setTransparentModel(String actionCommand, boolean isTransparent) {
		String[] splitted = actionCommand.split("#");
		int modelNumber = Integer.valueOf(splitted[1]);
		ApplicationModelNode applicationModelNode = Kernel.getApplicationModelRoot().getNode(modelNumber);	
		Collection<CadObject> cadObjects = applicationModelNode.getCadObjectModel().getCadObjects();
		applicationModelNode.getVisibilityModel().setTransparent(cadObjects, isTransparent, null);
	}
	
	
	/**
	 * Offered only when pickedObject is non-null.
	 */
	private void zoomToFitThis() {
		ifc3DViewJ3D.zoomToFitObject(pickedObject);
	}
	
	private void zoomToFitAll() {
		ifc3DViewJ3D.zoomToFitAll();
	}
	
	/**
	 * Gathers the selected CadObjects from all nodes into one set so that a single zoom covers the
	 * whole selection across models.
	 */
	private void zoomToFitSelected() {
		HashSet<CadObject> selectedObjects = new HashSet<CadObject>();
		for (ApplicationModelNode applicationModelNode: Kernel.getApplicationModelRoot().getNodes()) {
			Collection<?> objs = applicationModelNode.getSelectionModel().getSelectedObjects(CadObject.class);
			for (Object object: objs) {
				selectedObjects.add((CadObject)object);
			}
		}
		ifc3DViewJ3D.zoomToFitObjects(selectedObjects);
	}
}
