/*
 * Lets the user pick a font family, style, weight and size from four lists, and returns the choice
 * as a JavaFX CSS style string. The constructor first parses an optional starting style into the
 * four selected-value fields. It then preselects matching list entries and attaches a listener to
 * each list. Each listener updates its field and calls computeStyle, which rebuilds the style
 * string and applies it to the sample text area as a live preview. When OK is pressed, the result
 * converter rebuilds the string once more and returns it; any other button yields null.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.CoconResources;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class FontSelectorDialog extends Dialog<String>{

    TextArea sampleTextArea;
    
    /**
     * Fixed family choices; a parsed family outside this list is kept in selectedFontFamily but
     * has no list entry to preselect.
     */
    ObservableList<String> fontsFamiliesList=FXCollections.observableArrayList("Arial","Courier","Times","Helvetica","Zapf-Chancery","Western");
    ListView<String> fontsFamiliesListView=new ListView<String>(fontsFamiliesList);
    
    ObservableList<String> fontsStylesObservableList =FXCollections.observableArrayList("Normal","Italic","Oblique");
    ListView<String> fontsStylesListView=new ListView<String>(fontsStylesObservableList);
    
    ObservableList<String> fontsWeightObservableList =FXCollections.observableArrayList("Normal","Bold","Bolder","Lighter");
    ListView<String> fontsWeightListView=new ListView<String>(fontsWeightObservableList);
    
    ObservableList<String> fontsSizeObservableList;
    ListView<String> fontsSizelistView;
    
    /**
     * Current choices shared by initialyseStyle, the four listeners, computeStyle and the result
     * converter; each stays null until parsed from the starting style or picked in a list.
     */
    String selectedFontFamily;
    String selectedFontStyle;
    String selectedFontWeight;
    String selectedFontSize;
    /**
     * Last string built by computeStyle, returned by the result converter.
     */
    String style;
    
    /**
     * All spaces are removed before splitting on ';', so "-fx-font-family: Arial; -fx-font-size:
     * 12;" becomes the segments "-fx-font-family:Arial" and "-fx-font-size:12", giving family
     * "Arial" and size "12". The value is taken by cutting the property name's length from the
     * start of the segment. Segments with no known property are ignored, and a repeated property
     * keeps its last value.
     */
    public void initialyseStyle(String style) {
        String tmp = style.replaceAll(" ", "");
        String[] splittedStyle = tmp.split(";");
        for(String s:splittedStyle) {
            if(s.contains("-fx-font-family:")) {
                selectedFontFamily =s.substring("-fx-font-family:".length());
            }
            else if (s.contains("-fx-font-style:")) { 
                selectedFontStyle = s.substring("-fx-font-style:".length());
            }
            else if (s.contains("-fx-font-weight:")) { 
                selectedFontWeight = s.substring("-fx-font-weight:".length());
            }
            else if (s.contains("-fx-font-size:")) {
                selectedFontSize = s.substring("-fx-font-size:".length());
            }
        }
    }
    
    /**
     * A null initialStyle leaves all four choices null, so nothing is preselected.
     */
    public FontSelectorDialog(String initialStyle) {
        
        setTitle(CoconResources.getString("FontSelectorDialog.title"));
        
        if(initialStyle != null) {
            initialyseStyle(initialStyle);
        }
        
        sampleTextArea = new TextArea(CoconResources.getString("FontSelectorDialog.textSample"));
        sampleTextArea.setMaxHeight(100);

        ButtonType okButtonType = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
        getDialogPane().getButtonTypes().addAll(okButtonType, ButtonType.CANCEL);
        
        // ********** Font Family *********** //
        int familyIndex = fontsFamiliesList.indexOf(selectedFontFamily);
        // indexOf returns -1 for null or for a value not in the list, so the selection is skipped
        // in that case. Selecting here happens before the listener below is attached, so no
        // preview style is applied until the user changes a list or presses OK.
        if(familyIndex >= 0 ) {
            fontsFamiliesListView.getSelectionModel().select(familyIndex);
            fontsFamiliesListView.scrollTo(familyIndex);
            selectedFontFamily = fontsFamiliesListView.getSelectionModel().getSelectedItem();
        }
        
        fontsFamiliesListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                // A null new value means the selection was cleared; ignoring it keeps the previous
                // choice in the field and the style.
                if(new_val != null) {
                    selectedFontFamily=new_val;
                    computeStyle();
                }
            }
        });
     
        // ********** Font Style *********** //
        int styleIndex = fontsStylesObservableList.indexOf(selectedFontStyle);
        // Same preselection as for the family: "Italic" selects index 1, while an unknown style is
        // left unselected but still kept in selectedFontStyle.
        if(styleIndex >=0 ){
            fontsStylesListView.getSelectionModel().select(styleIndex);
            fontsStylesListView.scrollTo(styleIndex);
            selectedFontStyle = fontsStylesListView.getSelectionModel().getSelectedItem();
        }
        
        fontsStylesListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                if(new_val != null) {
                    selectedFontStyle=new_val;
                    computeStyle();
                }
            }
        });
    
        // ********** Font Weight Style *********** //  
        int weightIndex = fontsWeightObservableList.indexOf(selectedFontWeight);  
        // Same preselection pattern for the weight list.
        if(weightIndex >=0 ) {
            fontsWeightListView.getSelectionModel().select(weightIndex);
            fontsWeightListView.scrollTo(weightIndex);
            selectedFontWeight = fontsWeightListView.getSelectionModel().getSelectedItem();
        }
       
        fontsWeightListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                if(new_val != null) {
                    selectedFontWeight =new_val;
                    computeStyle();
                }
            }
        });
        
        // ********** Font Size *********** //
        fontsSizeObservableList =FXCollections.observableArrayList("1","2","3","4","5","6","7","8","9","10","11","12","13","14","16","18","20","22","24","26","30");
        fontsSizelistView=new ListView<String>(fontsSizeObservableList);

        int sizeIndex = fontsSizeObservableList.indexOf(selectedFontSize);
        if(sizeIndex >=0) 
        {
            fontsSizelistView.getSelectionModel().select(sizeIndex);
            fontsSizelistView.scrollTo(sizeIndex);
            selectedFontSize = fontsSizelistView.getSelectionModel().getSelectedItem();
        }
        
        fontsSizelistView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                if(new_val != null) {
                    selectedFontSize =new_val;
                    computeStyle();
                }
            }
        });
        
        GridPane gridPane = new GridPane();
        gridPane.setHgap(10);
        gridPane.setVgap(10);
        // Column widths follow the order of the lists added below: family, style, weight, then
        // size.
        ColumnConstraints col1 = new ColumnConstraints(350);
        ColumnConstraints col2 = new ColumnConstraints(100);
        ColumnConstraints col3 = new ColumnConstraints(100);
        ColumnConstraints col4 = new ColumnConstraints(50);
        gridPane.getColumnConstraints().addAll(col1,col2,col3,col4);
        
        // Ajout d'un Label et de la Font Family ListView //
        gridPane.add(new Label(CoconResources.getString("FontSelectorDialog.fontFamily")), 0, 0);
        gridPane.add(fontsFamiliesListView, 0, 1);
        fontsFamiliesListView.setPrefHeight(200);
        
        // Ajout d'un Label et de  la Font Style ListView //
        gridPane.add(new Label(CoconResources.getString("FontSelectorDialog.fontStyle")), 1, 0);
        gridPane.add(fontsStylesListView,1,1);
        fontsStylesListView.setPrefHeight(200);
        
        // Ajout d'un Label et de  la Font Weight ListView //
        gridPane.add(new Label(CoconResources.getString("FontSelectorDialog.fontWeight")), 2, 0);
        gridPane.add(fontsWeightListView,2,1);
        fontsWeightListView.setPrefHeight(200);
        
        // Ajout d'un Label et de  la Font Size ListView //
        gridPane.add(new Label(CoconResources.getString("FontSelectorDialog.fontSize")),3, 0);
        gridPane.add(fontsSizelistView,3,1);
        fontsSizelistView.setPrefHeight(200);
        
        VBox mainVBox = new VBox();
        mainVBox.getChildren().addAll(gridPane,sampleTextArea);
        
        getDialogPane().setContent(mainVBox);
        
        // Focus is requested later on the FX thread, after the constructor returns, rather than
        // while the dialog content is still being assembled.
        Platform.runLater(() -> fontsFamiliesListView.requestFocus());
        
        // Return the computed style when the OK button is clicked.
        setResultConverter(new Callback<ButtonType, String>() {
            @Override
            public String call(ButtonType dialogButton) 
            {
                // Only the custom OK type defined above counts as acceptance; Cancel or closing
                // the dialog returns null.
                if (dialogButton.equals(okButtonType)) {
                    // The style is rebuilt here because the listeners only run on a change, so an
                    // untouched dialog would otherwise return a null style.
                    computeStyle();
                    return style;
                    
                }
                return null;
            }
        });
    }
    
    /**
     * Appends one declaration per non-null choice in the fixed order family, size, style, weight.
     * For example, family Arial and size 12 give "-fx-font-family:Arial; -fx-font-size:12; ". With
     * no choices at all, the result is an empty string, which clears the sample's inline style.
     */
    private void computeStyle() {
        style ="";
        if(selectedFontFamily != null) {
            style+="-fx-font-family:"+selectedFontFamily+"; ";
        }
         if(selectedFontSize != null) {
            style+="-fx-font-size:"+selectedFontSize+"; ";
        }
        if(selectedFontStyle != null) {
            // This declaration carries extra spaces. Because initialyseStyle removes all spaces, a
            // returned string can still be parsed back when the dialog is reopened.
            style+=" -fx-font-style: "+selectedFontStyle+"; ";
        }
        if(selectedFontWeight != null) {
            style+="-fx-font-weight:"+selectedFontWeight+"; ";
        }
        if(style != null) {
            sampleTextArea.setStyle(style);
        }
    }
    
}
