package com.vallarex.gui.fx.library.products_comparator;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserItem;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider{
    public enum EComparatorType {
        MATERIAL_THICKNESS, MATERIAL_AREA, MATERIAL_LENGTH, BUILDING_ELT_TYPE, EQUIPMENT, SERVICE;
        /**
         * Returns name() explicitly because the value is used to build layout file names. Renaming
         * a constant therefore orphans its saved layout.
         */
        public String toString(){
            return this.name() ; 
        }
    }

    
    private final static List<String> eqtItemsList = new ArrayList<>(Arrays.asList( ProductComparator.weightItem, "---------------------------", ProductComparator.priceItem, ProductComparator.priceUFItem ));
    private final static List<String> srvItemsList = new ArrayList<>(Arrays.asList( ProductComparator.priceItem, ProductComparator.priceUFItem ));
    @FXML protected TableView<IComparedObject > comparedObjectsTable;
    
    SimpleObjectProperty<ESubItemsLabelToDisplay> stackedBarSubItemsLabelToDisplayProperty;
    /**
     * These are starting sentinels. They only become real bounds once computeShapeValues has run.
     */
    double minShapeValue = Double.MAX_VALUE;
    double maxShapeValue = Double.MIN_VALUE;
    /**
     * Computed once from the sentinels at construction, and updated only by computeShapeValues.
     */
    double deltaShapeValue =  maxShapeValue - minShapeValue ;
    double minShapeToDisplay = 3 ;
    double maxShapeToDisplay = 10 ;
    
    double minPaintingValue = Double.MAX_VALUE;
    double maxPaintingValue = Double.MIN_VALUE;     
    
    @FXML ComboBox<String> paramShapeComboBox ;
    @FXML ComboBox<String> paramPaintingComboBox;
    @FXML TextField shapeMaxTf ;
    @FXML TextField shapeMinTf ;
    @FXML Canvas colorsCanvas ;
    @FXML HBox circleLegendHBox ;

    private List<LcaPhase> phases;
    
    protected EComparatorType comparatorType = null ;
    protected  ObservableList<IComparedObject> comparedObjects = FXCollections.observableArrayList( );
    
    @FXML Button saveButton ;
    
    ObservableList<String> techParamList = FXCollections.observableArrayList( );
    
    CoconColorScale coconColorScale = new CoconColorScale(EColorIndicator.COMPARATOR);

    @Override
    public void rs2eComputeContributeurDonneesServiceListMap(char variantLetter, Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
        // Rien à faire sur les comparateurs ...
    }
    
    @Override
    public LcaValuesMap computeCoconIndicatorValues(
            E_Rs2e_contributeur contributeur, 
            List<LcaPhase> requestedPhases, 
            List<LcaCoconIndicator> requestedIndicators, 
            List<String> requestedWpCodes, 
            E_Rs2e_contributeur requestedContrib, 
            char variant, 
            Integer lifeTimeExpectancy,
            Float factor,
            E_LcaReferentiel referentiel, 
            ILcaCoconIndicatorProvider indicatorProvider) {
        // Comparators supply no indicator values, so callers receive null.
        return null ;
    }
    
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * The save button is enabled only while changes are pending, so its state is used as the
     * unsaved-data flag.
     */
    public boolean hasUnsaveData() {
        if( saveButton.isDisable()) { // Si disable donc n'a pas fait de modif depuis le dernier enregistrement
            return false ;
        }
        return true ;
    }
    
    /**
     * Matches only the exact short label with unit, built with a single space separator.
     */
    public boolean isLcaCoconIndicator(String paramLabel){
        if( paramLabel != null ) {
            
            for(LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics() ){
                String key = indicator.getShortLabelWithUnit(" "); // version raccourcie du label
                if( paramLabel.equals(key)){
                    return true;
                }
            }
        }
        return false ;
    }
    
    
    private void fillTechParamList(){
        techParamList.clear();
        if( comparatorType != null ) {
            // All three material comparator types share the same parameter list. A null type
            // leaves the list empty.
            if( comparatorType.equals(EComparatorType.MATERIAL_AREA) || 
                    comparatorType.equals(EComparatorType.MATERIAL_LENGTH) ||
                    comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                techParamList.addAll( matItemsList ) ;
            }
            else if( comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
                techParamList.addAll( bEltItemsList );
            }
            else if( comparatorType.equals(EComparatorType.EQUIPMENT)) {
                techParamList.addAll( eqtItemsList );
            }
            else if( comparatorType.equals(EComparatorType.SERVICE)) {
                techParamList.addAll( srvItemsList );
            }
        }
    } 
    
    /**
     * Returns chooser labels rather than raw file names, for ".ccox" files only. When the
     * directory cannot be listed, listFiles returns null and an empty list is returned.
     */
    public ArrayList<String> getFilesName() {
        ArrayList<String> listFilesName = new ArrayList<>() ;
        File comparatorsDir = Cocon.singleton().getUserComparatorsDir() ;
        File listOfFiles[] =  comparatorsDir.listFiles() ;
        if(listOfFiles != null) {
          for (File file : listOfFiles) {
            String fileName = file.getName() ;
            if( fileName.endsWith(".ccox") ) {
              ComparatorChooserItem comparatorChooserItem = new ComparatorChooserItem(file, "") ;
              listFilesName.add( comparatorChooserItem.getLabel() );
            }
          }
        } else {
            return listFilesName;
        }
        return listFilesName;
    }
    
    public void applyTableViewDisplay(){
        try {
            File tableViewDisplayDir = Cocon.singleton().getUserTableViewDisplay() ;
            // There is one layout file per comparator type, named after the enum constant, so all
            // comparators of the same type share one column layout.
            final File tableViewDisplayFile = new File(tableViewDisplayDir 
                    + File.separator + comparatorType.toString() 
                    + "." + "xml") ;
            // A missing file means the column layout of this comparator type was never saved. The
            // table keeps its default layout.
            if( tableViewDisplayFile.exists() ){ // sinon l'ordre des colonnes de ce comparateur n'a jamais été enregistré
                File xmlFile = new File(tableViewDisplayFile.getAbsolutePath()) ;
                String errorMsg = "";
                 // lecture de l'entete
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(xmlFile);
                org.w3c.dom.Node tableViewColumns_node = XmlUtils.getNode(cocon_Elt, "tableViewColumns");
                // parcours de la liste pour récupérer le nom et la largeur des colonnes
                NodeList tableViewColumnList = XmlUtils.getNodeList(tableViewColumns_node, "tableViewColumn");
                // A LinkedHashMap keeps the column order of the file. A name that appears twice
                // keeps its first position, but takes the last width.
                Map<String, Double> columnNameWidthMap = new LinkedHashMap<>();      
                if (tableViewColumnList != null) {
                  for (int f = 0; f < tableViewColumnList.getLength(); f++) {
                    final org.w3c.dom.Node tableViewColumn = tableViewColumnList.item(f);
                    final String name = XmlUtils.getNodeStringContent(tableViewColumn, "@tableViewColumnName");
					if( name == null ){
						errorMsg += "null tableViewColumn name";
					}
                    final String width = XmlUtils.getNodeStringContent(tableViewColumn, "@tableViewColumnWidth");
					if( width == null ){
						errorMsg += "null tableViewColumn width";
					}
                    columnNameWidthMap.put(name, Double.parseDouble(width)) ;
                  }
                  int index = 0 ;
                  // Iterate over a copy, because the loop below removes and re-inserts columns in
                  // the live observable list.
                  List<TableColumn<IComparedObject, ?>> tableColumnsListNonObs = new ArrayList<>(comparedObjectsTable.getColumns());
                  // Saved columns are moved to the front in file order. A saved name that matches
                  // no column does not advance index. Columns absent from the file keep their
                  // relative order after the restored ones.
                  for (Map.Entry<String, Double> entry : columnNameWidthMap.entrySet()) {
                       String name = entry.getKey() ;
                       final Double width = entry.getValue() ;
                      for(TableColumn<IComparedObject, ?> column : tableColumnsListNonObs ) {
                          if( name.equals(column.getText()) ) {
                                comparedObjectsTable.getColumns().remove( column ) ;
                                comparedObjectsTable.getColumns().add(index, column ) ;
                                if( width != null )
                                    column.setPrefWidth( width ) ;
                                index++ ;
                          }
                      }
                  }
                  comparedObjectsTable.refresh();
                }
                if (errorMsg.length() > 0) {
                  System.out.println("Cocon loadTableViewDisplay - errorMsg:" + errorMsg);
                }
            }
        } catch( Exception e ){
            // Any read or parse failure leaves the columns moved so far in place and is only
            // logged.
            System.out.println("Exception - Cocon - loadTableViewDisplay " + comparatorType.toString());
            e.printStackTrace() ;
        }
    }
    
    /*
     * Sauvegarde l'ordre des colonnes ainsi que leur taille
     */
    public void saveTableViewDisplay(){
        try {
            File dir = Cocon.singleton().getUserTableViewDisplay() ;
            final File file = new File(dir 
                    + File.separator + comparatorType.toString() 
                    + "." + "xml") ;

            final Document xmlDoc = new DocumentImpl();            
            File xmlFile = new File(file.getAbsolutePath());            
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc( xmlDoc );

            // écriture de la liste des colonnes
            Element element = XmlUtils.appendElement( coconElt, "tableViewColumns" );
            // Columns are written in their current display order, which is the order
            // applyTableViewDisplay restores.
            for(TableColumn<?, ?> column : comparedObjectsTable.getColumns() ) {
                Element column_Elt = XmlUtils.appendElement(element, "tableViewColumn");                
                column_Elt.setAttribute( "tableViewColumnName", column.getText() );
                // Stores the actual rendered width. applyTableViewDisplay reads it back as the
                // preferred width.
                column_Elt.setAttribute( "tableViewColumnWidth", column.getWidth()+"" );
            }      
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);                   
        }catch( Exception e ){
            System.out.println("Exception - Cocon - saveTableViewDisplay " + comparatorType.toString());
            e.printStackTrace() ;
        }
    }
    
    public TableView<IComparedObject> getComparedObjectsTable() {
        return comparedObjectsTable ;
    }
    
    /**
     * Wraps words separated by single spaces so that each line stays close to maxLength. The
     * joining space is counted only after the check, so a line can reach exactly maxLength. A
     * single word longer than maxLength stays unbroken. A null label gives an empty string.
     */
    private String formatChartLabel( String label, int maxLength ) {
        String out = "";
        if( label != null ){
            String[] array = label.split(" ");
            int currentLength = 0;
            for (String s : array) {
                // For example, "aa bbb cc" with maxLength 5 gives "aa\nbbb\ncc", while "ab cd"
                // with maxLength 5 stays on one line.
                if( currentLength + s.length() >= maxLength ){
                    if( out.length() != 0 )
                        out += "\n";
                    out += s;
                    currentLength = s.length() ;

                } else {
                    if( out.length() != 0 ) {
                        out += " ";
                        currentLength++ ;
                    }
                    out += s;
                    currentLength += s.length();
                }
            }
        }
        return out ;
    }

    public static List<String> getMatItemsList() {
        return matItemsList;
    }
    public static List<String> getEqtItemsList() {
        return eqtItemsList;
    }

    public static List<String> getSrvItemsList() {
        return srvItemsList;
    }
    public static List<String> getbEltItemsList() {
        return bEltItemsList;
    }
    
    /**
     * Starts from the object's label, and the display mode may replace it with the user comment.
     * An empty comment counts as absent. If the mode value matches none of the branches, the label
     * is kept. Non-empty declarants are always appended in brackets.
     */
    private String getLabelDisplay( IComparedObject comparedObject  ){
        String label = comparedObject.getLabel().getValue() ;
        
        if( ESubItemsLabelToDisplay.COMMENT_OR_LABEL.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() ) ) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ) {
                label = comparedObject.getUserComment() ;
            } else if (comparedObject.getLabel().getValue() != null ){
                label = comparedObject.getLabel().getValue() ;						
            }
        } else if( ESubItemsLabelToDisplay.LABEL_OR_COMMENT.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getLabel().getValue() != null ){
                label = comparedObject.getLabel().getValue() ;	
            } else if (comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0) {
                label = comparedObject.getUserComment() ;
            }						
        } else if( ESubItemsLabelToDisplay.COMMENT.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ) {
                label = comparedObject.getUserComment() ;
            }					
        } else if( ESubItemsLabelToDisplay.LABEL.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getLabel().getValue() != null ) {
                label = comparedObject.getLabel().getValue() ;						
            }
        } else if( ESubItemsLabelToDisplay.ANY.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ){
                label = comparedObject.getUserComment() ;
            } else if (comparedObject.getLabel().getValue() != null) {
                label = comparedObject.getLabel().getValue() ;						
            }	
        }
        if( comparedObject.getDeclarants() != null ){
            StringProperty declarants = comparedObject.getDeclarants() ;
            if( declarants.getValue() != null && declarants.getValue().length() > 0 ) 
                label +=  " [" + declarants.getValue() + "]";
        }
        return label ;
    }

   
    /**
     * Maps a value linearly from [minShapeValue, maxShapeValue] onto [minShapeToDisplay,
     * maxShapeToDisplay], so computeShapeValues must run first. For example, with min 10, max 30
     * and value 20, the result is 10/20 * (10 - 3) + 3 = 6.5. A null value gives 0. When every
     * value is equal the delta is 0, so the division is skipped and any value equal to the minimum
     * gives 3. Math.abs keeps the result non-negative.
     */
    public double getNormalizedShapeValue( Double value ){
        if( value == null )
            return 0 ;    
        if( deltaShapeValue == 0 )
            return Math.abs( (value -  minShapeValue ) * ( maxShapeToDisplay - minShapeToDisplay ) + minShapeToDisplay) ;
        else
            return Math.abs( (value -  minShapeValue ) / deltaShapeValue * ( maxShapeToDisplay - minShapeToDisplay ) + minShapeToDisplay) ;
    }
    
    /**
     * Recomputes the shape range from the current compared objects, skipping null values. If no
     * object has a value, both bounds become 0 and the delta becomes 0.
     */
    public void computeShapeValues() {
        String shapeItem = paramShapeComboBox.getValue();
        minShapeValue = Double.MAX_VALUE;
        maxShapeValue = -Double.MAX_VALUE;
        for( IComparedObject comparedObject : comparedObjects ) {
            Double value = comparedObject.getParamValue( shapeItem, phases ) ;
            if( value != null ) {
                if( value <  minShapeValue )
                    minShapeValue =  value ;
                if( value > maxShapeValue  )
                    maxShapeValue =  value ;
            }       
        }      
        // The bounds are still at their starting sentinels only when no non-null value was seen.
        if( maxShapeValue == -Double.MAX_VALUE )
            maxShapeValue = 0.;
        if( minShapeValue == Double.MAX_VALUE )
            minShapeValue = 0.;
        
        deltaShapeValue =  maxShapeValue - minShapeValue ;
        
    }
    
    /**
     * The color depends on the bounds set by the last computePaintingValues call.
     */
    public Color getNormalizedPaintingColor( double value ) {        
        return coconColorScale.getColor( value );
    }

    /**
     * The scale bounds are set even when no value exists, but the scale and the canvas are only
     * recomputed when at least one non-null value was found. Otherwise the canvas keeps its
     * previous drawing.
     */
    public void computePaintingValues() {   
        String item = paramPaintingComboBox.getValue();
        minPaintingValue = Double.MAX_VALUE;
        maxPaintingValue = -Double.MAX_VALUE;
        for( IComparedObject comparedObject : comparedObjects ) {
            Double value = comparedObject.getParamValue( item, phases ) ;
            if( value != null ) {
                if( value <  minPaintingValue )
                    minPaintingValue =  value ;
                if( value > maxPaintingValue  )
                    maxPaintingValue =  value ;  
            }               
        }        
        coconColorScale.setMaxValue(maxPaintingValue);
        coconColorScale.setMinValue(minPaintingValue);     
        coconColorScale.setIntervalsNumber(10);
        
        if( maxPaintingValue != -Double.MAX_VALUE && 
                minPaintingValue != Double.MAX_VALUE ){      
            coconColorScale.computeScale();                         
            coconColorScale.computeColorCanvas( colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5 );
        }    
    }
    
    public void computeCircleLegend() {
        circleLegendHBox.getChildren().clear();
        if( paramShapeComboBox.getValue() != null ) {
            Label circlesLabel = new Label( paramShapeComboBox.getValue() );
            circleLegendHBox.getChildren().add(circlesLabel);  
        }

        // StringUtils.isNumeric accepts digits only, so an empty field, a decimal such as "2.5" or
        // a negative value shows no circle.
        if( StringUtils.isNumeric(shapeMinTf.getText())) {        
            // The text shows the computed data bound, while the circle radius comes from the text
            // field.
            String value = String.valueOf( CoUtils.withMathRound(minShapeValue, CoUtils.getTrailingZeros(minShapeValue)) ) ;
            
            Label minValue = new Label( value );
            circleLegendHBox.getChildren().add(minValue);             

            Circle minCircle = new Circle( Double.valueOf(shapeMinTf.getText()) ) ;
            minCircle.setStroke(Color.BLACK);
            minCircle.setFill(Color.TRANSPARENT);
            circleLegendHBox.getChildren().add(minCircle);

        } 

        if( StringUtils.isNumeric(shapeMaxTf.getText())) {             
            String value =  String.valueOf( CoUtils.withMathRound(maxShapeValue, CoUtils.getTrailingZeros(maxShapeValue)) ) ;            
            
            Label maxValue = new Label( String.valueOf( value ) );
            circleLegendHBox.getChildren().add(maxValue);      

            Circle maxCircle = new Circle( Double.valueOf(shapeMaxTf.getText()) ) ;
            maxCircle.setStroke(Color.BLACK);
            maxCircle.setFill(Color.TRANSPARENT);
            circleLegendHBox.getChildren().add(maxCircle);        
        }
        circleLegendHBox.setAlignment(Pos.CENTER_LEFT);
    }
    
    @Override
    public void refresh() {
        // The data is synchronized before the table redraws, so the cells show current values.
        synchronizeData();
        comparedObjectsTable.refresh() ;
    }
}
