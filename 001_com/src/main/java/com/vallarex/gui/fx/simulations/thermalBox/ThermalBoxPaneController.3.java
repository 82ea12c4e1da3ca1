package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import java.io.File;
import java.util.Collections;
import java.util.List;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener.Change;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;

public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController  {

	/**
	 * The box dimensions are the limits used by isValid (hauteur) and isWidthValide (longueur,
	 * largeur).
	 */
	private double hauteur = 2.5; // hauteur de la boîte
	private double longueur = 12; // longueur de la boîte
	private double largeur = 9; // largeur de la boîte
	

	
	@FXML TextField openingWidthTextField_AB, openingWidthTextField_BC, openingWidthTextField_CD, openingWidthTextField_DA;
	
	/**
	 * Shared by every menu button filled by this controller.
	 */
	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet();
	/**
	 * Built once when the controller is created, so the date part stays fixed for its lifetime.
	 */
	String thermalBoxLabel = CoconResources.getString("ThermalBox.thermalBoxLabel") + formattedDate;
	


	/**
	 * Returns true when a .ctbx file in the user thermal box folder has the same label. If the
	 * folder cannot be listed, listFiles returns null and the result is false.
	 */
	public boolean checkDuplicatedLabel (){
		File thermalBoxDir = Cocon.singleton().getUserThermalBoxesDir();
		File[] listOfFiles = thermalBoxDir.listFiles();
		if (listOfFiles != null) {
			String errorMsg = "";
		    for (File file : listOfFiles) {
		    	String fileName = file.getName();
		    	if (fileName.endsWith(".ctbx")) {
		    		ThermalBoxChooserItem thermalBoxChooserItem = new ThermalBoxChooserItem(file, errorMsg);
		    		if ((thermalBoxChooserItem!= null) && (thermalBoxLabel.equals(thermalBoxChooserItem.getLabel()))){
		    			return true;
		    		}
		    	}
		    }
		    return false;
		}
		
	    return false;
	}
	
	private void createCompoRatioLine (MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2, ThermalBuildingElt tb_1, ThermalBuildingElt tb_2, String facade) {
		fillMenuButton(mb_1);
		fillMenuButton(mb_2);
		mb_1.textProperty().addListener((InvalidationListener) e->{
			// The first type chosen while the first factor is still 0 defaults the split to 100 /
			// 0 and disables the second pair.
			if(tb_1.getFactor()==0) {				tf_1.setText("100");					tf_2.setText("0.0");					mb_2.setDisable(true);					tf_2.setDisable(true);				}
			tb_1.setBuildingEltType((ILiBuildingEltType) mb_1.getUserData());			checkMetrics();			});
		
		mb_1.setOnKeyPressed((KeyEvent) -> _lambda$13(mb_1, (KeyEvent) KeyEvent));

		mb_2.textProperty().addListener((InvalidationListener) e->{		if(tb_2.getFactor()==0) {				tf_2.setText("0.0");				}	
			// A second factor of 100 leaves nothing for the first element, so its text is reset.
			if (tb_2.getFactor()==100){				tf_1.setText("0.0");				}		
			tb_2.setBuildingEltType((ILiBuildingEltType) mb_2.getUserData());		checkMetrics();			});
		
		mb_2.setOnKeyPressed((KeyEvent) -> _lambda$15(mb_2, (KeyEvent) KeyEvent));
		
		//listener du premier textfield de "Composition des parois"
		tf_1.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.isEmpty()) {
					double value = Double.parseDouble(newValue);
					tb_1.setFactor(value);
				} 
				checkMetrics();
			}
		});
		tf_1.setOnKeyReleased((KeyEvent) ->				{ _lambda$16(tf_1, tb_1, tb_2, mb_1, mb_2, tf_2, (KeyEvent) KeyEvent);			});
		
		//listener du deuxième textfield de "Composition des parois"
		tf_2.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.isEmpty()) {
					double value = Double.parseDouble(newValue);
					tb_2.setFactor(value);
				} 
				checkMetrics();				
			}
		});
		tf_2.setOnKeyReleased((KeyEvent) ->				{ _lambda$17(tf_2, tb_2, tb_1, mb_2, mb_1, tf_1, (KeyEvent) KeyEvent);			});
	}
		
	private void createCloisonLine (MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2, ThermalBuildingElt tb_1, ThermalBuildingElt tb_2, String area) {
		fillMenuButton(mb_1);
		fillMenuButton(mb_2);
		mb_1.textProperty().addListener((InvalidationListener) e->{
			if(mb_1.getUserData()!=null) {
				tb_1.setBuildingEltType((ILiBuildingEltType) mb_1.getUserData()); 
				// The orange highlight on the button is cleared only once a nonzero factor is
				// present.
				if(tb_1.getFactor()!=0) {
					mb_1.setStyle(null);} 
			}
			else {		tb_1.setBuildingEltType(null);			tf_1.setText("0");			}
			checkMetrics();			});

		mb_1.setOnKeyPressed((KeyEvent) -> _lambda$19(mb_1, (KeyEvent) KeyEvent));
		
		mb_2.textProperty().addListener((InvalidationListener) e->{
			if(mb_2.getUserData()!=null) {
				tb_2.setBuildingEltType((ILiBuildingEltType) mb_2.getUserData());
				if(tb_2.getFactor()!=0) {
					mb_2.setStyle(null);}	
			}
			else {		tb_2.setBuildingEltType(null);			tf_2.setText("0");			}	
			checkMetrics();			});
		
		mb_2.setOnKeyPressed((KeyEvent) -> _lambda$21(mb_2, (KeyEvent) KeyEvent));

//Listener du premier textField de la cloison
		tf_1.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {	
				if (!newValue.isEmpty()) {				
					tf_1.setStyle(null);
					double value = Double.parseDouble(newValue);
					tb_1.setFactor(value);
					// A positive factor with no type chosen ("?") marks the button orange.
					if(mb_1.getText().equals("?") && value > 0) {
						mb_1.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_1.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du deuxième textField de la cloison
		tf_2.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {	
				if (!newValue.isEmpty()) {				
					tf_2.setStyle(null);
					double value = Double.parseDouble(newValue);
					tb_2.setFactor(value);
					if(mb_2.getText().equals("?") && value > 0) {
						mb_2.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_2.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();			}		});
	}
	
	private void createOpeningLine(MenuButton mb, TextField tf_1, TextField tf_2, TextField tf_3, TextField tf_4, ThermalOpeningBuildingElt op) {
		fillMenuButton(mb);
		mb.textProperty().addListener((InvalidationListener) e->{
			if(mb.getUserData()!=null) {		op.setBuildingEltType((ILiBuildingEltType) mb.getUserData());		}	
				else {		op.setBuildingEltType(null);		tf_1.setText("0");		}	
			checkMetrics();		});
		
		mb.setOnKeyPressed((KeyEvent) -> _lambda$23(mb, (KeyEvent) KeyEvent));
		
//Listener du premier textField de l'ouverture
		tf_1.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tf_1.getText().length() != 0) { 
					tf_1.setStyle(null);
					// An all-zero count such as "0" or "00" means no openings, so the sill, width
					// and height fields are set to "0.0" and disabled. Any other count re-enables
					// them empty and highlighted.
					if (tf_1.getText().matches("^([0]*)$")) {
						setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "0.0", null, true);	
					} else {
						setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "", "-fx-background-color: orange;", false);
					}
				} else {
					tf_1.setStyle("-fx-background-color: orange;");
					setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "", "-fx-background-color: orange;", false);
				}
				checkMetrics();
				// non-digit input: restore the previous value
				if (!newValue.matches("\\d*?")) {
					if (!oldValue.isEmpty()) {
						int value = Integer.parseInt(oldValue);
						op.setNbFenetre(value);
						tf_1.setUserData(value);
					}
					tf_1.setText(oldValue);
				} else if (!newValue.isEmpty()) {
					int value = Integer.parseInt(newValue);
					op.setNbFenetre(value);
					tf_1.setUserData(value);
				}
			} 
		});
//Listener du deuxième textField de l'ouverture
		tf_2.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable,String oldValue, String newValue) {		
				if (tf_2.getText().length() != 0) { 
					// Non-numeric text makes Double.parseDouble throw NumberFormatException. This
					// field has no digit filter.
					tf_2.setUserData(Double.parseDouble(newValue));
					op.setAllege(Double.parseDouble(newValue));
					// The sill and height are checked together, so either field's listener can
					// clear or highlight both.
					int result = isValid(tf_2,tf_4);
					if (result == 1) {
						tf_4.setStyle(null);
						tf_2.setStyle(null);
					}else if (result == 3) {
						tf_2.setStyle(null);
					}else if (result == 4) {
						tf_4.setStyle(null);
					}else{
						tf_2.setStyle("-fx-background-color: orange;");
						tf_4.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_2.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du troisième textField de l'ouverture
		tf_3.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {		
				if (tf_3.getText().length() != 0) { 
					tf_3.setUserData(Double.parseDouble(newValue));
					op.setWidth(Double.parseDouble(newValue));
					boolean result = isWidthValide(tf_1,tf_3);
					if (result == true) {
						tf_3.setStyle(null);
					}else{
						tf_3.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_3.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du quatrième textField de l'ouverture
		tf_4.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable,String oldValue, String newValue) {		
				if (tf_4.getText().length() != 0) { 
					tf_4.setUserData(Double.parseDouble(newValue));
					op.setHeight(Double.parseDouble(newValue));
					int result = isValid(tf_2,tf_4);
					if (result == 1) {
						tf_4.setStyle(null);
						tf_2.setStyle(null);
					}else if (result == 3) {
						tf_2.setStyle(null);
					}else if (result == 4) {
						tf_4.setStyle(null);
					}else{
						tf_2.setStyle("-fx-background-color: orange;");
						tf_4.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_4.setStyle("-fx-background-color: orange;");
				}			
				checkMetrics();
			}
		});
	}

/**
 * The two pairs are always toggled in opposite directions: the first gets disabled and the second
 * gets !disabled.
 */
public void disabledMbTf(boolean disabled,MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2) {
	mb_1.setDisable(disabled);
	tf_1.setDisable(disabled);
	mb_2.setDisable(!disabled);
	tf_2.setDisable(!disabled);
}

public void setTextMbTf(MenuButton mb_1, String textMb_1, TextField tf_1, String textTf_1, MenuButton mb_2, String textMb_2, TextField tf_2, String textTf_2) {
	mb_1.setText(textMb_1);
	tf_1.setText(textTf_1);
	mb_2.setText(textMb_2);
	tf_2.setText(textTf_2);
}

public void setUserDataMb(MenuButton mb_1, Object userDataMb_1, MenuButton mb_2, Object userDataMb_2) {
	mb_1.setUserData(userDataMb_1);
	mb_2.setUserData(userDataMb_2);
}
	
/**
 * Applies the same text, style and disabled state to the sill, width and height fields.
 */
public void setTextStyleDisabledOpening(TextField tf_2,TextField tf_3,TextField tf_4, String text, String style, boolean isDisabled) {	
	tf_2.setText(text);				tf_2.setStyle(style);				tf_2.setDisable(isDisabled);	
	tf_3.setText(text);				tf_3.setStyle(style);				tf_3.setDisable(isDisabled);	
	tf_4.setText(text);				tf_4.setStyle(style);				tf_4.setDisable(isDisabled);
}

public boolean isWidthValide(TextField tf_1, TextField tf_3) {
	Double nbFenetre = null;
	Double taille = null;
	if (!tf_1.getText().isEmpty()) {
		nbFenetre = Double.parseDouble(tf_1.getText());
	}
	if (!tf_3.getText().isEmpty()) {
		taille = Double.parseDouble(tf_3.getText());
	}
	// Side effect: the parsed values, or null for an empty field, are stored as user data even
	// when the check fails.
	tf_1.setUserData(nbFenetre);
	tf_3.setUserData(taille);
	if (nbFenetre != null && taille != null) {
		// Openings on AB and CD are limited by longueur and those on BC and DA by largeur. With 3
		// windows of 3.5, the total of 10.5 passes on AB (at most 12) but fails on BC (at most 9).
		// Any other field, or an empty field, gives false.
		if ((tf_3 == openingWidthTextField_AB) || (tf_3 == openingWidthTextField_CD)) {
			if (((nbFenetre * taille) <= longueur)) {
				return true;
			} else {
				return false;
			}
		} else if ((tf_3 == openingWidthTextField_BC) || (tf_3 == openingWidthTextField_DA)) {
			if (((nbFenetre * taille) <= largeur)) {
				return true;
			} else {
				return false;
			}
		}
	}
	return false;
}


/**
 * Returns 1 when sill plus window height fit within hauteur, 3 when only the sill is set and fits,
 * 4 when only the window height is set and fits, and 2 otherwise. With hauteur 2.5, a sill of 0.9
 * and a window of 1.5 give 2.4, so 1. A sill of 1.0 and a window of 1.6 give 2.6, so 2.
 */
public int isValid(TextField tf_2, TextField tf_4) {
	Double hauteurAllege = null;
	Double hauteurFenetre = null;
	if (!tf_2.getText().isEmpty()) {
		hauteurAllege = Double.parseDouble(tf_2.getText());
	}
	if (!tf_4.getText().isEmpty()) {
		hauteurFenetre = Double.parseDouble(tf_4.getText());
	}
	// Like isWidthValide, this overwrites both fields' user data, with null for an empty field.
	tf_2.setUserData(hauteurAllege);
	tf_4.setUserData(hauteurFenetre);
	if (hauteurAllege != null && hauteurFenetre != null) {
		if (hauteurAllege + hauteurFenetre <= hauteur) {
			return 1;
		} else {
			return 2;
		}
	} else if (hauteurAllege != null && hauteurFenetre == null) {
		if (hauteurAllege <= hauteur) {
			return 3;
		} else {
			return 2;
		}
	} else if (hauteurAllege == null && hauteurFenetre != null) {
		if (hauteurFenetre <= hauteur) {
			return 4;
		} else {
			return 2;
		}
	} else {
		return 2;
	}
}
	
	/** init a MenuButton with the type assignment menus, drag and drop and type edition handlers */
	public void fillMenuButton(MenuButton menuButton) {
		menuButton.setText("?");
		MenuItem emptyMenuItem = new MenuItem("?");
		emptyMenuItem.setOnAction(event -> _lambda$24(menuButton, (ActionEvent) event));
		Menu associateRootMenu_1 = new Menu(CoconResources.getString("Edit.replace.associate"));
		menuButton.getItems().add(emptyMenuItem);		
		buildHierarchicalMenu(menuButton, associateRootMenu_1, null);			
		menuButton.getItems().add(associateRootMenu_1);					// the menu Associate With
		menuButton.getItems().add(new SeparatorMenuItem());

		// Every call adds another listener to the shared set, so a type picked in any menu shows
		// up in every filled button. Adding a type that is already in the set fires no change, so
		// it is never listed twice.
		alreadyAssignedTypesList.addListener((Change<? extends ILiBuildingEltType> change) -> {
			ILiBuildingEltType buildingElt = (ILiBuildingEltType) change.getElementAdded();
			MenuItem menuItem1 = new MenuItem(buildingElt.getLabel());
			menuItem1.setUserData(buildingElt);
			menuItem1.setOnAction(event -> _lambda$26(menuButton, buildingElt, (ActionEvent) event));
			menuButton.getItems().add(menuItem1);
		});
		

		// set the MenuButton as drop target for ILiAssignableType objects
		menuButton.setOnDragOver(new EventHandler<DragEvent>() {
		    @Override
		    public void handle(DragEvent event) {
		    	Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if (draggedObject instanceof ILiAssignableType) {
					// Only assignable types are accepted, and only as a move. Other objects are
					// consumed without a transfer mode, so the drop is refused.
					event.acceptTransferModes(TransferMode.MOVE);
				}
				event.consume();
		    }
		});
		menuButton.setOnDragDropped(new EventHandler<DragEvent>() {
		    @Override
		    public void handle(DragEvent event) {
		    	Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if (draggedObject instanceof ILiAssignableType) {
					ILiAssignableType draggedType = (ILiAssignableType) draggedObject;
					// User data must be set before the text, because the text listeners read the
					// user data to assign the type. A dropped type is not added to
					// alreadyAssignedTypesList.
					menuButton.setUserData(draggedType);
					menuButton.setText(draggedType.getLabel());
					checkMetrics();
				}
		    }
		});
				
		// context menu and double-click event handler to edit the associated type
		MenuItem menuItem = new MenuItem(CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.editType"), new ImageView(Icons.EDIT_12));    
        menuItem.setOnAction(new EventHandler<ActionEvent>() {	
        	@Override	public void handle(ActionEvent event) {
        		// Metrics are recomputed whatever the edition result is.
        		CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) menuButton.getUserData(),  new IEditionResultListener() {
					@Override	public void editionEnded(EEditionResult editionResult, Object editedObject) {
						checkMetrics();	}	});			}	});
        ContextMenu menu = new ContextMenu(menuItem,new SeparatorMenuItem());
        
		menuButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Right-click opens the edit menu and a primary double-click opens the editor, but
				// both only when a type is assigned.
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					if (menuButton.getUserData() != null) {
						menu.show(menuButton, event.getScreenX(), event.getScreenY());}
				} else if ((event.getClickCount() > 1) && MouseButton.PRIMARY.equals(event.getButton())){
			    	if (menuButton.getUserData() != null) {
						CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) menuButton.getUserData(),  new IEditionResultListener() {
							@Override	public void editionEnded(EEditionResult editionResult, Object editedObject) {
								checkMetrics();	}	});}			}	}		});
						
	}
	
	private void buildHierarchicalMenu(MenuButton menuButton,Menu libraryRootMenu, ILiBuildingEltType iLiAssignableType) {
		List<? extends ILiBuildingEltFamily> familiesRootList = Collections.emptyList();
		// Only a null argument loads the root families. Anything else leaves the list empty and
		// the menu without entries.
		if (iLiAssignableType == null) {
			familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList();}
		if (! familiesRootList.isEmpty()) {
			Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);}
		for (ILiBuildingEltFamily family : familiesRootList) {
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton,libraryRootMenu, family);} 	}
	
	/**
	 * Builds one submenu for the family holding its sorted types, then recurses into each child
	 * family as a nested submenu.
	 */
	private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(MenuButton menuButton,Menu fatherMenu, ILiAssignableFamily family) {
		Menu subMenu = new Menu(family.getLabel(), null);													// empty root menu
		fatherMenu.getItems().add(subMenu);
		List<? extends ILiBuildingEltType> types = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) family);}		// items list of family instance
		if (! types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);						}
		for (ILiBuildingEltType buildingElt : types) {
			MenuItem menuItem = new MenuItem(buildingElt.getLabel(), null);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Only acts when this item is the event target.
					if (event.getTarget() == menuItem) {
						// Same order as the drop handler: user data first, then the text that
						// triggers the listeners.
						menuButton.setUserData(buildingElt);
						menuButton.setText(buildingElt.getLabel());
						alreadyAssignedTypesList.add(buildingElt);		}	}	});
			subMenu.getItems().add(menuItem);				}				// add type menuItem (not a subMenu) to subMenu
		List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			subFamilies = Cocon.singleton().getBuildingEltFamilyChildren((ILiBuildingEltFamily) family);}
		if (! types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);}
		for (ILiAssignableFamily subFamilyChild : subFamilies) {		// launch again for each sub family
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton,subMenu, subFamilyChild);						}				}

}
