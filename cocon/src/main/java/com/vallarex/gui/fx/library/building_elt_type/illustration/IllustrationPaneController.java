/*
 * Drives the illustrations panel of a building element type editor. It shows one box per
 * illustration in a flow pane and turns user actions into edition changes applied to the current
 * EditingBuildingEltType: file import, clipboard paste (button, shortcut key or context menu),
 * label and comment edits, and delete. Adds and deletes never touch the view directly. An edition
 * listener registered on the edited type receives each applied or canceled change and adds or
 * removes the matching box, so the view follows the model's change history. initialize creates
 * that listener, so it must run before setEditingBuildingEltType, which registers it.
 */
package com.vallarex.gui.fx.library.building_elt_type.illustration;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.PasteImageFromClipboard;
import com.vallarex.gui.model.edition.AddIllustrationEditionChange;
import com.vallarex.gui.model.edition.DeleteIllustrationEditionChange;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.RenameIllustrationEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class IllustrationPaneController {
	/**
	 * Used as the box's preferred width, as the image's initial fit width and as the starting zoom
	 * value.
	 */
	final int IMAGE_VIEW_PREF_WIDTH = 500;	
	final int MAX_ILLUTRATION_SIZE = 500;
	/**
	 * Also used as the minimum width of the label column and of the label's text box.
	 */
	final int DELETE_BUTTON_MIN_WIDTH = 100;	
	final int COMMENT_PREF_HEIGHT = 50;		

	@FXML
	private BorderPane illustrationPane;
	@FXML
	private FlowPane flowPane;
	@FXML
	private VBox mainBox;
	@FXML
	private Button addIllustrationFromFileButton;
	
	@FXML
	private Button pasteImageFromCliboardButton;


	

	/**
	 * The element type being edited; may be null, in which case imported or pasted illustrations
	 * get a null parent id.
	 */
	private EditingBuildingEltType editingBuildingEltType;
	
	/**
	 * One listener object, created once, is kept here so the same instance can be removed from the
	 * previous type when the edited type is replaced.
	 */
	private ICoEditionListener editionListener;
	
	@FXML
	private void initialize() {
		init_editionListener();
		
		addIllustrationFromFileButton.setText(CoconResources.getString("IllustrationsPane.addIllustrationButton"));
		
		pasteImageFromCliboardButton.setText(CoconResources.getString("IllustrationsPane.pasteFromClipboard"));
		
		pasteImageFromCliboardButton.setOnAction(
			new EventHandler<ActionEvent>() {
		        @Override 
		        public void handle(ActionEvent e) {
		        	pasteImageFromClipboard();		        	
		        }
		    }
		);
		
		// The flow pane must be able to take keyboard focus, or its key handler below never
		// receives the paste shortcuts.
		flowPane.setFocusTraversable(true);
		
		flowPane.setOnKeyPressed(
            new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					// Pastes on either shortcut combination defined in CoconFxUtils, or on a
					// dedicated PASTE key code.
					if (CoconFxUtils.CTRL_V.match(keyEvent)
							|| CoconFxUtils.META_V.match(keyEvent)
							|| keyEvent.getCode().equals(KeyCode.PASTE)) {
						pasteImageFromClipboard();
					}				
				}
            }
		);
		
		flowPane.setOnDragOver(
			new EventHandler<DragEvent>() {
			    @Override
			    public void handle(DragEvent event) {
			    	Dragboard dragBoard = event.getDragboard();
			    	System.out.println("setOnDragOver dragBoard:" + dragBoard);
			    	Set<DataFormat> contentTypes = dragBoard.getContentTypes();
			    	for(DataFormat df : contentTypes) {			    		
			    		System.out.println("contentTypes - DataFormat:" + df);
			    	}
			        // A drag is accepted only when the dragboard offers image data. The event is
			        // consumed either way, so parent nodes do not handle it as well.
			        Object dragContent = dragBoard.getContent(DataFormat.IMAGE);
			    	System.out.println("IllustrationPaneController - setOnDragOver:" + dragContent);
			        if (dragContent instanceof Image) {
			            event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
			        	System.out.println("dragContent = Image");
			        }
			        event.consume();			   
			    }
			});

		flowPane.setOnDragDropped(
			new EventHandler<DragEvent>() {
			    @Override
			    public void handle(DragEvent event) {
			    	Dragboard dragBoard = event.getDragboard();
			    	System.out.println("setOnDragDropped - dragBoard:" + dragBoard) ;
			        Object dragContent = dragBoard.getContent(DataFormat.IMAGE);
			    	System.out.println("IllustrationPaneController - setOnDragDropped:" + dragContent);
			    }
			});
	
		
		
		addIllustrationFromFileButton.setOnAction(
			new EventHandler<ActionEvent>() {
		        @Override 
		        public void handle(ActionEvent e) {      	  
		        	FileChooser fileChooser = new FileChooser();
		        	fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter( 
		        			"Images", "*.jpg", "*.JPG", "*.jpeg", "*.JPEG", "*.png", "*.PNG"));
		        	
		     		// The chooser starts in the last import directory from preferences, but only
		     		// if that path is set and the directory still exists.
		     		String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportImageDirPath();
	    			File latestImportImageDir = null;
	    			if (latestImportDirPath != null) {
	    				latestImportImageDir = new File(latestImportDirPath);
	    			}
	    			if (latestImportImageDir != null && latestImportImageDir.exists()) {
	    				fileChooser.setInitialDirectory( latestImportImageDir);
	    			}

		        	
		        	try {
			        	// showOpenDialog returns null when the user cancels, and then nothing else
			        	// happens.
			        	File file  = fileChooser.showOpenDialog(new Stage());
			        	if (file != null) {
			                Illustration illustration = null;
			         		try {
								FileInputStream fis = new FileInputStream(file);
								// The directory is remembered as soon as the file opens, before
								// its bytes are read.
								CoconBimMainController.getPreferences().setLatestImportImageDirPath(file.getParent());
					            
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
			                    // Reads the whole file into memory. The illustration keeps the
			                    // file's original encoded bytes, whereas pasted images are
			                    // re-encoded as PNG.
			                    CoUtils.copy(fis, baos);
			                    byte[] bytes = baos.toByteArray();
			                    fis.close();
			                    
			                    // The parent id stays null when no element type is being edited.
			                    CoUniqueId parentId = null;
			                    if (editingBuildingEltType != null) {
			                    	parentId = editingBuildingEltType.getUniqueId();
			                    }
			                    CoUniqueId uniqueId = CoUniqueId.randomUniqueId();						                    
			                    // A new import gets the localized default comment, and its label
			                    // is the file name, extension included.
			                    String illustrationText = CoconResources.getString("IllustrationsPane.illustrationComment.text");
								illustration = new Illustration(uniqueId, parentId, bytes, file.getName(), illustrationText);
								
								
				        	} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}

			         		// No box is added here. Applying the change notifies the edition
			         		// listener, which calls addIllustrationBox.
			         		if (illustration != null) {
			         			AddIllustrationEditionChange editionChange = new AddIllustrationEditionChange(editingBuildingEltType, illustration);
			         			editingBuildingEltType.applyChange(editionChange);
			         		}
			         		
			        	}
					} catch (Exception ex) {
						// Any other failure is only printed, such as an IOException from closing
						// the stream or an exception from applying the change.
						ex.printStackTrace();
					}

		        	
		        }
		    }
		);

        // One context menu serves the whole pane. It opens at the click's screen position on a
        // right-click and holds only the paste item added below.
        final ContextMenu contextMenu = new ContextMenu();
        
        illustrationPane.setOnMouseClicked(
	          new EventHandler<MouseEvent>() {
	              @Override
	              public void handle(MouseEvent event) {
	            	  if (MouseButton.SECONDARY.equals( event.getButton())) {
	    		        	contextMenu.show( illustrationPane, event.getScreenX(), event.getScreenY());
	            	  }
	              }
		      }
        );
               
		MenuItem pasteFromClipboard = new MenuItem(CoconResources.getString("IllustrationsPane.pasteFromClipboard"));
		contextMenu.getItems().add(pasteFromClipboard);
		pasteFromClipboard.setOnAction(
	          new EventHandler<ActionEvent>() {
	              public void handle(ActionEvent t) {
	            	  pasteImageFromClipboard();
	              }
	          });
				


	}
	/**
	 * Forwards every change applied to the edited type, whatever its kind, to
	 * synchronizeEditing_overallState.
	 */
	private void init_editionListener() {
		this.editionListener = new ICoEditionListener() {
			public void changeApplied(ICoEditionChange change) {
				synchronizeEditing_overallState(change);
			}
		};
		
	}

	/**
	 * Detaching from the old type first means its later changes no longer reach this view. The
	 * pane is then rebuilt from scratch, and passing null simply empties it.
	 */
	public void setEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType ) {
		// 1. Remove previous edition listener
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.removeEditionListener(this.editionListener);			
		}

		// 2. update with new editingBuildingEltType
		this.editingBuildingEltType = editingBuildingEltType;
		
		// 3. register new edition listener
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.addEditionListener(this.editionListener);
		}		
		// 4. update GUI with new editionBuildingEltType		
		synchronizeGuiWithCurrentEditingBuildingEltType();
	}
	
	/**
	 * Drops every existing box and adds one per illustration, in the order the illustrations
	 * property iterates.
	 */
	private void synchronizeGuiWithCurrentEditingBuildingEltType() {
		flowPane.getChildren().clear();
		if (this.editingBuildingEltType != null) {
			for (Illustration illustration : editingBuildingEltType.illustrationsProperty()) {
				addIllustrationBox(illustration);
			}
		}
	}
	
	/**
	 * An applied add or a canceled delete shows a box; an applied delete or a canceled add removes
	 * one. Any other change kind, renames included, leaves the view unchanged, since the text
	 * fields already hold the edited text.
	 */
	private void synchronizeEditing_overallState(ICoEditionChange change) {		
		if (change instanceof AddIllustrationEditionChange) {
			AddIllustrationEditionChange illustrationEditionChange = (AddIllustrationEditionChange) change;
			if (change.hasBeenApplied()) {
				Illustration illustration = illustrationEditionChange.getIllustration(); 
				addIllustrationBox(illustration);
			} else if (change.hasBeenCanceled()) {
				Illustration illustration = illustrationEditionChange.getIllustration(); 
				removeIllustrationBox(illustration);	
			}
		} else if (change instanceof DeleteIllustrationEditionChange) {
			DeleteIllustrationEditionChange illustrationEditionChange = (DeleteIllustrationEditionChange) change;
			if (change.hasBeenApplied()) {
				Illustration illustration = illustrationEditionChange.getIllustration(); 
				removeIllustrationBox(illustration);
			} else if (change.hasBeenCanceled()) {				
				Illustration illustration = illustrationEditionChange.getIllustration(); 
				addIllustrationBox(illustration);				
			}
		}

	}

	/**
	 * Matches boxes by the illustration stored as user data and handles only the first match.
	 * Breaking right after the removal stops iterating the children list it just modified, which
	 * would otherwise throw ConcurrentModificationException. It only updates the view; the delete
	 * button applies the delete change to the element type.
	 */
	private void removeIllustrationBox(Illustration illustration) {
        for (Node paneNode : flowPane.getChildren()) {
        	Illustration paneIllustation = (Illustration) paneNode.getUserData(); 
        	if (illustration.equals(paneIllustation )) {
        		flowPane.getChildren().remove(paneNode);
       			break;
        	}
        }
		
	}

	/**
	 * Builds one box: a grid with label and comment rows plus a delete and zoom column, above a
	 * scroll pane holding the image. The box is appended to the flow pane, so new illustrations
	 * appear last.
	 */
	private void addIllustrationBox(Illustration illustration) {
		VBox illustrationBox = new VBox();
		// The illustration stored as user data is the key removeIllustrationBox uses to find this
		// box again.
		illustrationBox.setUserData(illustration);
		illustrationBox.setStyle("-fx-border-width: 1px; -fx-border-color: gray;");
		illustrationBox.setPrefWidth(IMAGE_VIEW_PREF_WIDTH);
		HBox.setHgrow(illustrationBox, Priority.ALWAYS);
		
		ImageView imageView = new ImageView();
		imageView.setFitWidth(IMAGE_VIEW_PREF_WIDTH);
        // Decodes the stored bytes from an in-memory stream, which is read synchronously.
        final Image image = new Image(new ByteArrayInputStream(illustration.getBytes()));
        imageView.setImage(image);
        // With a preserved ratio, the image scales to fit inside the fit width and height without
        // distortion. For example, a 1000×500 image with a fit of 500×500 shows at 500×250.
        imageView.preserveRatioProperty().set(true);

        // Layout of image and related elements
        imageView.setLayoutX(0);
        imageView.setLayoutY(0);
		
        // Each box gets its own menu with copy and paste items. The menu is built here, and
        // nothing in this method attaches it to a node.
        final ContextMenu contextMenu = new ContextMenu();
        MenuItem copyToClipboard = new MenuItem(CoconResources.getString("IllustrationsPane.copyIntoClipboard"));
		contextMenu.getItems().add(copyToClipboard);
		copyToClipboard.setOnAction(
	          new EventHandler<ActionEvent>() {
	              public void handle(ActionEvent t) {
	            	  // Puts the image the view currently shows, not the stored bytes, on the
	            	  // system clipboard.
	            	  final Clipboard clipboard = Clipboard.getSystemClipboard();
	            	  final ClipboardContent content = new ClipboardContent();
	            	  content.putImage(imageView.getImage());
	            	  clipboard.setContent(content);
	              }
	          });

		
		contextMenu.getItems().add(new SeparatorMenuItem());
		
		
		MenuItem pasteFromClipboard = new MenuItem(CoconResources.getString("IllustrationsPane.pasteFromClipboard"));
		contextMenu.getItems().add(pasteFromClipboard);
		pasteFromClipboard.setOnAction(
	          new EventHandler<ActionEvent>() {
	              public void handle(ActionEvent t) {
	            	  pasteImageFromClipboard();
	            	  // Consuming the action keeps it from propagating further once the paste has
	            	  // run.
	            	  t.consume();
	              }
	          });
		

		// The comment is shown in an italic 12-point Verdana font.
		TextArea commentTextArea = new TextArea(illustration.getComment());
		commentTextArea.setPrefHeight(COMMENT_PREF_HEIGHT);
		commentTextArea.setFont(Font.font("Verdana", FontPosture.ITALIC, 12));
		// Each keystroke writes the new comment into the illustration and applies a rename change.
		// synchronizeEditing_overallState ignores renames, so typing never rebuilds the box.
		commentTextArea.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			illustration.setComment(newValue);
			RenameIllustrationEditionChange editionChange = new RenameIllustrationEditionChange(editingBuildingEltType, illustration);
			editingBuildingEltType.applyChange(editionChange);			
		});
		
		// The scroll pane lets a zoomed-in image be panned within the box.
		ScrollPane scrollPane = new ScrollPane();
		scrollPane.setContent(imageView);
		// The vertical bar is always shown, so the layout does not shift when zooming changes the
		// image height.
		scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

        // The delete button shares its minimum width with the label column.
        Button deleteButton = new Button(CoconResources.getString("IllustrationPane.deleteButton"));
		deleteButton.setMinWidth(DELETE_BUTTON_MIN_WIDTH);

		deleteButton.setOnAction(
        	new EventHandler<ActionEvent>() {
            @Override 
	            public void handle(ActionEvent event) {
	        	   // Asks for confirmation, naming the illustration's label in the header text.
	        	   Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
	        	   alert.setTitle(CoconResources.getString("IllustrationsPane.deleteIllustration.dialogTitle"));
	        	   alert.setHeaderText(CoconResources.getString("IllustrationsPane.deleteIllustration.headerText") + illustration.getLabel());
	        	   alert.setContentText(CoconResources.getString("IllustrationsPane.deleteIllustration.confirmMsg"));

	        	   // Only OK applies the delete change. The box then disappears through the
	        	   // edition listener, not from this handler.
	        	   Optional<ButtonType> result = alert.showAndWait();
	        	   if (result.get() == ButtonType.OK){
	        	       // ... user chose OK event
	        		   DeleteIllustrationEditionChange editionChange = new DeleteIllustrationEditionChange(editingBuildingEltType, illustration);
	        		   editingBuildingEltType.applyChange(editionChange);
	        		   
	        	   } 
	        		// ... user chose CANCEL or closed the dialog
	        	}
	        }
		);

	
		// Column 0 holds the captions, column 1 the label field and comment area, and column 2 the
		// delete button and zoom controls.
		GridPane illustrationCommandsGridPane = new GridPane();
		illustrationCommandsGridPane.setHgap(5.);
		illustrationCommandsGridPane.setVgap(5.);
		illustrationCommandsGridPane.setPadding(new Insets(10., 10., 10., 10.));


		Label illustrationLabel = new Label(CoconResources.getString("IllustrationPane.label"));
		illustrationLabel.setMinWidth(DELETE_BUTTON_MIN_WIDTH );
		
		// Each keystroke applies a rename change and stores the new text as the illustration's
		// label.
		TextField illustrationTextField = new TextField(illustration.label);
		illustrationTextField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			RenameIllustrationEditionChange editionChange = new RenameIllustrationEditionChange(editingBuildingEltType, illustration);
			editingBuildingEltType.applyChange(editionChange);
			
			illustration.setLabel(newValue);
		});
		

		// Wraps the text field so it can grow horizontally to fill the grid cell.
		HBox labelHBox = new HBox( 10.);
		labelHBox.setMinWidth( DELETE_BUTTON_MIN_WIDTH );
		HBox.setHgrow( illustrationTextField , Priority.ALWAYS);
		labelHBox.setAlignment(Pos.BASELINE_LEFT);
		labelHBox.getChildren().addAll(illustrationTextField);

		illustrationCommandsGridPane.add(illustrationLabel,  0,  0);
		illustrationCommandsGridPane.add( labelHBox,  1,  0);
		
		illustrationCommandsGridPane.add( new Label(CoconResources.getString("IllustrationPane.comment")), 0, 1);
		illustrationCommandsGridPane.add( commentTextArea, 1, 1);
		
		// Centers the delete button vertically in its cell and lets it grow.
		VBox deleteVBox = new VBox( 10.); 
		deleteVBox.getChildren().add( deleteButton);
		deleteVBox.setAlignment(Pos.CENTER);
		VBox.setVgrow( deleteButton, Priority.ALWAYS);
		
		
		Label zoomLabel = new Label( CoconResources.getString("IllustrationPane.zoom"));
		// Zoom starts at the preferred width and changes by a factor of 1.1 per press, with no
		// bounds. Starting from 500, plus gives 550 and then 605; minus gives about 454.5.
		DoubleProperty zoomProperty = new SimpleDoubleProperty( IMAGE_VIEW_PREF_WIDTH * 1.);
		zoomProperty.addListener(new InvalidationListener() {
			
			@Override
			public void invalidated(Observable observable) {
				// Setting both fit width and height makes the image fit a square of the zoom size.
				// Before the first zoom, only the width is constrained.
				imageView.setFitWidth((zoomProperty.get() )* 1.);
				imageView.setFitHeight((zoomProperty.get() )* 1.);
			}
		});

		// Divides the zoom by 1.1, shrinking the image.
		Button zoomMinusButton = new Button("-");
		zoomMinusButton.setOnAction(
				new EventHandler<ActionEvent>() {
				@Override 
				public void handle(ActionEvent event) {					
						zoomProperty.set( zoomProperty.get() / 1.1);
			        }
				}
		);
		// Multiplies the zoom by 1.1, enlarging the image.
		Button zoomPlusButton = new Button("+");
		zoomPlusButton.setOnAction(
				new EventHandler<ActionEvent>() {
				@Override 
				public void handle(ActionEvent event) {					
					zoomProperty.set( zoomProperty.get() * 1.1);						
			        }
				}
		);
		
		HBox zoomHBox = new HBox(10.);
		zoomHBox.setAlignment(Pos.CENTER);
		zoomHBox.getChildren().addAll( zoomLabel, zoomMinusButton, zoomPlusButton);
		
		// The delete button goes in row 0 and the zoom controls in row 1 of the third column,
		// beside the label and comment rows.
		illustrationCommandsGridPane.add( deleteVBox, 2, 0);
		illustrationCommandsGridPane.add( zoomHBox, 2, 1);

		// The command grid comes first, so the controls sit above the image.
		illustrationBox.getChildren().addAll(illustrationCommandsGridPane,scrollPane);		
		

		flowPane.getChildren().add( illustrationBox);

	}
	
	
	/**
	 * Reads an AWT image from the clipboard through the helper, redraws it into an ARGB buffer and
	 * encodes it as PNG, whatever the clipboard's original format. The new illustration gets an
	 * empty comment and a label made of a localized tag plus a timestamp.
	 */
	private void pasteImageFromClipboard() {
		
		java.awt.Image image;
		try {
			image = PasteImageFromClipboard.getImageFromClipboard();
			// A null image means the clipboard holds nothing usable, and the paste is silently
			// ignored.
			if (image != null) {

				BufferedImage bi = convertToBufferedImage(image);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        // PNG keeps the alpha channel of the ARGB buffer.
		        ImageIO.write(bi, "png", baos);
		        byte[] bytes = baos.toByteArray();

         
	            // As with file import, the parent id is null when no element type is being edited.
	            CoUniqueId parentId = null;
	            if (editingBuildingEltType != null) {
	            	parentId = editingBuildingEltType.getUniqueId();
	            }
	            CoUniqueId uniqueId = CoUniqueId.randomUniqueId();						                    
	            String illustrationText =  "";
	            
	            // The timestamp pattern yyyy-MM-dd HHmmss has no separators in the time part, so
	            // the label contains no colons. Two pastes within the same second get the same
	            // label but different ids.
	            Date date = new Date();
	            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
	            String formattedDate = dateFormat.format(date);
	            
	            String illustrationLabel = CoconResources.getString("Report.tag.illustration") + "_" + formattedDate;
				Illustration illustration = new Illustration(uniqueId, parentId, bytes, illustrationLabel, illustrationText);
				
         		if (illustration != null) {
         			// As with file import, the box appears through the edition listener.
         			AddIllustrationEditionChange editionChange = new AddIllustrationEditionChange(editingBuildingEltType, illustration);
         			editingBuildingEltType.applyChange(editionChange);
         		}

	                			
			}
		} catch (Exception ex) {
        	// Any failure is only printed, including image conversion or encoding errors.
        	System.out.println("Exception - IllustrationPaneController pasteImageFromClipboard");
        	ex.printStackTrace();
        }

		
	}
	/**
	 * Copies any AWT image into a new ARGB BufferedImage of the same size, which ImageIO can then
	 * encode.
	 */
	public static BufferedImage convertToBufferedImage(java.awt.Image image)
	{
	    // If the image's size is not yet known, getWidth(null) returns -1 and this constructor
	    // throws IllegalArgumentException, which the paste method catches.
	    BufferedImage newImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = newImage.createGraphics();
	    // Draws the image once at the origin with no observer, then disposes of the graphics
	    // context to free its resources.
	    g.drawImage(image, 0, 0, null);
	    g.dispose();
	    return newImage;
	}


}
