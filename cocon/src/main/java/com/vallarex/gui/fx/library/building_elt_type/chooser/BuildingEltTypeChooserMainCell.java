package com.vallarex.gui.fx.library.building_elt_type.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.building_elt_type.BuildingEltTypeUtils;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.LiBuildingEltType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.stage.WindowEvent;

/**
 * Main column cell of the chooser tree table: shows a family or type with its icon, builds its
 * context menu on demand and supports renaming in place.
 */
public class BuildingEltTypeChooserMainCell extends TreeTableCell <Object, ILiIdentifiedObject> 
{
  //************************************
  //*********** ATTRIBUTES *************
  //************************************
  
  // the text field that can be editable
  private TextField textField;
  
  // a pointer to the controller of this cell
  private BuildingEltTypeChooserController buildingEltTypeChooserController;
  
  // used when editing
  private boolean pleaseDontCallCancelNow = false;
  
  
  //************************************
  //************* METHODS **************
  //************************************

  /** Constructor 
   * @param buildingEltTypeChooserController : the controller of the pane this cell is used in
   */
  public BuildingEltTypeChooserMainCell(BuildingEltTypeChooserController buildingEltTypeChooserController)
  {
    this.buildingEltTypeChooserController = buildingEltTypeChooserController;
  }

  
  // define the context menu
  @Override
  public void updateItem(ILiIdentifiedObject identifiedObject, boolean empty) 
  {
    super.updateItem(identifiedObject, empty);
    
    // Text and graphic are set before the empty check, so an empty cell shows an empty text and no
    // icon.
    setText(getTextFromItem()); 
    setGraphic(getGraphicFromItem());
    
    setContextMenu(null);
    if (!empty && identifiedObject != null)
    {
      // The row's tree item is captured now and used by the menu handlers when the menu is later
      // shown.
      BuildingEltTypeChooserTreeItem treeItem = (BuildingEltTypeChooserTreeItem) getTreeTableRow().getTreeItem();
      
      if (identifiedObject instanceof ILiBuildingEltFamily)  // context menu for Building Element family
      {
        ILiBuildingEltFamily family = (ILiBuildingEltFamily) identifiedObject;
        final ContextMenu contextMenu = new ContextMenu();
        // An empty ContextMenu is not shown by JavaFX, so onShowing would never fire; this
        // placeholder item keeps the menu showable and is cleared when the real items are built.
        contextMenu.getItems().add(new MenuItem("placeholder"));
        // This event handler is a "just in time event handler" that will be executed when the context menu will be called.
        // The definition of the context menu is done when it will be called
        contextMenu.setOnShowing(new EventHandler<WindowEvent>() 
        {
          @Override
          public void handle(WindowEvent event) { fillContextMenu_family(family, contextMenu, treeItem); }
        });
        setContextMenu(contextMenu);
      }
      else if (identifiedObject instanceof ILiBuildingEltType) // context menu for Building Element Type
      {
        ILiBuildingEltType type = (ILiBuildingEltType)identifiedObject;
        final ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(new MenuItem("placeholder"));
        // This event handler is a "just in time event handler" that will be executed when the context menu will be called.
        // The definition of the context menu is done when it will be called
        contextMenu.setOnShowing(new EventHandler<WindowEvent>() 
        { 
          @Override
          public void handle(WindowEvent event) { fillContextMenu_type(type, contextMenu, treeItem); }
        });
        setContextMenu(contextMenu);  
      }
    }
  }

  // part of the type cascading menu item managment :
  /*
   This method is called each time that the context menu is called. 
   It will fill the menu with item. 
  */
  protected void fillContextMenu_type(final ILiBuildingEltType type, final ContextMenu contextMenu,final BuildingEltTypeChooserTreeItem treeItem)
  {
    try
    {
      // onShowing runs every time the menu opens, so the items are rebuilt from scratch each time;
      // without this clear the placeholder and earlier items would pile up.
      contextMenu.getItems().clear();
      MenuItem menuItem;
            
      //*******************************************************************
      // Edit type
      //*******************************************************************
      
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.editType",Icons.EDIT_12);
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        { 
          buildingEltTypeChooserController.internal_editType(type,treeItem);
        }
      });
      
      //*******************************************************************
      // Rename type
      //*******************************************************************
      
      if (buildingEltTypeChooserController.getSelectedItemsList().size()>1) // multi type
      {
        menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.renameMultiType",null);
        menuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
          @Override
          public void handle(ActionEvent event) 
          { 
            List<ILiBuildingEltType> buildingEltTypeListToRename = new ArrayList<ILiBuildingEltType>(); 
            
            for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList()) 
            {
              // Only LiBuildingEltType values are renamed; selected families are skipped, so the
              // list may be empty.
              if (buildingEltTypeChooserTreeItem.getValue()!=null && buildingEltTypeChooserTreeItem.getValue() instanceof LiBuildingEltType) 
              {
                LiBuildingEltType buildingEltType = (LiBuildingEltType)buildingEltTypeChooserTreeItem.getValue();       
                buildingEltTypeListToRename.add(buildingEltType);
              }
            }
            buildingEltTypeChooserController.internal_renameMultiType(buildingEltTypeListToRename);
          }
        });
      }
      else // single type
      { 
        menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.renameType",null);
        menuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
          @Override
          public void handle(ActionEvent event) 
          { 
            // startEdit returns at once unless both the tree table and the column are editable, so
            // both are switched on first; cancelEdit switches them off again.
            getTreeTableView().setEditable(true);
            getTableColumn().setEditable(true);
            startEdit();
          }
        });
      }
      
      //******************************************************************
      // Move type 
      //******************************************************************
      
      // Only the latest move target family is displayed in a single MenuItem.
      final ILiBuildingEltFamily lastMoveToBuildingEltFamilyTarget = CoconBimMainController.singleton().getLastMoveToBuildingEltFamilyTarget();
      // The last target comes from the main controller, so it is shared by all cells; it is null
      // until a first type move is confirmed.
      if (lastMoveToBuildingEltFamilyTarget != null)
      {
        final MenuItem lastMoveSubMenu = new MenuItem(CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.moveType") + " " + lastMoveToBuildingEltFamilyTarget.getLabel(), null);
        lastMoveSubMenu.setOnAction(new EventHandler<ActionEvent>()
        {
          @Override
          public void handle(ActionEvent event) 
          {
            // Action events of child items also reach a parent menu's handler, so each handler
            // only acts when it is the event target; otherwise one click could run several moves.
            if (event.getTarget() == lastMoveSubMenu)
            { // only react to the action of this MenuItem
              if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
              {// verify if there are selected item(s) in the tree
                // The move applies to every selected type, not only to the right clicked one.
                for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
                {// for each selected item
                  if (buildingEltTypeChooserTreeItem.getValue() != null && buildingEltTypeChooserTreeItem.getValue() instanceof ILiBuildingEltType)
                  {// the selected object is an instance of Type
                    ILiBuildingEltType selectedItemObject = (ILiBuildingEltType) buildingEltTypeChooserTreeItem.getValue();
                    internal_moveType((LiBuildingEltType)selectedItemObject, buildingEltTypeChooserTreeItem, lastMoveToBuildingEltFamilyTarget);
                  } // end of if the selected object is an instance of Type
                }// end for each selected item 
              }// end if there are selected item(s)
            }// end if event.getTarget() comes from this MenuItem
          }// end handle method
        }
        ); 
        contextMenu.getItems().add(lastMoveSubMenu); 
      }
      
      // Create an expandable look-like MenuItem 
      final Menu moveSubMenu = new Menu(CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.moveType"), null);
      contextMenu.getItems().add(moveSubMenu); // add the Menu in the existing ContextMenu
      // The submenu tree is built anew each time the menu opens, so new or moved families show up.
      moveTypeCascadingMenu(type, treeItem, moveSubMenu); // fill this Menu recursively
      
      //*******************************************************************
      contextMenu.getItems().add(new SeparatorMenuItem());
      //*******************************************************************
      
      //*******************************************************************
      // Duplicate type  
      //*******************************************************************
      
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.duplicateType",Icons.DUPLICATE_12);
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        {
          if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
          {// verify if there are selected item(s) in the tree
            // Duplicate acts on every selected type; selected families are skipped.
            for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
            {// for each selected item
              if (buildingEltTypeChooserTreeItem.getValue() != null && buildingEltTypeChooserTreeItem.getValue() instanceof LiBuildingEltType)
              {// the selected object is an instance of Type
                LiBuildingEltType selectedItemObject = (LiBuildingEltType)buildingEltTypeChooserTreeItem.getValue();
                buildingEltTypeChooserController.internal_duplicateType(selectedItemObject,buildingEltTypeChooserTreeItem);
              } // end of if the selected object is an instance of Type
            }// end for each selected item 
          }// end if there are selected item(s)          
        }// end of handle method
      });  
      
      //*******************************************************************
      contextMenu.getItems().add(new SeparatorMenuItem());
      //*******************************************************************
      
      //*******************************************************************
      // Delete type
      //*******************************************************************
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.deleteType",Icons.DELETE);
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        {
          if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
          {// verify if there are selected item(s) in the tree
            // Delete acts on every selected type; selected families are skipped.
            for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
            {// for each selected item
              if (buildingEltTypeChooserTreeItem.getValue() != null && buildingEltTypeChooserTreeItem.getValue() instanceof LiBuildingEltType)
              {// the selected object is an instance of Type
                ILiBuildingEltType selectedItemObject = (ILiBuildingEltType)buildingEltTypeChooserTreeItem.getValue();
                buildingEltTypeChooserController.action_deleteType((LiBuildingEltType)selectedItemObject,buildingEltTypeChooserTreeItem);
              } // end of if the selected object is an instance of Type
            }// end for each selected item 
          }// end if there are selected item(s)
        }// end handle method
      });// end of the EventHandler
        
      //*******************************************************************
      contextMenu.getItems().add(new SeparatorMenuItem());
      //*******************************************************************
      
      //*******************************************************************
      // Material, Equipment and Service replacer
      //*******************************************************************
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.matEqtSrvReplacer",null);
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        {
          if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
          {// verify if there are selected item(s) in the tree
             List<ILiBuildingEltType> selectedBuildingEltTypeList = new ArrayList<ILiBuildingEltType>();
             
             for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
             {// for each selected item and if it is of the expected data type
               // Only LiBuildingEltType values are passed to the replacer dialog.
               if (buildingEltTypeChooserTreeItem.getValue() != null &&
                   buildingEltTypeChooserTreeItem.getValue() instanceof LiBuildingEltType)
               {// prepare the type list of element it to be modified in a dedicated dialog
                  selectedBuildingEltTypeList.add((LiBuildingEltType)buildingEltTypeChooserTreeItem.getValue());
               }
             }// end for each selected and valid type
             buildingEltTypeChooserController.internal_matEqtSrvReplacer(selectedBuildingEltTypeList); // modify it in a dedicated dialog
          }// end if there are selected item(s)
        }// end handle method
      });// end of the EventHandler
        
      //****************************
      contextMenu.getItems().add(new SeparatorMenuItem());
      //************************************************
      
      //****************************************************************
      // docx report export
      //****************************************************************
      
      // Add docxExport to context menu
      MenuItem docxExportMenuItem = addMenuItem(contextMenu, "BuildingEltTypeEditor.contextMenu.docxExport", Icons.REPORT);
      docxExportMenuItem.setOnAction(new EventHandler<ActionEvent>()
      {
        public void handle(ActionEvent event)
        {
          // The report uses the tree table's own selection; non type rows are skipped, so the pane
          // may open with an empty list.
          ObservableList<TreeItem<Object>> selectedItems = getTreeTableView().getSelectionModel().getSelectedItems();
                    
          if (selectedItems.size() >= 1)
          {// there is at least one line selected 
            List<ObjectForReport> objectToReportList = new ArrayList<ObjectForReport>();
            
            for (TreeItem<Object> selectedItem : selectedItems)
            {// for each selected object  
              Object selectedObject = selectedItem.getValue(); 
              if (selectedObject instanceof ILiBuildingEltType)               
              {// if it is a building element type
                ILiBuildingEltType liBuildingEltType = (ILiBuildingEltType)selectedObject;
                // Each type is reported in its own unit with a quantity of 1.0.
                ObjectForReport objectForReport = new ObjectForReport(selectedObject, null,liBuildingEltType.getUnit(),1.0);
                objectToReportList.add(objectForReport);
              }
            }  
            // call the docx Report pane
            CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
         }//end if there is at least one line selected
       } //end handle 
     });         
        
      //****************************
      contextMenu.getItems().add(new SeparatorMenuItem());
      //************************************************
        
      //***********************************************************************************
      // Add a type into the comparator
      //***********************************************************************************
        
      menuItem =  addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.addTypeInComparator",Icons.SCATTER_CHART); 
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        {
          ObservableList<TreeItem<Object>> selectedItems = getTreeTableView().getSelectionModel().getSelectedItems();
          
          if (selectedItems.size()>=1)
          {// at least one element is selected in the treetableview
            List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<ILcaCoconIndicatorProvider>();
            
            for (TreeItem<Object> selectedItem:selectedItems)
            {// for each selected object  
              // The selection list may hold null entries, which are skipped.
              if (selectedItem != null)
              {// verify that it is not a null item
                Object selectedObject = selectedItem.getValue(); 
                if (selectedObject instanceof ILiBuildingEltType) //if it is a building element type
                {  
                  objectToCompareList.add((ILcaCoconIndicatorProvider)selectedObject);
                }
              }
            }// end for each selected object 
            // Add the objects to compare in the comparator
            ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.BUILDING_ELT_TYPE);
            productComparator.addObjectToCompare(objectToCompareList); 
        }// end if at least on element is selected
      }// end of handle(ActionEvent event)
      });// end of menuItem.setOnAction(new EventHandler<ActionEvent>()
      
    } // end of try block
    catch(Exception e)
    {
      // Any failure while building the menu is only printed; the menu then shows the items added
      // so far.
      System.out.println("Exception BuildingEltTypeChooserMainCell - fillContextMenu_type:" +e);
    }
    
  }// end fillContextMenu_type
  
  /*
   * Create the menu in cascading way
   */
  private void moveTypeCascadingMenu(ILiBuildingEltType type,BuildingEltTypeChooserTreeItem typeTreeChooserItem, Menu initialMenu)
  {
    // The root list is copied so that sorting it does not reorder the library's own list.
    List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyRootList()); // get the families

    // filling the cascading menu
    if (iLiBuildingEltFamilies != null)
    {// if the list of families isn't null
      // Families are sorted by ISortableItem.getLabel(), not by the localized label shown in the
      // menu.
      iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel)); // sort the families list
      for (ILiBuildingEltFamily iLiBuildingEltFamily : iLiBuildingEltFamilies) // for each family
      {
        // Each root family becomes a whole submenu tree, built recursively.
        moveTypeCascadingSubMenus(type, typeTreeChooserItem, initialMenu, iLiBuildingEltFamily);
      }
    }
  }// end of moveTypeCascadingMenu

  /**
   * Recursion depth equals the depth of the family tree: a family with children becomes a Menu
   * holding its children, a family without children becomes a plain MenuItem.
   */
  private void moveTypeCascadingSubMenus(final ILiBuildingEltType type, final BuildingEltTypeChooserTreeItem typeTreeChooserItem, Menu fatherMenu, final ILiBuildingEltFamily iLiBuildingEltFamily)
  {// continuation of the precedant method
    String langCode = Locale.getDefault().getLanguage();
    // The children list is copied before sorting, for the same reason as the root list.
    final List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily));
    if (iLiBuildingEltFamilies != null)
    { // sort it
      iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel));
    }
    if(iLiBuildingEltFamilies.size() != 0)
    { // if there are family(ies) as children in the actual familly 
      final Menu subMenu = new Menu(iLiBuildingEltFamily.getLabel(langCode,true),null);
      fatherMenu.getItems().add(subMenu); // add the new menu as item in the father menu
      subMenu.setOnAction(new EventHandler<ActionEvent>() // to enable the menu selection
      {
        @Override
        public void handle(ActionEvent event) 
        {
          // This Menu has child families but can itself be chosen as a target; the target check
          // keeps a click on a child item from also moving the types here.
          if (event.getTarget() == subMenu)
          { // only react to the action of this Menu
            if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
            {// verify if there are selected item(s) in the tree
              for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
              {// for each selected item
                if (buildingEltTypeChooserTreeItem.getValue() != null && buildingEltTypeChooserTreeItem.getValue() instanceof ILiBuildingEltType)
                {// the selected object is an instance of Type
                  ILiBuildingEltType selectedItemObject = (ILiBuildingEltType) buildingEltTypeChooserTreeItem.getValue();
                  internal_moveType((LiBuildingEltType)selectedItemObject, buildingEltTypeChooserTreeItem, iLiBuildingEltFamily);
                } // end of if the selected object is an instance of Type
              }// end for each selected item 
            }// end if there are selected item(s)
          }// end if event.getTarget() comes from this MenuItem
        }// end handle method
      }
      ); 

      // Each child family is added under this submenu; a cycle in the family parent links would
      // make this recursion never end.
      for (ILiBuildingEltFamily iLiBuildingEltFamilyChildren : iLiBuildingEltFamilies)
      {// recursivity
        moveTypeCascadingSubMenus(type, typeTreeChooserItem, subMenu, iLiBuildingEltFamilyChildren);
      }
    }
    else
    { // create a MenuItem instead of the Menu if the actual family has no family as children
      final MenuItem menuItem = new MenuItem(iLiBuildingEltFamily.getLabel(langCode,true),null); // display the name without icon
      fatherMenu.getItems().add(menuItem); // add the new MenuItem in the father menu
      menuItem.setOnAction(new EventHandler<ActionEvent>() // to enable the menu selection
      {
        public void handle(ActionEvent event)
        {
          // The same target check keeps this item's handler from acting on events of other items.
          if (event.getTarget() == menuItem)
          { // only react to the action of this MenuItem
            if (buildingEltTypeChooserController.getSelectedItemsList().size() > 0)
            {// verify if there are selected item(s) in the tree
              for (BuildingEltTypeChooserTreeItem buildingEltTypeChooserTreeItem : buildingEltTypeChooserController.getSelectedItemsList())
              {// for each selected item
                if (buildingEltTypeChooserTreeItem.getValue() != null && buildingEltTypeChooserTreeItem.getValue() instanceof ILiBuildingEltType)
                {// the selected object is an instance of Type
                  ILiBuildingEltType selectedItemObject = (ILiBuildingEltType) buildingEltTypeChooserTreeItem.getValue();
                  internal_moveType((LiBuildingEltType)selectedItemObject , buildingEltTypeChooserTreeItem, iLiBuildingEltFamily);
                } // end of if the selected object is an instance of Type
              }// end for each selected item 
            }// end if there are selected item(s)
          }// end if event.getTarget() comes from this MenuItem
        }
      });
    }
  }// end of moveTypeCascadingSubMenus


  
  /** This method is called from the context menu. It moves the given type into the target family.
   */
  protected void internal_moveType(ILiBuildingEltType type,BuildingEltTypeChooserTreeItem typeTreeChooserItem
                                  ,ILiBuildingEltFamily targetFamily)
  {// the parameters describe the type to move, its tree item and the target family of the move.
    
    EGroupingClassName typeClassname = type.getClassName();
    EGroupingClassName targetClassname = targetFamily.getBuildingEltClassName();
    boolean doChange = true;
    
    // A type moved into a family of another class name needs the user's consent. For example,
    // classes A and B give the message "<msg>: A  => :B" followed by the confirmation line.
    if (!typeClassname.equals(targetClassname)) // before the real move, check if the classname are the same in source and target
    {
      // display a dialog box in order to check what the user wants to do.
      String m = CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationMsg.txt");
      m += ": " + typeClassname;
      m += "  => :" + targetClassname;
      m += "\n" + CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationConfirmation.txt");
      String title = CoconResources.getString("BuildingEltTypeChooserMainCell.ifcTypeModificationTitle.txt");
      
      Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
      alert.setContentText(m);
      alert.setTitle(title);
      alert.setHeaderText(null);

      Optional<ButtonType> result =  alert.showAndWait();
      // Closing the dialog without a button gives an empty Optional; that counts as a refusal,
      // just like Cancel.
      if (!result.isPresent() || result.get() != ButtonType.OK) {doChange = false;}
    }

    if(doChange)
    {// if the targetFamily and/or the buildingEltType can be moved.
      // The target tree item is looked up before the model changes; it is null when the target
      // family is not shown in the tree.
      BuildingEltTypeChooserTreeItem targetFamilyTreeItem 
      = buildingEltTypeChooserController.getTreeItemForObject(targetFamily);
      // The target is remembered before the save, so it is offered again as the quick move entry
      // even if the save then fails.
      CoconBimMainController.singleton().setLastMoveToBuildingEltFamilyTarget(targetFamily); // remember the target for ulterior move
      
      type.setBuildingEltFamily(targetFamily);// set the new family  
      // Save the change in the database and check for error
      
      ICoMsg msg = Cocon.singleton().saveObject(type);
      
      // A non-null message means the save failed; the tree is then left as it was.
      if (msg!=null)
      {
        CoconFxUtils.displayMsgInAlertDialog(msg,null);
      }
      else if (typeTreeChooserItem != null)
      { // remove and add the couple family and type in the TreeItem  
        BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeChooserItem.getParent();
        if (parentItem != null)
        {
          parentItem.getInternalChildren().remove(typeTreeChooserItem);//remove the the building elt type item in the building elt family item
        }
        if (targetFamilyTreeItem != null)
        {
          // A new tree item is built for the moved type rather than reusing the old one. When the
          // target family is not in the tree, the type just disappears from the view.
          targetFamilyTreeItem.getInternalChildren().add(new BuildingEltTypeChooserTreeItem(type));//add the building elt type to familyTreeItem
          // Keeps the target family's children in sorted order after the append.
          targetFamilyTreeItem.sortInternalChildren();//sort the children
        }
      }
    }
  }// end of internal_moveType

  /*
   * Create the menu in cascading way
   */
  private void moveFamilyCascadingMenu(ILiBuildingEltFamily familyToMove,final BuildingEltTypeChooserTreeItem typeTreeChooserItem, Menu initialMenu)
  {
    // Same construction as for type moves, but every entry moves the family itself.
    List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyRootList()); // get the families
    iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel)); // sort the families list
    for (ILiBuildingEltFamily iLiBuildingEltFamily : iLiBuildingEltFamilies) // for each family
    {
      moveFamilyCascadingSubMenus(familyToMove, typeTreeChooserItem, initialMenu, iLiBuildingEltFamily);
    }
  }// end of moveFamilyCascadingMenu

  /**
   * A family with children becomes a Menu that can also be chosen as a target; a leaf family
   * becomes a MenuItem.
   */
  private void moveFamilyCascadingSubMenus(final ILiBuildingEltFamily familyToMove,final BuildingEltTypeChooserTreeItem typeTreeChooserItem, Menu fatherMenu, final ILiBuildingEltFamily iLiBuildingEltFamily)
  {// continuation of the precedant method
    String langCode = Locale.getDefault().getLanguage();
    final List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<ILiBuildingEltFamily>(Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily));
    iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel));
    if(iLiBuildingEltFamilies.size() != 0)
    { // if there are family(ies) as children in the actual familly 
      final Menu subMenu = new Menu(iLiBuildingEltFamily.getLabel(langCode,true),null);
      fatherMenu.getItems().add(subMenu); // add the new menu as item in the father menu
      subMenu.setOnAction(new EventHandler<ActionEvent>() // to enable the menu selection
      {
        @Override
        public void handle(ActionEvent event) 
        {
          // The same target check as for types: a click on a child family must not also move the
          // family under this parent.
          if (event.getTarget() == subMenu)
          { // only react to the action of this Menu
            internal_moveFamily(familyToMove,typeTreeChooserItem,iLiBuildingEltFamily);
          }// end if event.getTarget() comes from this MenuItem
        }// end handle method
      }
      ); 

      for (ILiBuildingEltFamily iLiBuildingEltFamilyChildren : iLiBuildingEltFamilies)
      {// recursivity
        moveFamilyCascadingSubMenus(familyToMove, typeTreeChooserItem, subMenu, iLiBuildingEltFamilyChildren);
      }
    }
    else
    { // create a MenuItem instead of the Menu if the actual family has no family as children
      final MenuItem menuItem = new MenuItem(iLiBuildingEltFamily.getLabel(langCode,true),null); // display the name without icon
      fatherMenu.getItems().add(menuItem); // add the new MenuItem in the father menu
      menuItem.setOnAction(new EventHandler<ActionEvent>() // to enable the menu selection
      {
        @Override
        public void handle(ActionEvent event) 
        {
          if (event.getTarget() == menuItem)
          { // only react to the action of this MenuItem
            internal_moveFamily(familyToMove,typeTreeChooserItem,iLiBuildingEltFamily);
          }
        }
      });
    }
  }// end of moveFamilyCascadingSubMenus
  
  /** This method is called from the context menu. It moves the given family under the target family.
   */
  protected void internal_moveFamily(ILiBuildingEltFamily familyToMove,BuildingEltTypeChooserTreeItem typeTreeChooserItem
                                     ,ILiBuildingEltFamily targetFamily)
  {// the parameters describe the family to move, its tree item and the target family of the move.
    boolean doChange = true;
    
    // Moving a family under one of its own descendants would make a cycle in the parent links, and
    // the recursive menu builders would then never end; such a move is refused here.
    if (familyToMove.isAncestorOf(targetFamily)) // before the real move, check that the target is not a descendant of the moved family
    { // if the targetFamily is a child of the actual family, it's a circular reference
      // display an error dialog box, the move is not performed
      String m = CoconResources.getString("BuildingEltTypeChooserMainCell.familyMove.CircularReferenceMsg");
      m += "\n" + familyToMove + " =>:" + targetFamily + " ?";
      // Shown as an error and doChange is cleared, so nothing is saved.
      CoMsg msgIfcChange = new CoMsg(ICoMsg.EMsgLevel.ERROR,m);//this is an error, the move can't be performed
      CoconFxUtils.displayMsgInAlertDialog(msgIfcChange, CoconResources.getString("BuildingEltTypeChooserMainCell.familyMove.CircularReferenceTitle.txt"));
      doChange = false;
    }
    else if (!familyToMove.equals(targetFamily))
    { // if the targetFamily is not actual familyToMove family, so the move is certainly licit
      // display a warning dialog box about the move
      String m = CoconResources.getString("BuildingEltTypeChooserMainCell.familyMove.ConfirmationMsg");
      m += familyToMove + " =>:" + targetFamily;
      CoMsg msgIfcChange = new CoMsg(ICoMsg.EMsgLevel.WARNING,m);//this is a warning, the move can be performed
      CoconFxUtils.displayMsgInAlertDialog(msgIfcChange, CoconResources.getString("BuildingEltTypeChooserMainCell.familyMove.Title"));
    }
    if(doChange)
    {// if the familyToMove can be moved.
      // Looked up before the parent id changes; it may be null when the target family is not in
      // the tree.
      BuildingEltTypeChooserTreeItem targetFamilyTreeItem 
      = buildingEltTypeChooserController.getTreeItemForObject(targetFamily);
      CoUniqueId targetCoUniqueId = targetFamily.getUniqueId();//get the target
      
      // The family is moved only by changing its parent id to the target's unique id.
      familyToMove.setParentFamilyId(targetCoUniqueId);// set the new parent  
      // Save the change in the database and check for error
      
      ICoMsg msg = Cocon.singleton().saveObject(familyToMove);
      
      // A non-null message means the save failed; the tree is then left as it was.
      if (msg!=null)
      {
        CoconFxUtils.displayMsgInAlertDialog(msg,null);
      }
      else
      { // remove and add the family in the TreeItem. 
        // The old item is removed from its parent and a new item built under the target; with no
        // target item shown, the family leaves the view.
        BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) typeTreeChooserItem.getParent();
        if (parentItem != null)
        {
          parentItem.getInternalChildren().remove(typeTreeChooserItem);//remove the the building elt family item in the building elt family parent item
        }
        if (targetFamilyTreeItem != null)
        {
          targetFamilyTreeItem.getInternalChildren().add(new BuildingEltTypeChooserTreeItem(familyToMove));//add the building elt family to familyTreeItem
          targetFamilyTreeItem.sortInternalChildren();//sort the children
        }
      }
    }
  }// end of internal_moveFamily
 
  
  // This method is called each time the family context menu is shown
  protected void fillContextMenu_family(final ILiBuildingEltFamily family,final ContextMenu contextMenu,final BuildingEltTypeChooserTreeItem treeItem)
  {
    // clear the elements on the context menu
    contextMenu.getItems().clear();
    
    MenuItem menuItem;
    
    //*********************************************************************************
    // 1. "Create a new family" ---> this is only possible if it is not the cocon family
    //   and enable a new family creation
    //*********************************************************************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c"))
    { // if we are outside the cocon family
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.createNewFamily",Icons.CREATE);
      
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      { 
        @Override
        public void handle(ActionEvent event) 
        {
          // check if the conditions are met to allow the action
          if (CoconBimMainController.isAvailable(true))
          { // new family creation 
            buildingEltTypeChooserController.fx_newFamilyButton_onAction();
          }
        }
      });// end of the ContextListener
    }// end of on create a new family
    
    //*********************************************************************************
    // 2. "Create a new type"" ---> this is possible only if it is not the cocon family,
    //  so if the building Elt Family is concerned by the change 
    //*********************************************************************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c"))
    { // if we are outside the cocon family
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.createNewType",Icons.CREATE);
    
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      { 
        @Override
        public void handle(ActionEvent event) 
        {
          // check if the conditions are met to allow the action
          if (CoconBimMainController.isAvailable(true))
          { // new Type creation 
            buildingEltTypeChooserController.internal_createNewType(family,treeItem);
          }
        }
      });// end of the ContextListener
    }// end of on create a new type
    
    //*******************************************************************************************
    // 3. "Rename family" ---> this is only possible if it is not the cocon family or the Empty
    //    family, so if the building Elt Family is concerned by the change 
    //********************************************************************************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c")
   &&  !family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34a"))
    { // if we are outside the cocon family and exists an option for rename a family
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.renameFamily",null);
    

      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        { 
          // Same as the type rename: editing must be enabled on the view and column before
          // startEdit, since cancelEdit turns it off each time.
          getTreeTableView().setEditable(true);
          getTableColumn().setEditable(true);
          // Renaming a family edits this cell in place, as for a single type.
          startEdit();
        }
      });// end of the ContextListener
    }// end of on rename a family
    
    //*******************************************************************************************
    // 4. "Move the family" --> this is only possible if it is not the cocon family or the Empty
    //    family, so if the building Elt Family is concerned by the move
    //********************************************************************************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c")
   &&  !family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34a"))
    { // if we are outside the cocon family and exists an option for move a family
      
      // Create an expandable look-like MenuItem 
      final Menu moveSubMenu = new Menu(CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.moveFamily"), null);
      contextMenu.getItems().add(moveSubMenu); // add the Menu in the existing ContextMenu
      // The family submenu lists every family, built recursively when the menu opens.
      moveFamilyCascadingMenu(family, treeItem, moveSubMenu); // fill this Menu recursively
    }// end of on move a family
    
    //****************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c")
       &&  !family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34a"))
    {// if it is not the cocon family or the "empty" family
      contextMenu.getItems().add(new SeparatorMenuItem()); 
    }
    //************************************************
    
    //********************************************************************************************************************
    // 5. "Delete the family" ---> this is only possible if it is not the cocon family or the Empty family, so if the 
    // building Elt Family is concerned by the change
    //********************************************************************************************************************
    if(!family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34c")
    && !family.getUniqueId().toString().equals("73553e7d-4f36-49c8-b714-8eeb0c67e34a"))
    { // if we are outside the cocon family or the Empty family
      menuItem = addMenuItem(contextMenu,"BuildingEltTypeChooserMainCell.contextMenu.deleteFamily",Icons.DELETE);
   
      menuItem.setOnAction(new EventHandler<ActionEvent>() 
      {
        @Override
        public void handle(ActionEvent event) 
        {
          // delete the family
          buildingEltTypeChooserController.action_deleteFamily(family,treeItem);
        }
      });
    }// end of on delete a family
  }// end fillContextMenu_family
  
  //*********************************************************************************
  // Method used to add a menuItem with a labelKey. Method called in fillContextMenu_type() and fillContextMenu_family()
  //*********************************************************************************
  private MenuItem addMenuItem(ContextMenu contextMenu, String labelKey, Image image)
  {
    // The label comes from the resource bundle key; a null image gives an item without an icon.
    String label = CoconResources.getString(labelKey);
    
    ImageView imageView = null;
    if (image != null) { imageView = new ImageView(image); }
      
    MenuItem menuItem = new MenuItem(label, imageView);
    // Items are appended, so the order of the calls is the order in the menu.
    contextMenu.getItems().add(menuItem);
    
    return menuItem;
  }
  
  //**************************************************************************************
  // Edition managment 
  // this could be called when the context menu to edit is called
  //**************************************************************************************
  
  @Override 
  public void startEdit() 
  {
    // Editing goes on only when the cell, the tree table and the column all allow it; the rename
    // menu entries enable the last two just before calling this.
    if (!isEditable() || !getTreeTableView().isEditable() || !getTableColumn().isEditable()) 
    {
      return;
    }
    super.startEdit();
    
    // super.startEdit may not put the cell into editing mode, so the field is only set up when
    // editing really started.
    if (isEditing()) 
    {
      pleaseDontCallCancelNow = false; // dont call the cancel edition at the beginning !
      // The cell text is cleared so the label is not drawn beside the text field.
      setText(""); // dont display the text during editing
      
      // The text field is made once per cell and reused for every later edit.
      if (textField == null) 
      {
        textField = createTextField(); // to create an editable textField or to set it as graphic
      }
      textField.setText(getTextFromItem());
      textField.setPrefWidth(getTableColumn().getWidth()); // make the text field as wide as the column
      
      Node graphicNode = getGraphicFromItem();
      if (graphicNode != null)
      {
        // The item's icon is kept beside the text field so the row still shows whether it is a
        // family or a type.
        HBox hbox = new HBox(graphicNode, textField);
        setGraphic(hbox);
      }
      else
      {
        setGraphic(textField);
      }
      
      // All text is selected before focusing, so typing replaces the current label.
      textField.selectAll(); 
      textField.requestFocus();
    }
  }

  @Override 
  public void cancelEdit() 
  {
    super.cancelEdit();
    // Editing is switched off again, so a new rename must go through the context menu, which turns
    // it back on.
    getTreeTableView().setEditable(false);
    getTableColumn().setEditable(false);
    
    setText(getTextFromItem());
    setGraphic(getGraphicFromItem());
  }
  
  // get the text to display in the text field according to the item (ILiBuildingEltFamily or ILiBuildingEltType)
  private String getTextFromItem() {
    // The label is chosen for the language of the default locale, for example "fr".
    String langCode = Locale.getDefault().getLanguage();
    
    ILiIdentifiedObject identifiedObject = getItem();
    
    // An empty cell has no item and shows an empty string.
    if (identifiedObject != null)
      return identifiedObject.getLabel(langCode,true);
    else
      return "";
  }
  
  // get the icon to display in the text field according to the item (ILiBuildingEltFamily or ILiBuildingEltType)
  private Node getGraphicFromItem() 
  {
    ILiIdentifiedObject identifiedObject = getItem();
    
    // Families and types get different icons; any other item gets none.
    if (identifiedObject instanceof ILiBuildingEltFamily) {
      return new ImageView(Icons.BUILDING_ELT_FAMILY);
    }
    else if (identifiedObject instanceof ILiBuildingEltType) {
      return new ImageView(Icons.BUILDING_ELT);
    }
    else
      return null;
  }
  
  private TextField createTextField() 
  {
    //*******************************************************************************************************
    // This text field is created when the item comes in edition mode (a new name can be typed).
    // ENTER validates and saves the new label, ESCAPE cancels the edition.
    // The focus listener only cancels the edition while the flag pleaseDontCallCancelNow is set,
    // that is while the ENTER action is being handled.
    //*******************************************************************************************************
    TextField textField = new TextField();
    textField.focusedProperty().addListener(new ChangeListener<Boolean>() 
    {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                          Boolean newValue) 
      {
        // The cancel only happens while pleaseDontCallCancelNow is true. An alert opened by the
        // ENTER handler takes the focus away, and that focus loss ends the edit here.
        if (!textField.focusedProperty().get()
        && isEditing()
        && pleaseDontCallCancelNow)
        { // if the text field focus is free
          cancelEdit();
        }
      }
    });
    textField.setOnAction(event -> 
    {
      // Set before the save so that the focus loss caused by an error dialog ends the edit; it is
      // reset at the end of this handler.
      pleaseDontCallCancelNow = true;
      
      ILiIdentifiedObject identifiedObject = getItem();
      // The label is trimmed before the check and the save; the item's own unique id is passed
      // with it to the validity check.
      String newLabel = textField.getText().trim();
      
      ICoMsg msg = BuildingEltTypeUtils.checkLabelValidity(newLabel, identifiedObject.getUniqueId());
      
      if (msg == null)
      {
        identifiedObject.setLabel(newLabel);
        
        msg = Cocon.singleton().saveObject(identifiedObject);
      
        // Editing is kept enabled after a good save and the cell is redrawn with the new label and
        // icon.
        if (msg == null) // Save succeeded
        {
          getTreeTableView().setEditable(true);
          getTableColumn().setEditable(true);
          setText(getTextFromItem());
          setGraphic(getGraphicFromItem());
        }
      }

      // Both a failed validity check and a failed save end here and show the message.
      if (msg!=null) // check for error
      {
        CoconFxUtils.displayMsgInAlertDialog(msg,null);
      }
      event.consume();
      // Reset so that later focus changes, after the ENTER handling, no longer end the edit.
      pleaseDontCallCancelNow = false; // to avoid some multiple calls
    });// end of textField.setOnAction(event ...
    
    textField.setOnKeyReleased(event ->
    {
      // Checked on key release; ESCAPE ends the edit without saving.
      if (event.getCode() == KeyCode.ESCAPE) 
      {
        cancelEdit();
        event.consume();
      }
    });
    return textField;
  }
  
}// end of class BuildingEltTypeChooserMainCell
