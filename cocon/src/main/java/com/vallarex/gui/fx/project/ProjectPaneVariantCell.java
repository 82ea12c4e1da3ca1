/*
 * Shows, for one variant letter, which library type a project tree row uses: a building element
 * type, material, equipment or service, together with an optional user comment icon. The cell also
 * lets the user change that assignment. updateItem rebuilds the labels, style classes, tooltips
 * and RS2E marks from the row's ProjectTreeItem. It caches the row item and its TypeSearchResult
 * in fields that the mouse, drag and context-menu handlers read later. Assignments are
 * TypeAssignmentCoconModelChange objects applied to the shared CoconModelChangesStore, after
 * checking that the row's standard unit converts to the type's unit. The context menu is rebuilt
 * in ordered sections each time its showing state changes.
 */
package com.vallarex.gui.fx.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.building_elt_type.editor.BuildingEltTypeEditorController;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.fx.project.filter.ProjectFilterPaneController;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.gui.model.edition.MaterialPlaceholder;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ProjectTreeItemVariantComment;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.library.LiComponent;
import com.vallarex.xfc.XfcMaterialSelect;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.typeobject.XfcElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Deux types de texte ajoutés sont possibles dans une cellule : un commentaire
 * (texte rédigé par l'usager) ou un texte descriptif du type référencé pour cette variante.
 */
public class ProjectPaneVariantCell extends TreeTableCell<Object, ILiAssignableType>
{
    private AnchorPane cellContentPane ;
    private Label nameLabel ;
    private Label commentLabel ;
    private ContextMenuButton contextMenuButton ;
    /**
     * The variant column this cell serves. It is fixed at construction and passed to every lookup
     * and assignment on the row item.
     */
    private char variantLetter ;
    /**
     * Refreshed at the start of each updateItem call from the row's tree item. It is null for rows
     * without a tree item, and every handler checks it or relies on it being set.
     */
    private ProjectTreeItem currentProjectTreeItem ;
    /**
     * Reset to null in each updateItem call and filled only for rows that can handle a cocon type.
     * The mouse handler and the context menu read it afterwards.
     */
    private TypeSearchResult currentTypeSearchResult ;
    /**
     * A single handler instance, so updateItem can add it for type rows and remove the same object
     * for every other row.
     */
    private EventHandler<MouseEvent> cellMouseEventHandler ;
    /**
     * The store that receives every type assignment made from this cell: drop, menu choice or
     * deletion.
     */
    private CoconModelChangesStore coconModelChangesStore ;
    
    /**
     * Builds the layout and all handlers once. Table cells are recycled across rows, so the
     * handlers read the current* fields instead of capturing a row.
     */
    public ProjectPaneVariantCell(CoconModelChangesStore coconModelChangesStore, char variantLetter)
    {
        this.coconModelChangesStore = coconModelChangesStore ;
        this.variantLetter = variantLetter ;
        contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true) ;
        contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false) ;
        
        // The listener fires both when the menu opens and when it closes, so the items are rebuilt
        // on each change. The menu then reflects the row the recycled cell shows at that moment.
        contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                fillContextMenu() ;
            }
        }) ;

        cellMouseEventHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event)
            {
                if (event.getEventType().equals(MouseEvent.MOUSE_ENTERED))
                {
                    ILiAssignableType assignableType = null ;
                    if (currentTypeSearchResult != null)
                    {
                        assignableType = currentTypeSearchResult.getAssignableType() ;
                    }
                }
                else if (event.getEventType().equals(MouseEvent.MOUSE_EXITED))
                {
                    // Leaving the cell clears the status line that updateItem filled with the type
                    // label.
                    CoconBimMainController.singleton().setStatusLine(null, null) ;
                }
                else if (MouseButton.SECONDARY.equals(event.getButton()))
                {
                    contextMenuButton.show() ;
                    contextMenuButton.fire() ;
                }
            }
        } ;
        
        cellContentPane = new AnchorPane() ;
        nameLabel = new Label() ;
        commentLabel = new Label() ;
        // The menu button and comment icon sit together in one box. The box is anchored top-right
        // with a small negative offset so it overlaps the end of the full-width name label.
        HBox box = new HBox(contextMenuButton, commentLabel) ;
        cellContentPane.getChildren().addAll(nameLabel, box) ;
        AnchorPane.setRightAnchor(box, -2.0) ;
        AnchorPane.setTopAnchor(box, -2.0) ;
        AnchorPane.setLeftAnchor(nameLabel, 0.0) ;
        AnchorPane.setRightAnchor(nameLabel, 0.0) ;
        setGraphic(cellContentPane) ;
        // A double primary click opens the building element type editor. A type of any other kind,
        // or no type at all, makes the instanceof test fail, so nothing happens.
        setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event)
            {
                if (currentProjectTreeItem != null)
                {
                    if (event.getClickCount() > 1)
                    {
                        if (event.getButton() == MouseButton.PRIMARY)
                        {
                            TypeSearchResult typeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
                            ILiAssignableType type = typeSearchResult.getAssignableType() ;
                            if (type instanceof ILiBuildingEltType)
                            {
                                CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) type, null) ;
                            }
                        }
                    }
                }
            }
        }) ;
        // Accepts a MOVE whenever mightAcceptDrag returns 0 or 1. A library type of a kind the row
        // does not handle (0) is still droppable, and mightAcceptDrop then asks the user to
        // confirm. Dragged files are accepted too, so they can reach the IFC file handling on
        // drop.
        setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event)
            {
                Object draggedObject = CoconFxUtils.getDraggedObject(event) ;
                
                if (mightAcceptDrag(draggedObject) >= 0)
                {
                    event.acceptTransferModes(TransferMode.MOVE) ;
                }
                
                Dragboard dragboard = event.getDragboard() ;
                if (dragboard.hasFiles())
                {
                    event.acceptTransferModes(TransferMode.MOVE) ;
                }

                event.consume() ;
            }
        }) ;
        
        setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event)
            {
                Object draggedObject = CoconFxUtils.getDraggedObject(event) ;
                
                // A type drop is handled only when the cell shows a row and mightAcceptDrop
                // agrees, which may first show a confirmation dialog.
                if(currentProjectTreeItem != null)
                {
                    if (mightAcceptDrop(draggedObject))
                    {
                        ILiAssignableType draggedType = (ILiAssignableType) draggedObject ;
                        String ptiUnit = currentProjectTreeItem.getStdUnit() ;
                        String typeUnit = draggedType.getUnit() ;
                        // Only the null-ness of the result is used. A null means the row's
                        // standard unit cannot be converted to the dragged type's unit; the zero
                        // quantity makes the numeric value irrelevant.
                        Float conversion = CoUtils.qtyConversion(0.0F, ptiUnit, typeUnit) ;
            
                        if(conversion != null)
            			{
                        	// Removes an orange mark left by an earlier refused drop before the
                        	// assignment goes ahead.
                        	nameLabel.setGraphic(null);
                            
                            // The drop is reported complete and consumed before the model change
                            // is applied and the row is refreshed.
                            event.setDropCompleted(true);
                            event.consume();
                            
                        	CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;
                            TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, draggedType,
                                    currentProjectTreeItem, variantLetter) ;
                            coconModelChangesStore.applyChange(assigment) ;
                            // Forces the row to redraw so this cell's updateItem shows the new
                            // type label and RS2E marks.
                            currentProjectTreeItem.forceRefresh(true) ;
            			}
                        else
                        {
                        	// The orange circle marks the refused drop until the next updateItem
                        	// call clears the name label's graphic. The warning dialog is posted
                        	// to the Swing event thread with no parent window.
                        	nameLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(null, 
    		                				CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text",
    		    									ptiUnit, currentProjectTreeItem.getLabel(), typeUnit, draggedType.getLabel()), 
	    									CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
	                                        JOptionPane.WARNING_MESSAGE) ;
                                }
                            }) ;
                            event.setDropCompleted(false);
                            event.consume();
                        }
                    }
                }
                // Runs after every drop on this cell, whether or not a type was assigned, so
                // dropped files go through the controller's IFC handling.
                CoconBimMainController.singleton().handleDragAndDropIfcFile(event) ;
            }
        }) ;
        
        // Starts dragging the type currently assigned to this variant. Nothing starts when no type
        // is found.
        setOnDragDetected(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                if (currentProjectTreeItem != null)
                {
                    Object draggedObject = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter).getAssignableType() ;
                    if(draggedObject != null)
                    {
                        // Let's start a drag-and-drop gesture
                        Dragboard db = ProjectPaneVariantCell.this.startDragAndDrop(TransferMode.MOVE) ;
                    
                        // Put a string in the dragboard 
                        db.setDragView(ProjectPaneVariantCell.this.snapshot(null, null)) ;
                        ClipboardContent cc = new ClipboardContent() ;
                        // The dragboard carries only an identifying string, for example
                        // "Cocon#LiBuildingEltType#12345" built from the class's simple name and
                        // the hash code. The object itself is handed to the main controller as the
                        // current dragged object.
                        cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode()) ;
                        db.setContent(cc) ;
                        CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject) ;
                        
                        event.consume() ;
                    }
                }
            }
        }) ;
        
        // Clears the controller's dragged object when the gesture ends, so later drags do not see
        // a stale object.
        setOnDragDone(new EventHandler<DragEvent>()
        {
            @Override
            public void handle(DragEvent event)
            {
                CoconBimMainController.singleton().setCurrentDraggedObject(null) ;
                
                event.consume() ;
            }
        }) ;
    }

    

    /**
     * Resets every per-row visual first, because a recycled cell may still show another row's
     * data. Rows whose model lacks the variant stay blank. The model root row shows the variant's
     * label. Rows that handle a cocon type get the type label, style classes, comment, RS2E marks,
     * tooltip and mouse handler.
     */
    @Override
    protected void updateItem(ILiAssignableType item, boolean empty)
    {
        super.updateItem(item, empty) ;
        // getTreeItem can be null for empty rows. The cast expects every tree item in this table
        // to be a ProjectTreeItem.
        currentProjectTreeItem = (ProjectTreeItem)getTreeTableRow().getTreeItem() ;
        currentTypeSearchResult = null ;
        cellContentPane.getStyleClass().clear() ;
        nameLabel.setText("") ;
        nameLabel.setGraphic(null) ;
        nameLabel.setTooltip(null) ;
        setTooltip(null) ;
        // This must come after the row item is refreshed, because hasContextMenu reads
        // currentProjectTreeItem. Empty rows always get a disabled button.
        contextMenuButton.setDisable(! hasContextMenu() || empty) ;
        
        // Stays true unless the row handles a cocon type. It decides at the end whether the mouse
        // handler is removed.
        boolean isDisabled = true ;
        String comment = null ;
        boolean isCommentWarning = false ;
        if (currentProjectTreeItem != null)
        {
            CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;
            if (coconModel.containsVariant(variantLetter))
            {
                if (currentProjectTreeItem.getValue() instanceof CoconModel)
                {
                    CoProjectVariant projectVariant = coconModel.getProjectVariantForLetter(variantLetter) ;
                    if (projectVariant != null)
                    {
                        nameLabel.setText(projectVariant.getLabel()) ;
                    }
                }
                else if (currentProjectTreeItem.canHandleCoconType())
                {
                    isDisabled = false ;
                    ProjectTreeItemVariantComment variantComment = currentProjectTreeItem.getVariantComment(variantLetter) ;
                    if (variantComment != null)
                    {
                        comment = variantComment.getComment() ;
                        isCommentWarning = variantComment.isWarning() ;
                    }

                    currentTypeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
                    // There are three outcomes: the found type's label, "ERR: " followed by the
                    // lookup's error text, or "?" when nothing is found and there is no error.
                    if (currentTypeSearchResult.isFound())
                    {
                        nameLabel.setText(currentTypeSearchResult.getAssignableType().getLabel()) ;
                    }
                    else if (currentTypeSearchResult.hasError())
                    {
                        nameLabel.setText("ERR: " + currentTypeSearchResult.getErrorMsg().getText()) ;
                    }
                    else
                    {
                        nameLabel.setText("?") ;
                    }
                    cellContentPane.addEventHandler(MouseEvent.ANY, cellMouseEventHandler) ;

                    cellContentPane.getStyleClass().add("variantCell") ;
                    
                    // The style classes were cleared at the top, so exactly one of inherited or
                    // defined is present next to "variantCell".
                    if (currentTypeSearchResult.isInherited())
                    {
                        cellContentPane.getStyleClass().add("variantCell-inherited") ;
                    }
                    else
                    {
                        cellContentPane.getStyleClass().add("variantCell-defined") ;
                    }                    
                    
                    // Gestion des messages particuliers (notamment d'incompatibilité RS2E)
                    ILiAssignableType assignableType = null ;
                	assignableType = currentTypeSearchResult.getAssignableType() ;
                	
                    if (assignableType != null)
                    {
	                	// The RS2E marks are computed only when the model has RS2E checking
	                	// requested for this variant's number.
	                	int variantNumber = coconModel.getVariantNumberForLetter(variantLetter) ;
	                    if (coconModel.isRs2eRequested(variantNumber))
	                    {
							//L'utilisateur a demandé de vérifier la conformité RS2E
	                        List<String> rs2eWarningMsgList = null ;
	                        List<CoUniqueId>  ghostUniqueIdList = null ;
	                        Label warningMsgLabel = null ;
	                        ImageView rs2eImageView = null ;
	                        String warningMsg = null ;
							
	                        // For building element types the icon follows the compliance level.
	                        // When the ghost id list is null, the warning list gives a count label
	                        // and a tooltip text. For example, two messages give the label " (2)"
	                        // and a tooltip made of the resource header followed by one line per
	                        // message.
	                        if (assignableType instanceof ILiBuildingEltType)
	                        {
	                        	ILiBuildingEltType type = (ILiBuildingEltType)assignableType;
								int rs2eComplianceLevel = type.rs2eComplianceLevel();

	                    		rs2eImageView = Rs2eUtils.getRs2eIconImageView(rs2eComplianceLevel) ;
	                    		ghostUniqueIdList = type.getGhostCoUniqueIdList();
	                    		if (ghostUniqueIdList == null)
	                    		{
		                    		rs2eWarningMsgList = type.getRs2eWarningMsgList();
		                    		
		                    		if (rs2eWarningMsgList != null)
			                    	{
			                    		warningMsgLabel = new Label(" (" + rs2eWarningMsgList.size() +")") ;
			                    		warningMsg = CoconResources.getString("ProjectPane.variantCell.rs2eWarningMsg");
			                    		for(String wMsg: rs2eWarningMsgList)
			                    		{
			                    			warningMsg = warningMsg+"\n"+wMsg;
			                    		}

			                    	}
	                    		}
	                    	}
	                        else if(assignableType instanceof ILiEquipment)
	                        {
								ILiEquipment type = (ILiEquipment) assignableType;
								if (type.rs2eComplianceLevel() < 5)
			                     {
			                         warningMsgLabel = new Label(CoconResources.getString("ProjectPane.variantCell.rs2eWarningMsg")) ;
			                     }
	                        }
	                        else if(assignableType instanceof ILiService)
	                        {
								ILiService type = (ILiService) assignableType;
								if (type.rs2eComplianceLevel() < 5)
			                     {
			                         warningMsgLabel = new Label(CoconResources.getString("ProjectPane.variantCell.rs2eWarningMsg")) ;
			                     }
	                        }

	                        // The graphics have a priority order. Ghost ids give a red circle.
	                        // Otherwise a warning list plus a level icon gives the icon with the
	                        // message tooltip. Otherwise any warning label is shown, such as the
	                        // count label when no icon was returned.
	                        if (ghostUniqueIdList != null)
                    		{
	                        	nameLabel.setGraphic(new ImageView(Icons.CIRCLE_RED)) ;
		                        Tooltip t = new Tooltip(warningMsg) ;
		                        nameLabel.setTooltip(t) ;
                    		}
	                        else if (rs2eWarningMsgList != null  && rs2eImageView !=null )
	                        {
	                        	nameLabel.setGraphic(rs2eImageView) ;
	                        	Tooltip t = new Tooltip(warningMsg) ;
		                        nameLabel.setTooltip(t) ;
	                        }
	                        else if (warningMsgLabel != null)
	                        {
	                        	nameLabel.setGraphic(warningMsgLabel) ;
	                        }
	                    }
	
		                // The status line gets the type label while the cell renders. Leaving the
		                // cell with the mouse clears it.
		                CoconBimMainController.singleton().setStatusLine(assignableType.getLabel(), null) ;

		                String shortDescription = assignableType.getShortDescription() ;
	
		                // The cell-wide tooltip shows the type's short description. The name label
		                // keeps its own tooltip for the RS2E messages.
		                Tooltip tooltip = new Tooltip(shortDescription) ;
	                	
	                	setTooltip(tooltip);
                    } 
                }
            }
        }
        // The comment is shown as an icon on the comment label, with its text as the tooltip. An
        // empty comment counts as no comment.
        if (comment != null && comment.length() > 0)
        {
            commentLabel.setGraphic(new ImageView(isCommentWarning ? Icons.COMMENT_WARNING : Icons.COMMENT)) ;
            commentLabel.setTooltip(new Tooltip(comment)) ;
        }
        else
        {
            commentLabel.setGraphic(null);
            commentLabel.setTooltip(null) ;
        }
            
        // Rows that do not handle a cocon type drop the shared handler, so a recycled cell stops
        // reacting to right clicks and mouse exit.
        if (isDisabled)
        {
            cellContentPane.removeEventHandler(MouseEvent.ANY, cellMouseEventHandler) ;
        }
    }
    
    /**
     * True when the row's model contains this variant and the row handles at least one of: cocon
     * types, conversion factors or user comments.
     */
    private boolean hasContextMenu()
    {
        if (currentProjectTreeItem == null)
        {
            return false ;
        }
        if (currentProjectTreeItem.getCoconModel().containsVariant(variantLetter))
        {
            if (currentProjectTreeItem.canHandleCoconType())
            {
                return true ;
            }
            if (currentProjectTreeItem.canHandleConversionFactor())
            {
                return true ;
            }
            if (currentProjectTreeItem.canHandleUserComment())
            {
                return true ;
            }
        }
        return false ;
    }
    
    /**
     * Rebuilds the whole menu. Clearing first keeps repeated show and hide events from piling up
     * items, and a null row leaves the menu empty.
     */
    private void fillContextMenu()
    {
        contextMenuButton.getItems().clear() ;
        if (currentProjectTreeItem == null)
        {
            return ;
        }
                
        CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;
        ILiAssignableType currentAssignableType = null ;
        // Set only when a type is actually found. It is used to leave the current type out of the
        // applied-types list and to decide whether the delete item appears.
        if (currentTypeSearchResult != null && currentTypeSearchResult.isFound())
        {
            currentAssignableType = currentTypeSearchResult.getAssignableType() ;
        }
        
        Object selectedValue = currentProjectTreeItem.getValue();
        // The sections appear in this order: type, applied types, delete, quantity, report,
        // comparator, colour. They are merged at the end with separators between the non-empty
        // ones.
        List<List<MenuItem>> menuContentLists = new ArrayList<>() ;
        
        List<MenuItem> menuContentTypeList = new ArrayList<>() ;
        menuContentLists.add(menuContentTypeList) ;
        List<MenuItem> menuContentAppliedList = new ArrayList<>() ;
        menuContentLists.add(menuContentAppliedList) ;
        List<MenuItem> menuContentDeleteList = new ArrayList<>() ;
        menuContentLists.add(menuContentDeleteList) ;
        
        List<MenuItem> menuContentNoteList = new ArrayList<>() ;
        menuContentLists.add(menuContentNoteList) ;
        List<MenuItem> menuContentDocxReportList = new ArrayList<>();
        menuContentLists.add(menuContentDocxReportList) ;
        List<MenuItem> menuContentComparatorList = new ArrayList<>();
        menuContentLists.add(menuContentComparatorList) ;
        List<MenuItem> menuContentColorList = new ArrayList<>();
        menuContentLists.add(menuContentColorList) ;
        
    	// The "open type" item exists only for rows showing an IFC element or a class-and-type
    	// node that have a found type. Its action opens the editor or chooser that matches the
    	// type's kind.
    	if(currentProjectTreeItem.canHandleCoconType() && ((selectedValue instanceof IfcElement) || (selectedValue instanceof SpatialByClassAndTypeObjectNode)))
    	{
    		ILiAssignableType selectedType = null;
    		final TypeSearchResult typeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
    		if(typeSearchResult.isFound())
    		{
    			selectedType = typeSearchResult.getAssignableType() ;
    			MenuItem menuItem = null;
    			menuItem = createMenuItem(menuContentTypeList,  "ProjectPane.variantCell.menu.openType", Icons.EDIT_12);
    			
        		menuItem.setOnAction(new EventHandler<ActionEvent>() {
    				@Override
    				public void handle(ActionEvent event) {
                        ILiAssignableType type = typeSearchResult.getAssignableType() ;
    					if (type instanceof ILiBuildingEltType) {
    						CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) type, null) ;
    					}
    					else if (type instanceof ILiMaterial) {
    						CoconBimMainController.singleton().showMathieresChooser().selectMaterial((ILiMaterial) type, true) ;
    					}
    					else if (type instanceof ILiEquipment) {                                                                          
    						CoconBimMainController.singleton().showEquipmentChooser().selectEquipment((ILiEquipment) type, true) ;
    					}
    					else if (type instanceof ILiService) {
    						CoconBimMainController.singleton().showServiceChooser().selectService((ILiService) type, true) ;
    					}
    				}
    			});
    		}
    	}
        // The select-and-apply submenu uses the root families of the first capability the row has,
        // checked in this order: building elements, equipment, services. A row with none gets an
        // empty submenu.
        if (currentProjectTreeItem.canHandleCoconType()){
            ///////////////////////// Menu "Sélectionner un type et l'appliquer"
            Menu selectAndApplySubMenu = new Menu(
            		CoconResources.getString("ProjectPane.variantCell.menu.selectAndApplyType"), null) ;
            menuContentTypeList.add(selectAndApplySubMenu) ;
                
            List <? extends ILiAssignableFamily> familiesRootList = Collections.emptyList() ;
            if (currentProjectTreeItem.canHandleBuildingType())
            {
                familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList() ;
            }
            else if (currentProjectTreeItem.canHandleEquipment())
            {
                familiesRootList = Cocon.singleton().getEquipmentFamilyRootList() ;
            }
            else if (currentProjectTreeItem.canHandleService())
            {
                familiesRootList = Cocon.singleton().getServiceFamilyRootList() ;
            }            
            if(!familiesRootList.isEmpty())
            {
            	Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);            	
            }
            for (ILiAssignableFamily  f : familiesRootList){
            	cascadingFamiliesAndItemsSubMenusForTypeAssignment(selectAndApplySubMenu, f);
            }

            
            // Offered only for IFC element rows whose material information can be deduced. It
            // lists building element families, and picking one builds a new type from the IFC
            // materials.
            if(currentProjectTreeItem.getValue() instanceof IfcElement && currentProjectTreeItem.canDeduceMaterialInfoFromCurrentContext() )
            {
	            Menu subMenu = new Menu(CoconResources.getString("ProjectPane.variantCell.menu.createTypeFromIfc"), null);
	            menuContentTypeList.add(subMenu) ;
	            List<ILiBuildingEltFamily> iLiBuildingEltFamilyList = Cocon.singleton().getBuildingEltFamilyRootList() ;
	            Collections.sort(iLiBuildingEltFamilyList, CoconFxUtils.sortableItemComparator);
	            for (ILiBuildingEltFamily family : iLiBuildingEltFamilyList)
	            {
	                cascadingFamiliesSubMenusForTypeAssignment(subMenu, family);
	            }                
            }
            
            ////////////////////////////////////////////// Menu "Types Appliqués"
            Object value = currentProjectTreeItem.getValue() ;
            List<ILiAssignableType> types = null ;
            if (value instanceof ServiceInstance)
            {      
            }
            else
            {
                ClassInterface ifcEltOrType = null ;
                if (value instanceof SpatialByClassAndTypeObjectNode)
                {
                    ifcEltOrType = ((SpatialByClassAndTypeObjectNode)value).getTypeObject() ;
                }
                else if (value instanceof IfcElement)
                {
                    ifcEltOrType = (IfcElement) value ;
                }
                if (ifcEltOrType != null)
                {
                    // Copying into a new list lets the current type be removed and the rest sorted
                    // without touching the set returned by the model.
                    types = new ArrayList<>(coconModel.getAssignableTypeSetForIfcElementOrType(ifcEltOrType)) ;
                }
            }
            
            if (types != null && types.size() > 0)
            {
                types.remove(currentAssignableType);
                if (types.size() > 1)
                {
                    // Sorting by label is skipped for a single entry. A pair with a null member
                    // compares as equal.
                    Collections.sort(types, new Comparator<ILiAssignableType>() {
                    	@Override
                        public int compare(ILiAssignableType type1, ILiAssignableType type2)
                        {
                        	if((type1 != null) && (type2 != null)) {
                                return type1.getLabel().compareTo(type2.getLabel()) ;
                            } else {
                            	return 0;
                            }
                        }
                    }) ;
                }
                for (final ILiAssignableType type : types)
                {
                    if (type != null)
                    {
                        // Each item assigns its type to this row and variant, after checking that
                        // the measure's standard unit converts to the type's unit.
                        MenuItem menuItem = new MenuItem(type.getLabel(), new ImageView(Icons.BUILDING_ELT)) ;
    
                        menuItem.setOnAction(new EventHandler<ActionEvent>()
                        {
                            @Override
                            public void handle(ActionEvent event)
                            {
                                List<ProjectTreeItem> projectTreeItems = new ArrayList<>();
                                projectTreeItems.add(currentProjectTreeItem);
                                IMxComputedMeasure measure = currentProjectTreeItem.getMeasure(variantLetter) ;
                                String ptiStdUnit = currentProjectTreeItem.getStdUnit() ;
                                String assignableTypeLabel = "" ;
                                String typeUnit = "" ;
                                // If qtyConversion throws, for example because the measure is
                                // missing, the message is printed and conversion keeps its value
                                // of 1. The assignment then still goes ahead.
                                Float conversion = (float) 1;  
                                if (type != null)
                                {
                                    assignableTypeLabel = type.getLabel() ;
                                    typeUnit = type.getUnit() ;
                                    try
                                    {
                                        conversion = CoUtils.qtyConversion(0.0F, measure.getStdUnit(), typeUnit) ;
                                    }
                                    catch (Exception e)
                                    {
                                        System.out.println("ProjectPaneVariantCell : fillContextMenu - conversion impossible") ;
                                    }
                                }
                                if(conversion != null)
                                {
                                    TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, type,
                                            currentProjectTreeItem, variantLetter) ;
                                    coconModelChangesStore.applyChange(assigment) ;
                                }
                                else
                                {
                                    String typeUnitMsg = typeUnit;
                                    String assignableTypeLabelMsg = assignableTypeLabel;
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            JOptionPane.showMessageDialog(null, 
                	                				CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text",
                	            									ptiStdUnit, currentProjectTreeItem.getLabel(), typeUnitMsg, assignableTypeLabelMsg), 
            									CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
                                                JOptionPane.ERROR_MESSAGE) ;
                                        }
                                    }) ;
                                }
                            }
                        }) ;
                        menuContentAppliedList.add(menuItem) ;
                    }
                }
            }

            // The delete item appears when a type is found or when the lookup reports an error. It
            // applies an assignment with a null type to this row and variant.
            if (currentAssignableType != null || currentTypeSearchResult.getErrorMsg() != null)
            {
                MenuItem menuItem = createMenuItem(menuContentDeleteList, "ProjectPane.variantCell.menu.deleteType", Icons.DELETE);
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event)
                    {
                        TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null,
                                currentProjectTreeItem, variantLetter) ;
                        coconModelChangesStore.applyChange(assigment) ;
                    }
                }) ;
            }
        }
        // Offered only for modifiable rows that have a measure for this variant. It opens the
        // measure pane for that cell.
        if (currentProjectTreeItem.isModifiable() && currentProjectTreeItem.getMeasure(variantLetter) != null)
        {
            MenuItem menuItem = createMenuItem(menuContentNoteList, "ProjectPane.variantCell.menu.modifyQty", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event)
                {
                    CoconBimMainController.singleton().showCellMeasurePane(coconModelChangesStore, currentProjectTreeItem, variantLetter) ;
                }
            }) ;
        }
        
        // The report gets a single entry: the building element type with its own unit and a
        // quantity of 1.0.
        if(currentProjectTreeItem.canHandleBuildingType())
        {
        	TypeSearchResult typeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
	    	ILiAssignableType type = typeSearchResult.getAssignableType() ;
	        if(type instanceof ILiBuildingEltType)
	        {
	        	ILiBuildingEltType buildingEltType = (ILiBuildingEltType) type;
	        	MenuItem menuItem = createMenuItem(menuContentDocxReportList, "ProjectPane.variantCell.menu.docxReport", Icons.REPORT);
	            menuItem.setOnAction(new EventHandler<ActionEvent>() {
	                @Override
	                public void handle(ActionEvent event)
	                {
	                	List<ObjectForReport> objectToReportList = new ArrayList<>();
	                	ObjectForReport objectForReport = new ObjectForReport(buildingEltType, null, buildingEltType.getUnit(), 1.0);
	                	objectToReportList.add(objectForReport);
	                    CoconBimMainController.singleton().showDocxReportPane(objectToReportList,null) ;
	                }
	            }) ;
	        }
        }
        
        // The picker is embedded as the item's graphic and starts at the type's current colour.
        if(currentProjectTreeItem.canHandleBuildingType())
        {
        	TypeSearchResult typeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
	    	ILiAssignableType type = typeSearchResult.getAssignableType() ;

	        if(type != null && type instanceof ILiBuildingEltType)
	        {
	        	ILiBuildingEltType buildingElt = (ILiBuildingEltType) type;

	        	Color currentColor = buildingElt.getColor();
	        	
	        	ColorPicker colorPicker = new ColorPicker(currentColor);
	        	colorPicker.setStyle("-fx-color-label-visible: false ;") ;
	        	MenuItem colorMenuItem = new MenuItem(CoconResources.getString("ProjectPane.variantCell.menu.colorMenuItem"), colorPicker);
	        	
	        	
	        	colorMenuItem.setOnAction(new EventHandler<ActionEvent>() {
	        	    @Override
	        	    public void handle(ActionEvent event)
	        	    {
	        	        // When the item's action fires, it stores the picked colour on the type.
	        	        // It then switches the filter pane to colour-by-element and reapplies the
	        	        // filter, if that pane exists.
	        	        Color color = colorPicker.getValue();
	        	        buildingElt.setColor(color);
	        	        ProjectFilterPaneController filterPane = CoconBimMainController.singleton().getProjectFilterPaneController();
	        	        if (filterPane != null)
	        	        {
	        	        	filterPane.setSelectedColorByEltRadioButton(true);
	        	            filterPane.applyButton_onAction();
		        	     }
	        	    }
	        	});
	        	
	            menuContentColorList.add(colorMenuItem) ;
	        }
        }
        // Opens the building element comparator and adds this variant's type to it.
        if(currentProjectTreeItem.canHandleBuildingType())
        {
        	TypeSearchResult typeSearchResult = currentProjectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter) ;
	    	ILiAssignableType type = typeSearchResult.getAssignableType() ;

	        if(type instanceof ILiBuildingEltType)
	        {
	        	ILiBuildingEltType buildingEltType = (ILiBuildingEltType) type;
	        	MenuItem menuItem = createMenuItem(menuContentComparatorList, "ProjectPane.variantCell.menu.addTypeInComparator", Icons.SCATTER_CHART);
	            menuItem.setOnAction(new EventHandler<ActionEvent>() {
	                @Override
	                public void handle(ActionEvent event)
	                {
                        ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.BUILDING_ELT_TYPE) ;
                        productComparator.addObjectToCompare(buildingEltType);
	                }
	            }) ;
	        }
        }
        
        ObservableList<MenuItem> menuItems = contextMenuButton.getItems() ;
        // Adds a separator only between non-empty sections. For example, when only the type and
        // delete sections have items, the menu is the type items, one separator, then the delete
        // item.
        for(List<MenuItem> subList : menuContentLists)
        {
            if (! subList.isEmpty())
            {
                if (! menuItems.isEmpty())
                {
                    menuItems.add(new SeparatorMenuItem()) ;
                }
                menuItems.addAll(subList) ;
            }
        }
    }

    /**
     * Builds a new building element type in the target family from the row's IFC material data,
     * then opens it in the editor. It returns the editor's type, or null when the row has no
     * material select or no material information.
     */
    private ILiBuildingEltType createBuildIngEltTypeFromIfc(ILiBuildingEltFamily targetFamily)
    {
    	Object treeItemValue = currentProjectTreeItem.getValue() ;
        if(treeItemValue instanceof IfcElement || treeItemValue instanceof SpatialByClassAndTypeObjectNode)
        {
            IfcMaterialSelect materialSelect = null;
            
        	// Element types and elements read their material select through different helpers. Any
        	// other value leaves it null.
        	if(treeItemValue instanceof IfcElementType)
        	{
        		materialSelect = XfcElementType.getMaterialSelect((IfcElementType)treeItemValue);
        	}
        	else if (treeItemValue instanceof IfcElement)
        	{
        		materialSelect = XfcElement.getMaterialSelect((IfcElement)treeItemValue);
        	}
            
            if(materialSelect != null)
            {
                // The row's global scale factor is passed in so the layer thicknesses come out in
                // millimetres.
                XfcMaterialSelect.MaterialListInfo materialListInfo = XfcMaterialSelect.getMaterialListInfo(materialSelect, currentProjectTreeItem.getGlobalScaleFactorToMmThickness());
                
                if(materialListInfo != null)
                {
                    ILiBuildingEltType newType = new LiBuildingEltType(CoUniqueId.randomUniqueId()); 
                    newType.setBuildingEltFamily(targetFamily);
                    newType.setLabel(materialListInfo.name);
                    int pos = 0;
                    // Each material layer becomes one component at the next position, with a
                    // placeholder material in mm and the layer name as its comment. For example,
                    // layers of 200 mm "Concrete" and unknown "Insulation" give two components.
                    // The first has the quantity "200.0", and the second has no quantity and a
                    // placeholder thickness of 0.0.
                    for (XfcMaterialSelect.MaterialInfo materialInfo : materialListInfo.materialInfos)
                    {
                    	String s = CoconResources.getString("ProjectPane.variantCell.insertMaterialHere.text");
                        Double thickness = materialInfo.thickness;
                        if (thickness == null)
                    	{
                    		thickness = 0.0;
                    	}
                        ILiMaterial materialPlaceholder = new MaterialPlaceholder("mm", thickness, s);
                        ILiComponent newComponent = new LiComponent(newType, materialPlaceholder);
                        newComponent.setComment(materialInfo.name);
                        if(materialInfo.thickness != null )
                        {
                        	// Concatenating with "" uses Double's text form, so 200 becomes
                        	// "200.0".
                        	newComponent.setQuantity(materialInfo.thickness + "");
                        }
                        newType.addComponent(newComponent, pos);
                    	pos++;
                    }
                    BuildingEltTypeEditorController buildingEltTypeEditorController= 
                    		CoconBimMainController.singleton().showBuildingEltTypeEditor(newType, null);
                    // The value returned is whatever the editor holds, not necessarily the newType
                    // object built above.
                    return buildingEltTypeEditorController.getBuildingEltType();
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Looks up the label by resource key, adds an icon only when an image is given, and appends
     * the item to the section list. The caller sets the action.
     */
    private MenuItem createMenuItem(List<MenuItem> contentSubList, String labelKey, Image image)
    {
        String label = CoconResources.getString(labelKey) ;
        ImageView imageView = image != null ? new ImageView(image) : null ;
        MenuItem menuItem = new MenuItem(label, imageView) ;
        contentSubList.add(menuItem) ;
        return menuItem ;
    }
    
    /**
     * Returns -1 when there is no row, the object is not a library type, or the row lacks this
     * variant. It returns 1 when the type's kind matches a row capability and 0 for a library type
     * of any other kind. Drag-over accepts 0 and 1.
     */
    private int mightAcceptDrag(Object draggedObject)
    {
        if (currentProjectTreeItem != null)
        {
            if (draggedObject instanceof ILiAssignableType)
            {
                if (currentProjectTreeItem.getVariantLetters().contains(variantLetter))
                {
                    if (currentProjectTreeItem.canHandleBuildingType() && draggedObject instanceof ILiBuildingEltType)
                    {
                        return 1 ;
                    }
                    else if (currentProjectTreeItem.canHandleMaterial() && draggedObject instanceof ILiMaterial)
                    {
                        return 1 ;
                    }
                    else if (currentProjectTreeItem.canHandleEquipment() && draggedObject instanceof ILiEquipment)
                    {
                        return 1 ;
                    }
                    else if (currentProjectTreeItem.canHandleService() && draggedObject instanceof ILiService)
                    {
                        return 1 ;
                    }
                    else
                    {
                        return 0 ;
                    }
                }
            }
        }
        return -1 ;
    }
    /**
     * Differs from mightAcceptDrag in two ways. A material is also accepted on rows that handle
     * building types. A kind the row does not handle opens a blocking confirmation dialog, and the
     * drop goes ahead only on OK.
     */
    private boolean mightAcceptDrop(Object draggedObject)
    {
        if (currentProjectTreeItem != null)
        {
            if (draggedObject instanceof ILiAssignableType)
            {
                if (currentProjectTreeItem.getVariantLetters().contains(variantLetter))
                {
                    if (currentProjectTreeItem.canHandleBuildingType() && draggedObject instanceof ILiBuildingEltType)
                    {
                        return true ;
                    }
                    else if (currentProjectTreeItem.canHandleBuildingType() && draggedObject instanceof ILiMaterial)
                    {
                        return true ;
                    }
                    else if (currentProjectTreeItem.canHandleMaterial() && draggedObject instanceof ILiMaterial)
                    {
                		return true;
                    }
                    else if (currentProjectTreeItem.canHandleEquipment() && draggedObject instanceof ILiEquipment)
                    {
                        return true ;
                    }
                    else if (currentProjectTreeItem.canHandleService() && draggedObject instanceof ILiService)
                    {
                        return true ;
                    }
                    else 
                    {
                        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                        alert.setTitle(CoconResources.getString("CoconUtils.typeAssignment.warningMessage.title"));
                        alert.setContentText(CoconResources.getString("CoconUtils.typeAssignment.warningMessage.text"));
                                
                        Optional<ButtonType> result = alert.showAndWait();
                        if (result.get() == ButtonType.OK){
                        	return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false ;
    }
    
    /**
     * Each family becomes a submenu that holds its own types first, sorted, then its sub-families,
     * added recursively. For example, a "Walls" family with types A and B and a sub-family
     * "Exterior" gives the items A, B, then an "Exterior" submenu.
     */
    private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(Menu fatherMenu, ILiAssignableFamily assignableFamily)
    {
        final Menu subMenu = new Menu(assignableFamily.getLabel(), null) ;
        fatherMenu.getItems().add(subMenu) ;
        // Family kinds other than building element, equipment and service yield no types.
        List<? extends ILiAssignableType> types = Collections.emptyList() ;
        if (assignableFamily instanceof ILiBuildingEltFamily)
        {
            types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) assignableFamily) ;
        }
        else if (assignableFamily instanceof ILiEquipmentFamily)
        {
            types = Cocon.singleton().getEquipmentList((ILiEquipmentFamily) assignableFamily) ;
        }
        else if (assignableFamily instanceof ILiServiceFamily)
        {
            types = Cocon.singleton().getServiceList((ILiServiceFamily) assignableFamily) ;
        }            
        if(! types.isEmpty())
        {
        	Collections.sort(types, CoconFxUtils.sortableItemComparator);            	
        }
    	for (final ILiAssignableType assignableType : types){
            final MenuItem menuItem = new MenuItem(assignableType.getLabel(), null) ;
            subMenu.getItems().add(menuItem) ;
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event)
                {
                    // Action events from nested items also reach the parent menus. Comparing the
                    // target limits the assignment to a click on this exact item.
                    if (event.getTarget() == menuItem)
                    {
                        CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;
                        String ptiUnit = currentProjectTreeItem.getStdUnit() ;
                        String typeUnit = assignableType.getUnit() ;
                        Float conversion = CoUtils.qtyConversion(0.0F, ptiUnit, typeUnit) ;
    
                        if(conversion != null)
                        {
                            
                            TypeAssignmentCoconModelChange assignment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, assignableType, currentProjectTreeItem, variantLetter) ;
                            coconModelChangesStore.applyChange(assignment) ;
                        }
                        else
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(null, 
    			                				CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text", ptiUnit, currentProjectTreeItem.getLabel(), typeUnit, assignableType.getLabel()), 
    			                				CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
    			                				JOptionPane.ERROR_MESSAGE);
                                }
                            }) ;
    		            }
                    }
                }
            }) ;
    	}
        
        List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList() ;
        if (assignableFamily instanceof ILiBuildingEltFamily)
        {
        	subFamilies = Cocon.singleton().getBuildingEltFamilyChildren((ILiBuildingEltFamily) assignableFamily) ;
        }   
        else if (assignableFamily instanceof ILiEquipmentFamily)
        {
        	subFamilies = Cocon.singleton().getEquipmentFamilyChildren((ILiEquipmentFamily) assignableFamily) ;
        }
        else if (assignableFamily instanceof ILiServiceFamily)
        {
        	subFamilies = Cocon.singleton().getServiceFamilyChildren((ILiServiceFamily) assignableFamily) ;
        }
        
        if(! types.isEmpty())
        {
        	Collections.sort(types, CoconFxUtils.sortableItemComparator);            	
        }
    	
    	// Sub-families are appended in the order the library returns them, after the family's
    	// types.
    	for (ILiAssignableFamily subFamilyChild : subFamilies){
    		cascadingFamiliesAndItemsSubMenusForTypeAssignment(subMenu, subFamilyChild);
    	}
    }

    /**
     * Mirrors the building family tree for creating a type from the IFC data. A family without
     * children becomes a plain item. A family with children becomes a submenu that also carries
     * the create-and-assign action, followed by its children sorted and expanded recursively.
     */
    private void cascadingFamiliesSubMenusForTypeAssignment(Menu fatherMenu, 
    														final ILiBuildingEltFamily iLiBuildingEltFamily)
    {
        List<ILiBuildingEltFamily> iLiBuildingEltFamilies = Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily) ;
        if (iLiBuildingEltFamilies.isEmpty())
        {	
            final MenuItem menuItem = new MenuItem(iLiBuildingEltFamily.getLabel(), null) ;
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event)
                {
                    if (event.getTarget() == menuItem)
                    {
                    	CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;  
                    	// The type is built from the row's IFC materials in this family and opened
                    	// in the editor. A null result means no material data, and then nothing is
                    	// assigned.
                    	ILiBuildingEltType newType = createBuildIngEltTypeFromIfc(iLiBuildingEltFamily);

                        if(newType != null)
                        {
	                        String ptiUnit = currentProjectTreeItem.getStdUnit() ;
	                        String typeUnit = newType.getUnit() ;
	                        Float conversion = CoUtils.qtyConversion(0.0F, ptiUnit, typeUnit) ;
	    
	                        if(conversion != null)
	                        {
	                            
	                            TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, newType, 
	                            		currentProjectTreeItem, variantLetter) ;
	                            coconModelChangesStore.applyChange(assigment) ;
	                        }
	                        else
	                        {
	                            SwingUtilities.invokeLater(new Runnable()
	                            {
	                                @Override
	                                public void run()
	                                {
	                                    JOptionPane.showMessageDialog(null, 
	    			                				CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text", ptiUnit, currentProjectTreeItem.getLabel(), typeUnit, newType.getLabel()), 
	    			                				CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
													JOptionPane.ERROR_MESSAGE);
	                                }
	                            }) ;
	    		            }
                        }
                    }
                }
            }) ;
            fatherMenu.getItems().add(menuItem) ;
            return ;
        }
        
        final Menu subMenu = new Menu(iLiBuildingEltFamily.getLabel(), null) ;
        subMenu.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event)
            {
                // The target check keeps the action to events aimed at this submenu itself, not at
                // items nested inside it.
                if (event.getTarget() == subMenu)
                {
                	CoconModel coconModel = currentProjectTreeItem.getCoconModel() ;  
                	ILiBuildingEltType newType = createBuildIngEltTypeFromIfc(iLiBuildingEltFamily);

                    if(newType != null)
                    {
                        String ptiUnit = currentProjectTreeItem.getStdUnit() ;
                        String typeUnit = newType.getUnit() ;
                        Float conversion = CoUtils.qtyConversion(0.0F, ptiUnit, typeUnit) ;
    
                        if(conversion != null)
                        {
                            
                            TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, newType, 
                            			currentProjectTreeItem, variantLetter) ;
                            coconModelChangesStore.applyChange(assigment) ;
                        }
                        else
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(null, 
	    			                				CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text", ptiUnit, currentProjectTreeItem.getLabel(), typeUnit, newType.getLabel()), 
	    			                				CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"),
                                            JOptionPane.ERROR_MESSAGE);
    
                                }
                            }) ;
	            		}
                    }
                }
            }
        }) ;
        fatherMenu.getItems().add(subMenu) ;
        // The children are copied into a new list before sorting so the list from the library is
        // not reordered.
        List<ILiBuildingEltFamily> iLiBuildingEltSubFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily)) ;
    	Collections.sort(iLiBuildingEltSubFamilies, CoconFxUtils.sortableItemComparator);            	
    	
    	for (ILiBuildingEltFamily iLiBuildingEltFamilyChildren : iLiBuildingEltSubFamilies){
    		cascadingFamiliesSubMenusForTypeAssignment(subMenu, iLiBuildingEltFamilyChildren);
    	}
    }
    
    /**
     * Builds a submenu tree of building element families sorted by label. A family without
     * children becomes a plain item, and a family with children becomes a submenu filled
     * recursively.
     */
    public void selectFamilyCascadingSubMenus(Menu fatherMenu, 
											final ILiBuildingEltFamily iLiBuildingEltFamily)
    {
        List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily));
    	iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel));
		if (iLiBuildingEltFamilies.size()==0)
        {	
            final MenuItem menuItem = new MenuItem(iLiBuildingEltFamily.getLabel(), null) ;
            fatherMenu.getItems().add(menuItem) ;
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event)
                {
            		if (event.getTarget() == menuItem)
                    {
            			
                    }
                }
            }) ;
            return;
        }
        final Menu subMenu = new Menu(iLiBuildingEltFamily.getLabel(), null) ;
        fatherMenu.getItems().add(subMenu) ;
        subMenu.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event)
            {
                if (event.getTarget() == subMenu)
                {
                }
            }
        }) ;
    	for (ILiBuildingEltFamily iLiBuildingEltFamilyChildren : iLiBuildingEltFamilies){
    		selectFamilyCascadingSubMenus(subMenu, iLiBuildingEltFamilyChildren);
    	}
    }
}
