/*
 * Lets the user search the project tree table by label text or by uuid, then step through the
 * matches. init_setContext must run after FXML loading: it takes the table, root item and pane
 * controller from the main controller, adds the search pane to the given parent, and wires the
 * clear button and the text listener. Each search refills descendantItems, sets focusedItemIndex
 * to 0 and selects the first match. The previous and next handlers then move that index within the
 * list and reselect. Each checkbox handler deselects the other two boxes and reruns a search.
 */
package com.vallarex.gui.fx.project.search;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUtils;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.VBox;

/**
 * Controller for a pane used to search text content in ProjectPane table
 */
public class SearchPaneController
{
  @FXML
  private TextField searchBoxTextField;
  @FXML
  private CheckBox searchCheckBoxWholeSentence;
  @FXML
  private CheckBox searchCheckBoxAllTheWords;
  @FXML
  private CheckBox searchCheckBoxUuids;
  @FXML
  private Button searchBoxClearButton;
  @FXML
  private Button nextButton;
  @FXML
  private Button previousButton;
  @FXML
  private Label searchCounterLabel;

  /**
   * The pane added to the parent in init_setContext; the clear button collapses it to zero maximum
   * size.
   */
  @FXML
  VBox searchVBoxPane;

  /**
   * This done to keep searchVBoxPane display height when its parent pane is recreated
   */
  Double previousSearchVBoxPaneHeight;
  /**
   * Saved together with the height by the clear button; null until that button has run once.
   */
  Double previoussearchVBoxPaneWidth;

  /**
   * Position of the selected match in descendantItems. It is null before any search that found a
   * match, and stringsToFind resets it to null, so previous and next do nothing until a match
   * exists.
   */
  Integer focusedItemIndex;

  /**
   * Matches from the last search, in the order the root item returns them; cleared when the text
   * falls below three characters.
   */
  List<ProjectTreeItem> descendantItems;

  private ProjectTreeItem rootItem;

  TreeTableView<Object> projectTableView;
  ProjectPaneController projectPaneController;

  @FXML
  private void initialize()
  {
    this.searchBoxTextField.setPromptText(CoconResources.getString("MathieresChooser.searchBox.PromptText"));

    this.previousButton.setText(CoconResources.getString("Find.previous.shortLabel"));

    this.nextButton.setText(CoconResources.getString("Find.next.shortLabel"));

  }

  /**
   * Must run before any search or navigation, because those read projectTableView and rootItem,
   * which are set only here.
   */
  public void init_setContext(CoconBimApplicationModelRoot applicationModelRoot, VBox searchVBoxParentPane)
  {
    this.projectPaneController = CoconBimMainController.singleton().getProjectPaneController();
    this.projectTableView = this.projectPaneController.getProjectTableView();
    this.rootItem = this.projectPaneController.getRootItem();

    // This done to display searchVBoxPane
    searchVBoxParentPane.getChildren().add(this.searchVBoxPane);

    this.searchVBoxPane.setVisible(false);

    // Navigation stays disabled until the text listener sees at least three characters.
    this.nextButton.setDisable(true);
    this.previousButton.setDisable(true);
    this.searchCounterLabel.setDisable(true);

    this.searchCheckBoxAllTheWords.setDisable(false);
    this.searchCheckBoxWholeSentence.setDisable(false);
    this.searchCheckBoxUuids.setDisable(false);

    // Only set once the clear button has run; otherwise the pane keeps the maximum sizes it has
    // from FXML.
    if (this.previousSearchVBoxPaneHeight != null)
    {
      this.searchVBoxPane.setMaxHeight(this.previousSearchVBoxPaneHeight.doubleValue());
    }

    if (this.previoussearchVBoxPaneWidth != null)
    {
      this.searchVBoxPane.setMaxWidth(this.previoussearchVBoxPaneWidth.doubleValue());
    }

    // Clearing a non-empty text also fires the text listener below with an empty string, which
    // clears descendantItems. This handler then disables the checkboxes and navigation and
    // collapses the pane.
    this.searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>()
    {
      @Override
      public void handle(ActionEvent event)
      {
        // On remet tout à vide
        SearchPaneController.this.searchBoxTextField.clear();

        SearchPaneController.this.nextButton.setDisable(true);
        SearchPaneController.this.previousButton.setDisable(true);
        SearchPaneController.this.searchCounterLabel.setDisable(true);

        SearchPaneController.this.searchCheckBoxAllTheWords.setDisable(true);
        SearchPaneController.this.searchCheckBoxWholeSentence.setDisable(true);
        SearchPaneController.this.searchCheckBoxUuids.setDisable(true);
        SearchPaneController.this.searchCounterLabel.setText("?/?");

        // Repliage du searchVBoxPane
        // Memorise la dimension avant le repliage
        SearchPaneController.this.previousSearchVBoxPaneHeight = SearchPaneController.this.searchVBoxPane.getHeight();
        SearchPaneController.this.previoussearchVBoxPaneWidth = SearchPaneController.this.searchVBoxPane.getWidth();

        System.out.println("MINIMIZE searchVBoxPane");
        SearchPaneController.this.searchVBoxPane.setMaxWidth(0.);
        SearchPaneController.this.searchVBoxPane.setMaxHeight(0.);

        SearchPaneController.this.searchVBoxPane.setVisible(false);
      }
    });

    this.searchBoxTextField.textProperty().addListener((obs, oldText, newText) ->
    {

      // The length is checked on the untrimmed text, while stringsToFind trims it. For example,
      // "ab " passes here, but stringsToFind returns null, so no search runs and the counter keeps
      // its previous text.
      if (newText != null && newText.length() >= 3)
      {
        this.nextButton.setDisable(false);
        this.previousButton.setDisable(false);
        this.searchCounterLabel.setDisable(false);
        this.searchCheckBoxAllTheWords.setDisable(false);
        this.searchCheckBoxWholeSentence.setDisable(false);
        this.searchCheckBoxUuids.setDisable(false);

        // Typing runs the uuid search when the uuid box is selected, else the label search.
        if (this.searchCheckBoxUuids.isSelected())
        {
          this.searchUuidAction();
        }
        else
        {
          this.searchLabelAction();
        }

      }
      else
      {
        this.nextButton.setDisable(true);
        this.previousButton.setDisable(true);
        this.searchCounterLabel.setDisable(true);

        this.searchCheckBoxAllTheWords.setDisable(true);
        this.searchCheckBoxWholeSentence.setDisable(true);
        this.searchCheckBoxUuids.setDisable(true);

        this.searchCounterLabel.setText("?/?");

        // Null until the first search has run.
        if (this.descendantItems != null)
        {
          this.descendantItems.clear();
        }
      }
    });
  }

  /**
   * Retoune les chaînes à rechercher dans la table (ProjectPane)
   *
   * @return un array de string
   */
  public String[] stringsToFind()
  {
    // Reset first, so that a rejected search or one with no match leaves no index, and previous
    // and next then do nothing.
    this.focusedItemIndex = null;

    boolean filterOnText = (this.searchBoxTextField.getText() != null && this.searchBoxTextField.getText().trim().length() >= 3);
    if (filterOnText == false)
    {
      return null;
    }

    String lowerText = CoUtils.getUnaccentedLowerCaseString(this.searchBoxTextField.getText().trim());

    String[] result;
    if (this.searchCheckBoxWholeSentence.isSelected() == true)
    {
      // Whole-sentence mode keeps the inner spaces as part of a single search string.
      result = new String[] { lowerText };
    }
    else
    {
      // Splits on runs of whitespace. For example, if the normalized text is "mur  beton", the
      // result is ["mur", "beton"].
      result = lowerText.split("\\s+");
    }

    return result;

  }

  /**
   * Démarre la recherche du label
   */
  private void searchLabelAction()
  {
    TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = this.projectTableView.getSelectionModel();

    // Null means fewer than three non-blank characters; the table selection is then left
    // untouched.
    String[] strings = stringsToFind();

    if (strings != null)
    {
      // On efface la ligne éventuelllement précédemment sélectionnée
      projectTableViewSelectionModel.clearSelection();

      // On recherche tous les ProjectTreeItem descendant, dont le label contient le texte recherché
      this.descendantItems = this.rootItem.getAllDescendantItemsContaingLabel(strings, this.searchCheckBoxAllTheWords.isSelected());

      if (this.descendantItems.size() > 0)
      {
        // Tout se passe sur des indices dans descendantItems
        this.focusedItemIndex = 0;

        ProjectTreeItem itemToSelect = this.descendantItems.get(this.focusedItemIndex);

        if (itemToSelect != null)
        {
          // On sélectionne le ProjectTreeItem
          this.projectTableView.getSelectionModel().select(itemToSelect);
        }

        this.nextButton.setDisable(false);
        this.previousButton.setDisable(false);
        this.searchCounterLabel.setDisable(false);

        this.searchCheckBoxAllTheWords.setDisable(false);
        this.searchCheckBoxWholeSentence.setDisable(false);
        this.searchCheckBoxUuids.setDisable(false);

        // The counter is one-based: the first of 5 matches shows "1/5".
        this.searchCounterLabel.setText((this.focusedItemIndex + 1) + "/" + descendantItems.size());
      }
      else
      {
        // The selection was already cleared above, so with no match no row stays selected.
        this.searchCounterLabel.setText("?/?");
      }
    }

  }

  /**
   * Démarre la recherche d'uuids
   */
  private void searchUuidAction()
  {
    TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = this.projectTableView.getSelectionModel();

    // The same tokens are used as uuids, so several uuids separated by spaces can be searched at
    // once unless whole sentence is selected.
    String[] strings = stringsToFind();

    if (strings != null)
    {
      // On efface la ligne éventuelllement précédemment sélectionnée
      projectTableViewSelectionModel.clearSelection();

      // On recherche tous les ProjectTreeItem descendant, dont l'uuid est contenu dans la liste d'uuids recherchés

      this.descendantItems = this.rootItem.getAllDescendantItemsFromUuidList(strings);

      if (this.descendantItems.size() > 0)
      {
        // As in the label search, navigation always restarts from the first match.
        this.focusedItemIndex = 0;

        ProjectTreeItem itemToSelect = this.descendantItems.get(this.focusedItemIndex);

        if (itemToSelect != null)
        {
          // On sélectionne le ProjectTreeItem
          this.projectTableView.getSelectionModel().select(itemToSelect);
        }

        this.nextButton.setDisable(false);
        this.previousButton.setDisable(false);
        this.searchCounterLabel.setDisable(false);

        this.searchCheckBoxAllTheWords.setDisable(false);
        this.searchCheckBoxWholeSentence.setDisable(false);
        this.searchCheckBoxUuids.setDisable(false);

        this.searchCounterLabel.setText((this.focusedItemIndex + 1) + "/" + descendantItems.size());
      }
      else
      {
        this.searchCounterLabel.setText("?/?");
      }
    }

  }

  @FXML
  public void fx_previousButton_onAction()
  {
    TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = this.projectTableView.getSelectionModel();

    if (projectTableViewSelectionModel != null)
    {
      // On efface la ligne éventuellement précédemment sélectionnée
      projectTableViewSelectionModel.clearSelection();

      // There is no wrap-around: at index 0 of 3 matches the index stays 0.
      if (this.focusedItemIndex != null && this.focusedItemIndex > 0)
      {
        this.focusedItemIndex = this.focusedItemIndex - 1;

        ProjectTreeItem itemToSelect = this.descendantItems.get(this.focusedItemIndex);

        if (itemToSelect != null)
        {
          // On sélectionne le ProjectTreeItem
          this.projectTableView.getSelectionModel().select(itemToSelect);
          this.searchCounterLabel.setText((this.focusedItemIndex + 1) + "/" + descendantItems.size());

        }
      }
    }

  }

  @FXML
  public void fx_nextButton_onAction()
  {
    TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = this.projectTableView.getSelectionModel();

    if (projectTableViewSelectionModel != null)
    {
      // On efface la ligne éventuellement précédemment sélectionnée
      projectTableViewSelectionModel.clearSelection();

      // The null check comes first, so descendantItems is read only after a search has set the
      // index. With 4 matches the index stops at 3, and the counter shows "4/4".
      if (this.focusedItemIndex != null && this.focusedItemIndex < this.descendantItems.size() - 1)
      {
        // L'index est inférieur au nombre d'item
        this.focusedItemIndex = this.focusedItemIndex + 1;

        ProjectTreeItem itemToSelect = this.descendantItems.get(this.focusedItemIndex);

        if (itemToSelect != null)
        {
          // On sélectionne le ProjectTreeItem
          this.projectTableView.getSelectionModel().select(itemToSelect);
          this.searchCounterLabel.setText((this.focusedItemIndex + 1) + "/" + descendantItems.size());
        }
      }
    }

  }

  @FXML
  public void fx_searchCheckBoxWholeSentence_onAction()
  {
    // The three boxes behave as a single choice: each handler deselects the other two before it
    // searches.
    this.searchCheckBoxAllTheWords.selectedProperty().setValue(false);

    this.searchCheckBoxUuids.selectedProperty().setValue(false);

    // The label search runs whatever this box's new state is. When the box has just been
    // deselected, the words are split.
    this.searchLabelAction();

  }

  @FXML
  public void fx_searchCheckBoxAllTheWords_onAction()
  {
    this.searchCheckBoxWholeSentence.selectedProperty().setValue(false);

    this.searchCheckBoxUuids.selectedProperty().setValue(false);

    this.searchLabelAction();

  }

  @FXML
  public void fx_searchCheckBoxUuids_onAction()
  {
    this.searchCheckBoxAllTheWords.selectedProperty().setValue(false);

    this.searchCheckBoxWholeSentence.selectedProperty().setValue(false);

    // The uuid search runs even when this box has just been deselected. Later typing picks the
    // search from the box's selected state.
    this.searchUuidAction();
  }

}
