/*
 * Keeps the list of annotation styles for group letters, shows it in an editable table, and lets
 * the user change the drawing style of one selected entry. annotationsObsList is the only store:
 * the table shows a filtered view of it, a click on a row loads that entry into the shape, colour
 * and slider editors, and every editor change writes back to selectedItem and then calls
 * fillTableView. When refreshAuthorized is true, fillTableView also adds and removes
 * fakeAnnotationItem so that listeners of the list get change events. The list is saved to and
 * loaded from an "annotationsItem" XML element, and getAnnotationForGroupLetter looks up an entry
 * by its group letter.
 */
package com.vallarex.gui.fx.lca.annotations;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Vertical split pane whose first item is the annotations table and whose second item is the grid
 * of drawing parameters; both are built in the constructor.
 */
public class AnnotationsPane extends SplitPane {
    
    /**
     * Starts false and stays false until the first row click has loaded the editors. It is dropped
     * to false while a click copies the selected item's values into the editors, so the listeners
     * fired by those updates do not send the placeholder add/remove events to list listeners.
     */
    SimpleBooleanProperty refreshAuthorized =  new SimpleBooleanProperty(false);
    
    /**
     * Catch-all entry with group "*", an empty label, a black rectangle of stroke width 1, fill
     * opacity 0.1 and margin 15; the arguments follow the order used in
     * readAnnotationsFromXmlElement (group, label, shape, stroke colour, stroke width, fill
     * colour, fill opacity, margin).
     */
    public AnnotationItem ANY =  new AnnotationItem("*", "", "Rectangle", Color.BLACK, 1.0, Color.BLACK, 0.1, 15);
    
    /**
     * Default entries for the letters A to Z, alternating rectangle and ellipse, each with label
     * "?". The filter in fillTableView treats "?" as unlabeled, so these rows are hidden when only
     * labeled groups are shown.
     */
    public AnnotationItem A =  new AnnotationItem("A", "?", "Rectangle", Color.BLUE, 1.0, Color.BLUE, 0.1, 15);
    public AnnotationItem B =  new AnnotationItem("B", "?", "Ellipse", Color.RED, 1.0, Color.RED, 0.1, 15);
    public AnnotationItem C =  new AnnotationItem("C", "?", "Rectangle", Color.GREEN, 1.0, Color.GREEN, 0.1, 15);
    public AnnotationItem D =  new AnnotationItem("D", "?", "Ellipse", Color.ORANGE, 1.0, Color.ORANGE, 0.1, 15);
    public AnnotationItem E =  new AnnotationItem("E", "?", "Rectangle", Color.MAGENTA, 1.0, Color.MAGENTA, 0.1, 15);
    public AnnotationItem F =  new AnnotationItem("F", "?", "Ellipse", Color.DARKBLUE, 1.0, Color.DARKBLUE, 0.1, 15);
    public AnnotationItem G =  new AnnotationItem("G", "?", "Rectangle", Color.DARKRED, 1.0, Color.DARKRED, 0.1, 15);
    public AnnotationItem H =  new AnnotationItem("H", "?", "Ellipse", Color.YELLOW, 1.0, Color.YELLOW, 0.1, 15);
    public AnnotationItem I =  new AnnotationItem("I", "?", "Rectangle", Color.DARKGRAY, 1.0, Color.DARKGRAY, 0.1, 15);
    public AnnotationItem J =  new AnnotationItem("J", "?", "Ellipse", Color.STEELBLUE, 1.0, Color.STEELBLUE, 0.1, 15);
    public AnnotationItem K =  new AnnotationItem("K", "?", "Rectangle", Color.PURPLE, 1.0, Color.PURPLE, 0.1, 15);
    public AnnotationItem L =  new AnnotationItem("L", "?", "Ellipse", Color.CORNFLOWERBLUE, 1.0, Color.CORNFLOWERBLUE, 0.1, 15);
    public AnnotationItem M =  new AnnotationItem("M", "?", "Rectangle", Color.SADDLEBROWN, 1.0, Color.SADDLEBROWN, 0.1, 15);
    public AnnotationItem N =  new AnnotationItem("N", "?", "Ellipse", Color.INDIANRED, 1.0, Color.INDIANRED, 0.1, 15);
    public AnnotationItem O =  new AnnotationItem("O", "?", "Rectangle", Color.GRAY, 1.0, Color.GRAY, 0.1, 15);
    public AnnotationItem P =  new AnnotationItem("P", "?", "Ellipse", Color.SANDYBROWN, 1.0, Color.SANDYBROWN, 0.1, 15);
    public AnnotationItem Q =  new AnnotationItem("Q", "?", "Rectangle", Color.MAROON, 1.0, Color.MAROON, 0.1, 15);
    public AnnotationItem R =  new AnnotationItem("R", "?", "Ellipse", Color.BLUEVIOLET, 1.0, Color.BLUEVIOLET, 0.1, 15);
    public AnnotationItem S =  new AnnotationItem("S", "?", "Rectangle", Color.GREENYELLOW, 1.0, Color.GREENYELLOW, 0.1, 15);
    public AnnotationItem T =  new AnnotationItem("T", "?", "Ellipse", Color.GOLDENROD, 1.0, Color.GOLDENROD, 0.1, 15);
    public AnnotationItem U =  new AnnotationItem("U", "?", "Rectangle", Color.TURQUOISE, 1.0, Color.TURQUOISE, 0.1, 15);
    public AnnotationItem V =  new AnnotationItem("V", "?", "Ellipse", Color.DARKSLATEGRAY, 1.0, Color.DARKSLATEGRAY, 0.1, 15);
    public AnnotationItem W =  new AnnotationItem("W", "?", "Rectangle", Color.PURPLE, 1.0, Color.PURPLE, 0.1, 15);
    public AnnotationItem X =  new AnnotationItem("X", "?", "Ellipse", Color.DARKORCHID, 1.0, Color.DARKORCHID, 0.1, 15);
    public AnnotationItem Y =  new AnnotationItem("Y", "?", "Rectangle", Color.ROSYBROWN, 1.0, Color.MAGENTA, 0.1, 15);
    public AnnotationItem Z =  new AnnotationItem("Z", "?", "Ellipse", Color.BROWN, 1.0, Color.BROWN, 0.1, 15);
    
    /**
     * Choices offered by the group column's combo box: an empty value first, then A to Z. "*" is
     * not among them, so the catch-all group can't be chosen from the table.
     */
    String[] groupLetterValues = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P", "Q","R", "S", "T", "U", "V", "W","X", "Y", "Z"};

    
    /**
     * These exact strings are compared with AnnotationItem.getShapeType() when a row is clicked
     * and are written into items by the radio buttons, so entries read from XML must use the same
     * spelling to select a radio button.
     */
    final String RECTANGLE = "Rectangle";
    final String ELLIPSE = "Ellipse";
    final String[] shapeTypes = {RECTANGLE, ELLIPSE};
    
    /**
     * Backing list for the table, the XML writer and the group lookup. The table never holds this
     * list directly, only a FilteredList view of it that fillTableView rebuilds.
     */
    ObservableList<AnnotationItem> annotationsObsList = FXCollections.observableArrayList();

    TableView<AnnotationItem> annotationsTableView = new TableView();
    TableColumn<AnnotationItem, String> groupColumn;
    TableColumn<AnnotationItem, ImageView> symbolColumn;
    TableColumn<AnnotationItem, String> labelColumn;
    /**
     * Entry edited by the shape, colour and slider controls. It is set on every primary single
     * click and becomes null when the click selects no row, which is why each editor listener
     * checks it before writing.
     */
    AnnotationItem selectedItem = null;

    /**
     * Placeholder that is added and at once removed again to notify list listeners; it never stays
     * in annotationsObsList, so it is never saved or found by a lookup.
     */
    AnnotationItem  fakeAnnotationItem = new AnnotationItem("ZZZZ", "?", "Ellipse", Color.BLACK, 3.0, Color.BLACK, 0.1, 0.0);
    
    RadioButton  rectangleRadioButton = new RadioButton(RECTANGLE);
    RadioButton  ellipseRadioButton = new RadioButton(ELLIPSE);
    ToggleGroup shapeToogleGroup;
    Label shapeLabel;
    Label strokeLabel;
    Label fillLabel;
    Label marginLabel;
    Label strokeWidthLabel;
    Label opacityLabel;

    Slider  marginSlider;
    Slider  strokeWidthSlider;
    Slider  opacitySlider;
    
    ColorPicker strokeColorPicker;
    ColorPicker fillColorPicker;
    
    CheckBox displayOnlyLabeledGroupsCheckBox;
    
    /**
     * Initialisation depuis un fichier XML
     *
     * @param fileNamePath
     *
     */
    public void initialiseFromXmlFile(String fileNamePath) {
        // Clearing first means the default items are replaced by the file's items. If reading
        // fails, the items present before the call are restored.
        List<AnnotationItem> previousItems = new ArrayList<>(annotationsObsList);
        annotationsObsList.clear();

        try {
            File file = new File(fileNamePath);
            Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
            // readAnnotationsFromXmlElement appends to the list that was just cleared. A malformed
            // colour or number makes it throw, and that exception ends up in the catch below.
            readAnnotationsFromXmlElement(cocon_Elt);
        } catch (Exception e) {
            // setAll replaces the whole content, so entries read before the failure are discarded
            // along with the partial file.
            annotationsObsList.setAll(previousItems);
            System.out.println("Exception - AnnotationsPane - exportXmlFile: " + fileNamePath);
            e.printStackTrace();
        }
    }


    
    
    /**
     * Builds both halves of the pane, fills the list with ANY and A to Z, wires the table cells
     * and editors, and ends with the editors disabled until a row is clicked.
     */
    public AnnotationsPane() {
        super();

        setOrientation(Orientation.VERTICAL);

        // Double.NEGATIVE_INFINITY is the JavaFX USE_PREF_SIZE value, so the pane's maximum size
        // follows its preferred size.
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        annotationsTableView.setEditable(true);
         
       annotationsTableView.setPrefHeight(500);
       annotationsObsList.add(ANY);
       annotationsObsList.add(A);
       annotationsObsList.add(B);
       annotationsObsList.add(C);
       annotationsObsList.add(D);
       annotationsObsList.add(E);
       annotationsObsList.add(F);
       annotationsObsList.add(G);
       annotationsObsList.add(H);
       annotationsObsList.add(I);
       annotationsObsList.add(J);
       annotationsObsList.add(K);
       annotationsObsList.add(L);
       annotationsObsList.add(M);
       annotationsObsList.add(N);
       annotationsObsList.add(O);
       annotationsObsList.add(P);
       annotationsObsList.add(Q);
       annotationsObsList.add(R);
       annotationsObsList.add(S);
       annotationsObsList.add(T);
       annotationsObsList.add(U);
       annotationsObsList.add(V);
       annotationsObsList.add(W);
       annotationsObsList.add(X);
       annotationsObsList.add(Y);
       annotationsObsList.add(Z);
       // The add and remove leave the 27 entries unchanged but each fires a change event on
       // annotationsObsList.
       annotationsObsList.add(fakeAnnotationItem);
       annotationsObsList.remove(fakeAnnotationItem);
       
        
       groupColumn = new TableColumn(CoconResources.getString("AnnotationsPane.groupColumn"));
       symbolColumn = new TableColumn(CoconResources.getString("AnnotationsPane.symbolColumn"));
       labelColumn = new TableColumn(CoconResources.getString("AnnotationsPane.labelColumn"));
       
       labelColumn.setMinWidth(200);
       labelColumn.setPrefWidth(400);
       groupColumn.setPrefWidth(30);
       symbolColumn.setPrefWidth(75);
                     
       // Columns appear in this order: group letter, rendered symbol, label.
       annotationsTableView.getColumns().addAll(groupColumn,symbolColumn, labelColumn);
        
       // The table becomes the top item of the vertical split.
       getItems().add(annotationsTableView); 
       
       
        HBox drawParametersHBox = new HBox(10);
        GridPane drawParametersGridPane = new GridPane();
        drawParametersGridPane.setHgap(5);
        drawParametersGridPane.setVgap(5);
        ColumnConstraints colConstraints1 = new ColumnConstraints();
        colConstraints1.setHalignment(HPos.CENTER);
        ColumnConstraints colConstraints2 = new ColumnConstraints();
        colConstraints1.setHalignment(HPos.CENTER);
        ColumnConstraints colConstraints3 = new ColumnConstraints();
        colConstraints1.setHalignment(HPos.RIGHT);
        ColumnConstraints colConstraints4 = new ColumnConstraints();
        colConstraints1.setHalignment(HPos.CENTER);

        drawParametersGridPane.getColumnConstraints().addAll(colConstraints1, colConstraints2, colConstraints3, colConstraints4);

        RowConstraints rowConstraints1 = new RowConstraints();
        rowConstraints1.setMinHeight(50);
        rowConstraints1.setMaxHeight(50);
        RowConstraints rowConstraints2 = new RowConstraints();
        rowConstraints1.setMinHeight(50);
        rowConstraints1.setMaxHeight(50);
        RowConstraints rowConstraints3 = new RowConstraints();
        rowConstraints1.setMinHeight(50);
        rowConstraints1.setMaxHeight(50);

        drawParametersGridPane.getRowConstraints().addAll(rowConstraints1, rowConstraints2, rowConstraints3);

        HBox.setMargin(drawParametersGridPane, new Insets(5));

        // The grid is filled column by column: each add uses rowIndex++ and rowIndex is reset to 0
        // when colIndex moves on. Column 0 holds the shape, stroke and fill headings, column 1
        // their editors, column 2 the margin, stroke width and opacity labels, and column 3 their
        // sliders.
        int colIndex = 0;
        int rowIndex = 0;

        shapeLabel = new Label(CoconResources.getString("AnnotationsPane.shapeLabel"));
        shapeLabel.setStyle("-fx-font-weight:Bold;");
        drawParametersGridPane.add(shapeLabel, colIndex, rowIndex++);
        strokeLabel = new Label(CoconResources.getString("AnnotationsPane.strokeLabel"));
        strokeLabel.setStyle("-fx-font-weight:Bold;");
        drawParametersGridPane.add(strokeLabel, colIndex, rowIndex++);
        fillLabel = new Label(CoconResources.getString("AnnotationsPane.fillLabel"));
        fillLabel.setStyle("-fx-font-weight:Bold;");
        drawParametersGridPane.add(fillLabel, colIndex, rowIndex++);

        colIndex++;
        rowIndex = 0;
        // Shape
        VBox shapeVBox = new VBox(5);
        shapeToogleGroup = new ToggleGroup();
        rectangleRadioButton.setToggleGroup(shapeToogleGroup);
        ellipseRadioButton.setToggleGroup(shapeToogleGroup);
        shapeVBox.getChildren().addAll(rectangleRadioButton, ellipseRadioButton);
        drawParametersGridPane.add(shapeVBox, colIndex, rowIndex++);

        // Stroke
        strokeColorPicker = new ColorPicker();
        drawParametersGridPane.add(strokeColorPicker, colIndex, rowIndex++);

        // Fill
        fillColorPicker = new ColorPicker();
        drawParametersGridPane.add(fillColorPicker, colIndex, rowIndex++);

        displayOnlyLabeledGroupsCheckBox = new CheckBox(CoconResources.getString("AnnotationsPane.displayOnlyLabeledGroupsCheckBox"));
        // After the three editor rows rowIndex is 3, so the check box takes a fourth row starting
        // at column 0 and spans all four columns.
        drawParametersGridPane.add(displayOnlyLabeledGroupsCheckBox, 0, rowIndex++);
        GridPane.setColumnSpan(displayOnlyLabeledGroupsCheckBox, 4);

        // Toggling the filter only rebuilds the table view; the underlying list is left unchanged.
        displayOnlyLabeledGroupsCheckBox.setOnAction(event -> {
            fillTableView();
        });
        
        colIndex++;
        rowIndex = 0;

       marginLabel = new Label(CoconResources.getString("AnnotationsPane.marginLabel"));
        drawParametersGridPane.add(marginLabel, colIndex, rowIndex++);

        strokeWidthLabel = new Label(CoconResources.getString("AnnotationsPane.strokeWidthLabel"));
        drawParametersGridPane.add(strokeWidthLabel, colIndex, rowIndex++);

        opacityLabel = new Label(CoconResources.getString("AnnotationsPane.opacityLabel"));
        drawParametersGridPane.add(opacityLabel, colIndex, rowIndex++);

        colIndex++;
        rowIndex = 0;
        
        // Margin range 0 to 60, starting at 15, which matches the margin of the built-in entries.
        marginSlider = new Slider(0, 60, 15);
        marginSlider.showTickLabelsProperty().set(true);
        marginSlider.showTickMarksProperty().set(true);
        marginSlider.setMajorTickUnit(15);
        
        drawParametersGridPane.add(marginSlider, colIndex, rowIndex++);

        // Stroke width range 1 to 12, starting at 1.
        strokeWidthSlider = new Slider(1, 12, 1);
        strokeWidthSlider.showTickLabelsProperty().set(true);
        strokeWidthSlider.showTickMarksProperty().set(true);
        strokeWidthSlider.setMajorTickUnit(3);
      
        drawParametersGridPane.add(strokeWidthSlider, colIndex, rowIndex++);

        // Opacity range 0 to 0.1 with ticks every 0.05; the built-in entries use 0.1, the top of
        // the range.
        opacitySlider = new Slider(0, 0.1, 0.01);
         opacitySlider.showTickLabelsProperty().set(true);
        opacitySlider.showTickMarksProperty().set(true);
        opacitySlider.setMajorTickUnit(0.05);
      
        drawParametersGridPane.add(opacitySlider, colIndex, rowIndex++);

        drawParametersHBox.getChildren().addAll(drawParametersGridPane);
        // The drawing parameters become the bottom item of the split.
        getItems().add(drawParametersHBox);
        
       // PropertyValueFactory reads the item's "label" property; the commit handler below writes
       // the edited text back through setLabel.
       labelColumn.setCellValueFactory(new PropertyValueFactory<>("label"));
       labelColumn.setCellFactory(TextFieldTableCell.forTableColumn());
       labelColumn.setOnEditCommit(
                    new EventHandler<CellEditEvent<AnnotationItem, String>>() {
                @Override
                public void handle(CellEditEvent<AnnotationItem, String> t) {
                    String label = t.getNewValue();
                    // Writes to the row that event t refers to.
                    t.getRowValue().setLabel(label);
                    
                    // Sends the add and remove events only after a row has been loaded into the
                    // editors, so edits made before any click don't notify list listeners.
                    if(refreshAuthorized.get()){ // toute autre valeur remet à jour la liste triée 
                       annotationsObsList.add(fakeAnnotationItem);
                       annotationsObsList.remove(fakeAnnotationItem);
                    }
                 }
            }
        );
        
        
        
        
                
        // The cell shows groupProperty() of the row item and is edited with a combo box over
        // groupLetterValues. No onEditCommit is set for this column, so JavaFX's default commit
        // handler applies the chosen letter.
        groupColumn.setCellValueFactory(
            new Callback<TableColumn.CellDataFeatures<AnnotationItem, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(CellDataFeatures<AnnotationItem, String> param) {
                    return param.getValue().groupProperty();
                }
            }
        );
       
       // Utilise la liste groupLetterValues
         groupColumn.setCellFactory(ComboBoxTableCell.forTableColumn(groupLetterValues));

        // The symbol cell shows the item's "symbolView" property, an ImageView of the entry.
        symbolColumn.setCellValueFactory(new PropertyValueFactory<>("symbolView"));
        
        // Installs the first filtered view; the check box starts unselected, so every entry is
        // shown.
        fillTableView();

      // Primary single clicks load the selected row into the editors; secondary clicks open a
      // context menu for copying or saving the table as an image.
      annotationsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
               
                  if (MouseButton.PRIMARY.equals(event.getButton())) {

                    // Double clicks are ignored here, so starting a cell edit by double click does
                    // not reload the editors.
                    if (event.getClickCount() == 1) {
                        selectedItem = annotationsTableView.getSelectionModel().getSelectedItem();
                        if (selectedItem != null) {
                            // Setting the radio buttons, pickers and sliders below fires their
                            // listeners, which write the same values back into selectedItem and
                            // call fillTableView; with the flag false those calls skip the
                            // placeholder events.
                            refreshAuthorized.set(false);
                            setDisableButtons(false);
                            String shapeType = selectedItem.getShapeType();
                            // A shape type that is neither string leaves the radio buttons as they
                            // were, so no toggle event fires for it.
                            if (RECTANGLE.equals(shapeType)) {
                                rectangleRadioButton.setSelected(true);
                            } else if (ELLIPSE.equals(shapeType)) {
                                ellipseRadioButton.setSelected(true);
                            }
                            strokeColorPicker.setValue(selectedItem.getStrokeColor());
                            // A Slider clamps to its range, so a value outside it is changed on
                            // load: an item with fill opacity 0.5 sets the opacity slider to 0.1,
                            // and its listener then writes 0.1 back into the item. Values that
                            // already match fire no change listener.
                            strokeWidthSlider.setValue(selectedItem.getStrokeWidth());
                            fillColorPicker.setValue(selectedItem.getFillColor());
                            marginSlider.setValue(selectedItem.getMargin());
                            opacitySlider.setValue(selectedItem.getFillOpacity());
                            
                            // From here on every editor change also notifies list listeners
                            // through fillTableView.
                            refreshAuthorized.set(true);
                        } else {
                            // A click that selects no row disables the editors; selectedItem is
                            // already null, so the listeners write nothing.
                            setDisableButtons(true);
                        }
                    }
                }

                // A new menu is built on every right click, each item checking
                // CoconBimMainController.isAvailable(true) before acting.
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyIntoClipBord"));
                    copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (CoconBimMainController.isAvailable(true)) {
                                RegionImage.copyToClipBoard(annotationsTableView, 3);
                            }
                        }
                    });

                    MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportAsImageFile"));
                    saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (CoconBimMainController.isAvailable(true)) {
                                Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                                String directoryPath = "";
                                directoryPath = RegionImage.saveAsPng(stage, annotationsTableView, 3, directoryPath, "");
                            }
                        }
                    });

                    ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);
                    contextMenu.show(annotationsTableView, event.getScreenX(), event.getScreenY());
                }
           }    
        });
        
        // Fires when a radio button is chosen by the user or selected from a row click.
        shapeToogleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override 
            public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
                 if (new_toggle != null && selectedItem != null) {
                    if (new_toggle.equals(rectangleRadioButton)) {
                        selectedItem.setShapeType(RECTANGLE);
                    } else {
                        // Any toggle other than the rectangle button stores ELLIPSE, so only the
                        // two radio buttons can drive this choice.
                        selectedItem.setShapeType(ELLIPSE);
                    }
                 }
                // Runs even when no item is selected, rebuilding the view without changing any
                // entry.
                fillTableView();
            }  
        });
       
        // Colour pickers apply their value through onAction; only the selected entry changes and
        // the table is rebuilt to redraw its symbol.
        strokeColorPicker.setOnAction(event -> {
            if(selectedItem!=null){
               selectedItem.setStrokeColor(strokeColorPicker.getValue());
               fillTableView();
            }
        });
        
        
        // Each slider change is written at once, so dragging a slider rebuilds the table for every
        // intermediate value.
        strokeWidthSlider.valueProperty().addListener(new ChangeListener<Number>() {
            @Override public 
            void changed(ObservableValue<? extends Number> ov,
                Number old_val, Number new_val) {
                if (selectedItem != null) {
                    selectedItem.setStrokeWidth(new_val.doubleValue());
                    fillTableView();
                }
            }   
        });
        
       // Same rule as the stroke picker: no selected entry, no change.
       fillColorPicker.setOnAction(event -> {
            if(selectedItem!=null){
               selectedItem.setFillColor(fillColorPicker.getValue());
               fillTableView();
            }
        });
       
        // The stored opacity is limited to the slider's range of 0 to 0.1 whenever it comes from
        // this slider.
        opacitySlider.valueProperty().addListener(new ChangeListener<Number>() {
            @Override public 
            void changed(ObservableValue<? extends Number> ov,
                Number old_val, Number new_val) {
                if (selectedItem != null) {
                    selectedItem.setFillOpacity(new_val.doubleValue());
                    fillTableView();
                }
            }  
        });
        
        // Margin values from the slider lie between 0 and 60.
        marginSlider.valueProperty().addListener(new ChangeListener<Number>() {
            @Override public 
            void changed(ObservableValue<? extends Number> ov,
                Number old_val, Number new_val) {
                if (selectedItem != null) {
                    selectedItem.setMargin(new_val.doubleValue());
                    fillTableView();
                }
            }   
        });
        
      // Editors stay disabled until a row is clicked, since selectedItem is still null.
      setDisableButtons(true);
    }
    
       
    /**
     * Rebuilds the table's view of annotationsObsList, keeps the selected row by position and,
     * once a row has been loaded into the editors, sends the placeholder add/remove events.
     */
    private void fillTableView(){
        // recuperer le code de selection
        int lastSelectedIndex = annotationsTableView.getSelectionModel().getSelectedIndex();
        
        // A new FilteredList is created on every call; without a predicate it shows every entry of
        // annotationsObsList.
        FilteredList<AnnotationItem> filteredList = new FilteredList<>(annotationsObsList);
        if(displayOnlyLabeledGroupsCheckBox.isSelected()){
        
            filteredList.setPredicate(new Predicate<AnnotationItem>(){
            @Override
             public boolean test(AnnotationItem t) {
                 String label = t.getLabel();
                 // An entry counts as labeled only if its label is neither "?" nor empty: "?" and
                 // "" are hidden, "Wall" is shown, so ANY and the untouched letters drop out.
                 if(!"?".equals(label) && label.length()>0){
                    return true;
                 }else{
                     return false;
                 }
                
             }
           });
        }
        annotationsTableView.setItems(filteredList);
        
        // The previous index is reapplied by position only if the new view is longer than it. For
        // example, index 5 with a filtered view of 3 rows selects nothing, and after the filter
        // changes the same index can fall on another entry.
        if(annotationsTableView.getItems()!=null && annotationsTableView.getItems().size()>lastSelectedIndex){
            annotationsTableView.getSelectionModel().select(lastSelectedIndex);
        }
        
        // The placeholder add/remove fires events on annotationsObsList without changing its
        // content, so list listeners react to style edits made in place on an item.
        if(refreshAuthorized.get()){
           annotationsObsList.add(fakeAnnotationItem);
           annotationsObsList.remove(fakeAnnotationItem);
        }
    }
    
    /**
     * Returns the live list, not a copy; changes made through it show up in the table and in the
     * saved XML.
     */
    public ObservableList<AnnotationItem> getAnnotationsObsList(){
        
        
        return annotationsObsList;
    }
    
    /**
     * Switches all editing controls and their labels together; the labeled-groups check box is not
     * touched, so filtering stays available while nothing is selected.
     */
    private void setDisableButtons(boolean disable){
          rectangleRadioButton.setDisable(disable);
          ellipseRadioButton.setDisable(disable);
          shapeLabel.setDisable(disable);
          
          fillLabel.setDisable(disable);
          fillColorPicker .setDisable(disable);
          
          marginLabel.setDisable(disable);
          marginSlider.setDisable(disable);
          
          strokeLabel.setDisable(disable);
          strokeWidthLabel.setDisable(disable);
          strokeWidthSlider.setDisable(disable);
          strokeColorPicker.setDisable(disable); 
          
          opacityLabel.setDisable(disable);
          opacitySlider.setDisable(disable);
          
          
    }
    
    
    /**
     * Ecriture dans un fichier XML
     *
     * @param fileNamePath
     *
     */
    public ICoMsg writeXmlFile(String fileNamePath) {
        // The annotations are written into a new, empty DOM document below the header element made
        // by UserCoconXmlUtils.
        Document  xmlDoc = null;
        xmlDoc = new DocumentImpl();
        try {
             File xmlFile = new File(fileNamePath);
            // Annotations items
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            // Exceptions inside writeAnnotationsIntoXmlElement are printed there and not passed
            // on, so the document can still be written and this method can still return null.
            writeAnnotationsIntoXmlElement(coconElt);
            // A false result from the writer becomes an ERROR message with the generic save error
            // text.
            if (!XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile)) {
                return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Cocon.saveObject.error.text"));
            }
        } catch (Exception e) {
            // The exception is printed and returned as an error message; null means the file is written.
            System.out.println("Exception AnnotationItem - writeXmlFile" + e);
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, e.getMessage());
        }
        // No message means the file is written.
        return null;
    }
    
    
    /**
     * Appends one "annotationsItem" element and, under it, one "annotationItem" per entry in list
     * order, storing label, groupLetter, shapeType, strokeColor, strokeWidth, fillColor,
     * fillOpacity and margin as attributes. readAnnotationsFromXmlElement reads the same names.
     */
    public void writeAnnotationsIntoXmlElement(Element coconElt) {
       try {
            // annotationsItem
            Element annotationsItem_Elt = XmlUtils.appendElement(coconElt, "annotationsItem");
            Element annotationElt;
            for(AnnotationItem item:annotationsObsList){
               annotationElt = XmlUtils.appendElement(annotationsItem_Elt, "annotationItem");
               annotationElt.setAttribute("label", item.getLabel());
               annotationElt.setAttribute("groupLetter", item.getGroupLetter());
               annotationElt.setAttribute("shapeType", item.getShapeType());
               
               // Colours are stored as the text returned by ColorUtils.toRGBCode and read back
               // with Color.web.
               String strokeColorString = ColorUtils.toRGBCode(item.getStrokeColor());
               annotationElt.setAttribute("strokeColor", strokeColorString);
               // Numbers are stored with Java's double text form, for example 15.0 becomes "15.0",
               // which Double.valueOf reads back.
               annotationElt.setAttribute("strokeWidth", ""+item.getStrokeWidth());
               
               String fillColorString = ColorUtils.toRGBCode(item.getFillColor());
               annotationElt.setAttribute("fillColor", fillColorString);
               annotationElt.setAttribute("fillOpacity", ""+item.getFillOpacity());
               
               annotationElt.setAttribute("margin", ""+item.getMargin());
               
            }
        } catch (Exception e) {
            System.out.println("Exception  AnnotationItem - writeIntoXmlDoc" + e);
            e.printStackTrace();
        }

    };
    
      /**
       * Reads every "annotationItem" under "annotationsItem" and appends one entry per element to
       * annotationsObsList without clearing it, so calling it twice doubles the entries;
       * initialiseFromXmlFile clears first. Parse errors are not caught here and propagate to the
       * caller.
       */
      public void  readAnnotationsFromXmlElement(Element cocon_Elt){
        String errorMsg = "";
        // Lecture des éléments annotationItem
        org.w3c.dom.Node annotations_node = XmlUtils.getNode(cocon_Elt,  "annotationsItem");
        // The missing element is only noted in errorMsg; reading goes on with the null node.
        if(annotations_node==null){
            errorMsg += "null annotations_node";
        }
        NodeList nodeList = XmlUtils.getNodeList(annotations_node, "annotationItem");
        org.w3c.dom.Node annotationNode;
        String groupLetter;
        String label;
        String shapeType;
        String strokeColorString;
        String fillColorString;
        String strokeWidthString;
        String fillOpacityString;
        String marginString;
        double strokeWidth;
        double fillOpacity;
        double margin;
        Color strokeColor;
        
        Color fillColor ;
        
        
        // With no node list nothing is added and the list keeps its current entries.
        if(nodeList!=null){
        for(int i=0;i<nodeList.getLength();i++){
            annotationNode = nodeList.item(i);
             // Attributes are addressed with "@name" paths through XmlUtils.getNodeStringContent.
             groupLetter = XmlUtils.getNodeStringContent (annotationNode,  "@groupLetter");
              if(annotationNode==null){
            errorMsg += "null annotationNode";
            }
             label = XmlUtils.getNodeStringContent (annotationNode,  "@label");
            if(annotationNode==null){
            errorMsg += "null labl";
            }
             shapeType = XmlUtils.getNodeStringContent (annotationNode,  "@shapeType");
            if(annotationNode==null){
            errorMsg += "null shapeType";
            }
             strokeColorString = XmlUtils.getNodeStringContent (annotationNode,  "@strokeColor");
             // Color.web throws IllegalArgumentException for text it cannot parse, which ends the
             // whole read.
             strokeColor = Color.web(strokeColorString);
            if(strokeColor==null){
            errorMsg += "null strokeColor";
            }
             strokeWidthString = XmlUtils.getNodeStringContent (annotationNode,  "@strokeWidth");
            // Defaults used when an attribute is absent: stroke width 1.0, fill opacity 0.1,
            // margin 1.0.
            strokeWidth = 1.0f;
            if(strokeWidthString==null){
                 errorMsg += "null strokWidthString";
            }else{
                // Double.valueOf throws NumberFormatException on non-numeric text such as "abc",
                // which ends the read; entries appended so far stay in the list unless the caller
                // restores it.
                strokeWidth=Double.valueOf(strokeWidthString);
            }
             fillColorString = XmlUtils.getNodeStringContent (annotationNode,  "@fillColor");
             fillColor = Color.web(fillColorString);
            if(fillColor==null){
            errorMsg += "null fillColor";
            }
            
            
            
             fillOpacityString = XmlUtils.getNodeStringContent (annotationNode,  "@fillOpacity");
            fillOpacity = 0.1;
            if(fillOpacityString==null){
                 errorMsg += "null fillOpacityString";
            }else{
                fillOpacity=Double.valueOf(fillOpacityString);
            }
            
             marginString = XmlUtils.getNodeStringContent (annotationNode,  "@margin");
            // A missing margin gives 1.0, not the 15 used by the built-in entries.
            margin = 1.0f;
            if(marginString==null){
                 errorMsg += "null marginString";
            }else{
                margin=Double.valueOf(marginString);
            }
            
            
            // The argument order matches the field initialisers: group letter, label, shape,
            // stroke colour, stroke width, fill colour, fill opacity, margin.
            AnnotationItem annotationItem =  new AnnotationItem(groupLetter, label, shapeType, strokeColor, strokeWidth, fillColor, fillOpacity, margin);
           annotationsObsList.add(annotationItem);
            
        }
        
        }
         
     
    }    
   
      /**
       * Returns the first entry in list order whose group letter equals the argument, so with
       * duplicate letters the earlier one wins; "*" finds ANY, and a letter with no entry returns
       * null.
       */
      public  AnnotationItem getAnnotationForGroupLetter(String groupLetter){
         for(AnnotationItem annotationItem : annotationsObsList){
             if(annotationItem.getGroupLetter().equals(groupLetter)){
                 return annotationItem;
             }
         }
       return null;   
      }
    
  
}
