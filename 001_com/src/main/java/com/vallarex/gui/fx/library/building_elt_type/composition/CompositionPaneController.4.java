package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoDeleteComponentEditionChange;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ELiBuildingEltShape;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * This is the controller of the composition pane: component tree, shape choice, component
 * ordering, rsi/rse fields and comment. Edits to components are applied through the edited
 * building element type.
 */
public class CompositionPaneController
{
    /**************************************************************************************
     * Attributes
     **************************************************************************************/

    /**
     * The component tree table view. */
    @FXML
    private TreeTableView<Object> componentTree;

    /**
     * The comment text area. */
    @FXML
    private TextArea commentTextArea;
    
    // Core attributes
    
    private EditingBuildingEltType editingBuildingEltType;
    
    /**
     * This is rebuilt on each GUI synchronization and is null when no building element type is
     * edited.
     */
    private ComponentTreeItem componentRootTreeItem;
    
    // Shape choice

    @FXML RadioButton wallLikeRadioButton;
    @FXML RadioButton ponctualRadioButton;
    @FXML RadioButton volumeRadioButton;

    
    @FXML ComboBox<ELiComponentOrdering> componentOrderingCombo;
    
    private boolean paneEditable;
    
    /**
     * This starts as NONE and changes only for the duration of a model-to-GUI synchronization.
     */
    private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(EEditingSynchronizationMode.NONE);

    @FXML TextField rsiTextField;
    @FXML TextField rseTextField;
    
    /**
     * This may be null, in which case the row refresh does nothing.
     */
    private ComponentTreeItem currentSelectedComponentTreeItem;
    
    /**************************************************************************************
     * Methods
     **************************************************************************************/
    private void synchronizePaneEditableState()
    {
        // A failure on one control leaves the following controls in their previous state. The
        // exception is only printed.
        try
        {
            // The tree is made non-editable rather than disabled, so rows stay selectable. The
            // other controls are disabled.
            componentTree.setEditable(paneEditable);
            componentOrderingCombo.setDisable(!paneEditable);
            rsiTextField.setDisable(!paneEditable);
            rseTextField.setDisable(!paneEditable);
            wallLikeRadioButton.setDisable(!paneEditable);
            ponctualRadioButton.setDisable(!paneEditable);
            volumeRadioButton.setDisable(!paneEditable);
        }
        catch (Exception e)
        {
            System.out.println("Exception CompositionPaneController - synchronizePaneEditableState:");
            e.printStackTrace();
        }
    }
    
    /**
     * Réinitialise les valeurs paresseuses du modèle puis resynchronise les données EN13786,
     * les données environnementales et la ligne sélectionnée. */
	private void synchronizeEditing_overallState(ICoEditionChange change)
	{
        // Lazy values are reset first so that the EN13786 and environment refreshes below read
        // recomputed values rather than those cached before the change. The change argument is not
        // read here.
        editingBuildingEltType.getModelObject().resetLazyValues();
        synchronizeEn13786Data();
        synchronizeEnvironmentData();
        synchronizeCurrentComponentInTable();
	}
	
    private void synchronizeCurrentComponentInTable()
    {
        if (currentSelectedComponentTreeItem != null)
        {
            // hack de rafraichissement:
            Object value = currentSelectedComponentTreeItem.getValue();
            // Setting the value to null and back forces the tree item to fire a value change, so
            // the selected row redraws its cells with the recomputed values. Setting the same
            // object again would not notify listeners.
            currentSelectedComponentTreeItem.setValue(null);
            currentSelectedComponentTreeItem.setValue(value);
        }
    }
    
	
	/**************************************************************************************
	 * Construction of Actions on selection
	 **************************************************************************************/

    /**
     * Adds the menu item.
     * 
     * @param contextMenu
     *        the context menu
     * @param labelKey
     *        the resource key of the label
     * @param image
     *        the icon image, or null
     * @return the menu item */
	private MenuItem addMenuItem(ContextMenu contextMenu, String labelKey, final Image image)
	{
		final String label = CoconResources.getString(labelKey);
		// A null image gives a menu item with no graphic.
		final ImageView imageView = image != null ? new ImageView(image) : null;
		MenuItem menuItem = new MenuItem(label, imageView);
		contextMenu.getItems().add(menuItem);
		return menuItem;
	}
	
	/**
	 * Construit le "point feature" du composant courant, si et seulement si:
	 * 		Ce composant est une couche.
	 * 		On n'est pas le premier composant de la liste.
	 * 		Le parent du composant est le type d'élément édité.
	 * 
	 * @param contextMenu Le menu contextuel à construire
	 * @param component Le composant sélectionné */
	final void createIfPossibleAction_MakePointFeature(ContextMenu contextMenu, final EditingComponent component)
	{
	    // Only layers get this action.
	    if (!component.layerProperty().get())
	    {
            return;
        }

	    MenuItem pointFeatureMenu = null;

		final int componentPosition = component.getPositionInParent();
		
		// Condition pour remettre la couche : ce n'est pas le premier de la liste.
		if ((componentPosition > 0) && component.layerProperty().get() && component.getParent() instanceof EditingBuildingEltType)
		{
		    // The entry is added only for a layer that is not first and whose parent is the edited
		    // type itself.
		    pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makePointFeature", Icons.COMPONENT_PONCTUAL);
		    pointFeatureMenu.setOnAction(event -> _lambda$1(component, event));
		}
	}

	/**
	 * Construit les autres actions possibles du composant courant.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createAction_Miscellaneous(ContextMenu contextMenu, final EditingComponent component)
	{
	    // If anything throws here, the items added so far stay in the menu and the rest are not
	    // built. The exception is only printed.
	    try
	    {
	        // The mat/eqt/srv is read once, when the menu is built. The display action and the DED
	        // replacements use this value, while the comparator handlers call
	        // component.getMaterial() again at click time.
	        final ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
	        
	        // ========= TOUJOURS Ajout du bouton Effacer composant
	        MenuItem delCMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.delete", Icons.DELETE);
	        // Deletion is always offered, whatever the kind of component.
	        delCMenu.setOnAction(event -> _lambda$2(component, event));
	        
	        /// ================ Afficher le mEs du composant
	        MenuItem changeCMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.displayComponentMatEqtSrv", Icons.OPEN);
	        changeCMenu.setOnAction(event -> _lambda$3(matEqtSrv, event));
	        
	        /// ================ Bouton pondération des phases
	        MenuItem phaseMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.displayPhasesWeightPane", null);
	        phaseMenu.setOnAction(event -> _lambda$4(component, event));
	        
	        // =========== AJOUT D'OUTILS DE COMPARAISON 
	        
	        contextMenu.getItems().add(new SeparatorMenuItem());
	        
	        final MenuItem addToComparatorPerThicknessmMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForThickness", Icons.SCATTER_CHART);
	        addToComparatorPerThicknessmMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                ILiMaterial material = component.getMaterial();
	                // The comparator opens only for a material with a thickness. Otherwise the
	                // click does nothing.
	                if ((material != null) && (material.getThickness() != null))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_THICKNESS);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });           
	        
	        final MenuItem addToComparatorPerLengthMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForLength", null);
	        addToComparatorPerLengthMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                ILiMaterial material = component.getMaterial();
	                // This is a substring test, so units such as "m", "m2" or "m3" all pass.
	                if ((material != null) && material.getUnits().contains("m"))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_LENGTH);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });
	        
	        final MenuItem addToComparatorPerAreaMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForArea", null);
	        addToComparatorPerAreaMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                ILiMaterial material = component.getMaterial();
	                // This is a substring test, so any unit text containing "m2" passes.
	                if ((material != null) && material.getUnits().contains("m2"))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_AREA);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });         
	        
	        // Rajout des actions sur les mathières favorites 
	        //=======================
	        // Liens avec les mathières enregistrées
	        
	        // Accès sauf si le composant est à la fois intégré et couche
	        if ((component.isIntegrated() && component.layerProperty().get()) || (component.isIntegrated() && component.layerProperty().get()) )
	        {
	        	// Rien à faire...
	        } else 
	        {
	        	 // Bookmarks are skipped for a component that is both integrated and a layer.
	        	 // Otherwise a separator is added even when there are no bookmarks.
	        	 contextMenu.getItems().add(new SeparatorMenuItem());
	        	 List<ILiMatEqtSrv> matEqtSrvBookmarks = CoconBimMainController.singleton().getMatEqtSrvBookmarks();
	        	 if (matEqtSrvBookmarks.size() > 0) 
	             {
	            	 for (final ILiMatEqtSrv matEqtSrvBookmark : matEqtSrvBookmarks)
	            	 {
	            		 // Null bookmarks get no menu entry.
	            		 if (matEqtSrvBookmark != null)                            	 
	            		 {
	            			 MenuItem menuItem = new MenuItem(matEqtSrvBookmark.getLabel());
	            			 menuItem.setOnAction(event -> _lambda$5(component, matEqtSrvBookmark, event));
	            			 contextMenu.getItems().add(menuItem);
	            		 }
	            	 }
	            }
	        }
	        
	        //=================================
	        // Proposition de remplacement par les frères DED
	        contextMenu.getItems().add(new SeparatorMenuItem());
	        // With no mat/eqt/srv, no replacement items are added, although the separator above
	        // has already been added.
	        if (matEqtSrv != null)
	        {
	            if (matEqtSrv instanceof ILiMaterial )
	            {
	                final ILiMaterial material = (ILiMaterial) matEqtSrv; // Il s'agit d'un matériau, on cherche les DED
	                // The family list includes the material itself, so size > 1 means at least one
	                // other candidate exists.
	                List<ILiMaterial> brothers = Cocon.singleton().getMaterialList(material.getMaterialFamily());

	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	// seulement des matériaux DED
	                	List<ILiMaterial> dedBrothers = new ArrayList<>();
	                	for (ILiMaterial brother: brothers)
	                	{
	                		// The identity test removes the current object from its own
	                		// replacement list.
	                		if (brother == matEqtSrv) continue;
	                		// A brother without an environmental declaration format is skipped.
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		// Only brothers whose format code is exactly "DED" are proposed.
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        // Replacements are listed only when the main controller allows DED
	                        // proposals, but the filtered list is built either way.
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiMaterial dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> _lambda$6(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}
	                }
	            }
	            else if (matEqtSrv instanceof ILiEquipment)
	            {
	                ILiEquipment equipment = (ILiEquipment) matEqtSrv;
	                List<ILiEquipment> brothers = Cocon.singleton().getEquipmentList(equipment.getEquipmentFamily());
	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	List<ILiEquipment> dedBrothers = new ArrayList<>();
	                	for (ILiEquipment brother: brothers)
	                	{
	                		if (brother == matEqtSrv) continue;
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiEquipment dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> _lambda$7(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}	                
	                }
	            }
	            
	            // This is a separate if, not else-if, so an object that is also a material or an
	            // equipment gets the service replacements as well.
	            if (matEqtSrv instanceof ILiService)
	            {
	                ILiService service = (ILiService) matEqtSrv;
	                List<ILiService> brothers = Cocon.singleton().getServiceList(service.getServiceFamily());
	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	// seulement des services DED
	                	List<ILiService> dedBrothers = new ArrayList<>();
	                	for (ILiService brother: brothers)
	                	{
	                		if (brother == matEqtSrv) continue;
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiService dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> _lambda$8(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}	                     
	                }
	            }
	        }
	    } 
	    catch (Exception e)
	    {
	        System.out.println("Exception CompositionPaneController - createAction_Miscellaneous:");
	        e.printStackTrace();
	    }
	}

	/**
	 * Supprimer un composant : 
	 * . Demander confirmation si des sous-composants dépendent de ce composant.
	 * . Supprimer 
	 * Le traitement est identique que le composant soit ou ne soit pas un composant couche.
	 * 
	 * @param component le composant à supprimer */
	private void createAction_Delete(EditingComponent component)
	{
		// A confirmation is asked for only when sub-components exist. A component without
		// sub-components is deleted at once.
		if (component.hasComponents())
		{
			// Le composant a des sous-composants. Il faut traiter.
			String message = CoconResources.getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.delete.txt");
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle(CoconResources.getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.deleteTitle.txt"));
			alert.setContentText(message);
	
			Optional<ButtonType> result = alert.showAndWait();
			// Any answer other than OK leaves the component in place.
			if (result.get() != ButtonType.OK) return;
		}
		
		CoDeleteComponentEditionChange change = new CoDeleteComponentEditionChange(editingBuildingEltType, component);
		// The deletion goes through the edited type as an edition change. A returned message is
		// only printed to the console here.
		ICoMsg msg = editingBuildingEltType.applyChange(change);
    	if (msg != null)
    	{
    		System.out.println(new StringBuilder(">> ").append(msg.getText()).toString());
    	}
	}
	
	
	/**
	 * Construit l'action "point feature" + intégration à la couche précédente.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_MakePointFeatureAndIntegrate(ContextMenu contextMenu, final EditingComponent component)
	{		
		// Position 0 is excluded by the test below because nothing can precede it.
		final int componentPosition = component.getPositionInParent();
		
		// Conditions : 
		//      Ce composant est une couche.
		// 		Ce composant n'est pas intégré au composant précédent
		// 		Index du composant != 0
		if (component.layerProperty().get() && !component.isIntegrated() && (componentPosition != 0))
		{
			// On cherche le composant précédent qui est une couche.
			EditingComponent previousLayer = null;
			// This walks backward from the component just before this one and stops at the nearest
			// layer. For example, with a layer at 0, a non-layer at 1 and this component at 2, the
			// previous layer is the one at 0.
			for (int p = componentPosition - 1; p >= 0; p--)
			{
				EditingComponent ec = editingBuildingEltType.getComponentAt(p);
				if (ec.layerProperty().get())
				{
					previousLayer = ec;
					break;
				}
			}
			// No entry is added when no layer comes before this component.
			if (previousLayer == null) return; // Pas d'action
			
			MenuItem pointFeatureMenu = null;
			
			// Ajout du menu imposant la "pointfeature" + integration.
			final EditingComponent previousLayerFinal = previousLayer;
			pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makePointFeatureAndIntegrate", Icons.MAKE_POINT_FEATURE);
			pointFeatureMenu.setOnAction(event -> _lambda$9(component, previousLayerFinal, event));
		}
	}

	
	/**
	 * Construit l'action d'intégration d'un composant qui n'est pas une couche à la couche précédente.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_Integrate(ContextMenu contextMenu, final EditingComponent component)
	{		
		final int componentPosition = component.getPositionInParent();
		
		// Conditions : 
		//      Ce composant n'est pas une couche.
		// 		Ce composant n'est pas intégré au composant précédent
		// 		Index du composant != 0
		if (!component.layerProperty().get() && !component.isIntegrated() && (componentPosition != 0))
		{
			// On cherche le composant précédent qui est une couche.
			EditingComponent previousLayer = null;
			// This is the same backward search as for the point feature action: the nearest
			// preceding layer is the target.
			for (int p = componentPosition - 1; p >= 0; p--)
			{
				EditingComponent ec = editingBuildingEltType.getComponentAt(p);
				if (ec.layerProperty().get())
				{
					previousLayer = ec;
					break;
				}
			}
			// No entry is added when no layer comes before this component.
			if (previousLayer == null) return; // Pas d'action
			
			MenuItem pointFeatureMenu = null;
			
			// Ajout du menu d'intégration.
			final EditingComponent previousLayerFinal = previousLayer;
			pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.integrate", Icons.MAKE_POINT_FEATURE);
			pointFeatureMenu.setOnAction(event -> _lambda$10(component, previousLayerFinal, event));
		}
	}

	
	/**
	 * Extraction d'un composant intégré.
	 * Ajout de l'entrée de menu d'extraction.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_Extract(ContextMenu contextMenu, final EditingComponent component)
	{
		if (!component.isIntegrated())
		{
			return;
		}

		MenuItem pointFeatureMenu = null;
		
		// The parent's position is computed when the menu is built and captured by the action. The
		// cast requires the parent of an integrated component to be an EditingComponent.
		final int posOfParent = editingBuildingEltType.getPositionOf((EditingComponent) component.getParent());		
		pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.extract", Icons.EXTRACT);
		pointFeatureMenu.setOnAction(event -> _lambda$11(component, posOfParent, event));
	}
	
	
	/**
	 * Construit l'action de promotion du composant courant en couche.
	 * Cette action n'est proposée que si le composant courant n'est ni intégré ni déjà une couche.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_MakeLayer(ContextMenu contextMenu, final EditingComponent component)
	{
		// This is offered only to a component that is neither integrated nor already a layer.
		if (!component.isIntegrated() && !component.layerProperty().get())
		{
			MenuItem layerMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makeLayer", Icons.COMPONENT_LAYER);
			layerMenu.setOnAction(event -> _lambda$12(component, event));
		}
	}


	/**************************************************************************************
	 * GUI Synchronization
	 **************************************************************************************/

	/**
	 * Sets the pane editable.
	 * 
	 * @param paneEditable
	 *        the paneEditable to set */
	public void setPaneEditable(boolean paneEditable)
	{
		// The flag is stored before the controls are updated, because the update reads the field.
		this.paneEditable = paneEditable;
        synchronizePaneEditableState();
	}



	/**
	 * Synchronizes the GUI with the currently edited building element type: binds the properties,
	 * rebuilds the component tree and refreshes the shape, EN13786 and environment data. */
	public void synchronizeGuiWithCurrentEditingBuildingEltType()
	{
		// While this mode is MODEL_TO_GUI_SYNCHRONIZATION, the shape listener below ignores
		// changes, and the same property is passed to every binding. It must be set back to NONE
		// at the end of this method.
		synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
		if (editingBuildingEltType != null)
		{
			CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.componentOrderingProperty(), componentOrderingCombo.valueProperty(), synchronizationModeProperty, CoconResources.getString("Property.componentOrdering"));
	        CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.rsiPropertyAsString(), rsiTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.rsi"));
	        CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.rsePropertyAsString(), rseTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.rse"));	    
			CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.buildingElementCommentProperty(),  commentTextArea.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.BuildingElementComment"));
		}
		if (editingBuildingEltType != null)
		{
	        componentRootTreeItem = new ComponentTreeItem(editingBuildingEltType);
		}
		else
		{
	        componentRootTreeItem = null;
		}
        // A null root empties the tree when no building element type is edited.
        componentTree.setRoot(componentRootTreeItem);

        if (editingBuildingEltType != null)
        {
    		editingBuildingEltType.shapeProperty().addListener(new ChangeListener<ELiBuildingEltShape>()
    		{
    			@Override
    			public void changed(ObservableValue<? extends ELiBuildingEltShape> observableValue, ELiBuildingEltShape oldValue, ELiBuildingEltShape newValue)
    			{
    				// This reacts only in NONE mode, so shape changes made during this
    				// synchronization are not handled here. The explicit call after the listener
    				// covers them instead.
    				if (EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get()))
    				{
    			        synchronizeGuiForShape();
    				}
    			}
    		});	    
            
            // This explicit call is needed because the listener above skips changes made while the
            // mode is MODEL_TO_GUI_SYNCHRONIZATION.
            synchronizeGuiForShape();
        }
        // EN13786 and environment data are refreshed even when no building element type is edited.
        synchronizeEn13786Data();
        synchronizeEnvironmentData();
        
        // Restoring NONE lets the shape listener react to later changes again.
        synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
        
	}
}
