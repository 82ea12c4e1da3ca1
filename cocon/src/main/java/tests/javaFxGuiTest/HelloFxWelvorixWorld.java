/*
 * Opens a JavaFX window that mixes native controls with a Swing 3D model viewer wrapped in a
 * SwingNode. start builds a sample person table, creates the viewer and applies its display
 * settings, and loads one model file from a fixed path. It then lays everything out in nested
 * split panes beside a tab pane. The load and grid buttons act through the library's shared
 * singletons, the load manager and the kernel's view controller, rather than through the viewer
 * field.
 */
package tests.javaFxGuiTest;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.ifc.views.view3d.j3d.ModelViewer;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.loader3d.ifc.AppearanceLoader;
import com.welvorix.loader3d.ifc.IfcLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javafx.application.Application;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

/**
 * JavaFX App
 */
public class HelloFxWelvorixWorld extends Application {

	/**
	 * Swing component shown inside the SwingNode; start creates it before the settings are applied
	 * and before the test file is loaded.
	 */
	private ModelViewer modelViewer;

	public static void main(String[] args) {
		launch(args);
	}


	public void start(Stage primaryStage) {

		primaryStage.setTitle("Hello Fx WELVORIX World!");

		final ObservableList<String> test = FXCollections.observableArrayList();

		test.add("aaaa");

		TableView<Person> tableView = new TableView<>();
		tableView.setEditable(true); // allow user edit table 

		// create table column
		TableColumn<Person, String> firstNameCol = new TableColumn<>("First Name");
		// PropertyValueFactory looks the value up by name through reflection, here through
		// getFirstName, so renaming a Person getter leaves its column empty.
		firstNameCol.setCellValueFactory(new PropertyValueFactory<>("firstName"));

		TableColumn<Person, String> lastNameCol = new TableColumn<>("Last Name");
		lastNameCol.setCellValueFactory(new PropertyValueFactory<>("lastName"));

		TableColumn<Person, String> emailCol = new TableColumn<>("Email");
		emailCol.setMinWidth(200);
		emailCol.setCellValueFactory(new PropertyValueFactory<>("email"));

		tableView.setItems(filltableData());
		tableView.getColumns().addAll(firstNameCol, lastNameCol, emailCol);

		// create our viewer
		this.modelViewer = new ModelViewer(true);
		this.modelViewer.setMinimumSize(new Dimension(200, 300));
		// Settings are applied before loadTheTestFile below, so the space colour and the CSG flag
		// are already set when the model is read.
		initSettings();

		final SwingNode swingNode = new SwingNode();
		swingNode.setContent(this.modelViewer);

		// fx buttons
		final Label fxButtonsLabel = new Label("FX buttons");
		final Button fxLoadButton = new Button();
		fxLoadButton.setText("Load file...");
		fxLoadButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				// Opens the library's file dialog and starts loading the chosen file through the
				// shared load manager.
				IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading(false);
			}
		});

		final ToggleButton gridButton = new ToggleButton();
		gridButton.setText("Grid...");
		gridButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				// The toggle state is read once on the FX thread and captured, so the Swing-side
				// call below uses the same value even if the button changes again.
				final boolean isOn = gridButton.isSelected();
				System.out.println("Refresh grid");
				Kernel.getViewController().setGridEnabled(isOn, null);

				// The grid is set a second time on the Swing event thread, where Swing components
				// are meant to be updated.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Kernel.getViewController().setGridEnabled(isOn,null);
					}
				});
			}
		});

		final String initialFilePath = "C:\\Users\\user\\Dropbox\\BIM\\FICHIERS-IFC\\REFERENCES\\ACC Institute\\AC11-Institute-Var-2.ifc"; // for testing only
		// Any load failure is caught inside loadTheTestFile, so the window is still built when the
		// file is absent.
		loadTheTestFile( initialFilePath );

		// dummy stuff
		TabPane tabPane = new TabPane();
		Tab tab1=new Tab("Tab n\u00b0 1");
		Tab tab2=new Tab("Tab n\u00b0 2");
		tabPane.getTabs().add(tab1);
		tabPane.getTabs().add(tab2);

		SplitPane horizSplitPane = new SplitPane();
		horizSplitPane.setOrientation(Orientation.HORIZONTAL);
		// A divider at 0.5 splits the width evenly, with the vertical split on the left and the
		// tab pane on the right.
		horizSplitPane.setDividerPosition(0, 0.5);

		SplitPane vertSplitPane = new SplitPane();
		vertSplitPane.setOrientation(Orientation.VERTICAL);
		// At 0.3 the table takes the top 30% and the buttons with the viewer take the rest.
		vertSplitPane.setDividerPosition(0, 0.3);

		HBox fxButtonsBox = new HBox(fxButtonsLabel,fxLoadButton,gridButton);
		vertSplitPane.getItems().addAll(tableView,new VBox(fxButtonsBox,swingNode));
		horizSplitPane.getItems().addAll(vertSplitPane, tabPane);


		primaryStage.setScene(new Scene(horizSplitPane, 500, 700));
		primaryStage.show();


	}

	private void initSettings() {
		/************************************************************************************/
		// MODEL VIEWER SETTINGS...
		/************************************************************************************/
		// Set the color of space to green. I do it to check whether the space of this model will be
		// loaded.
		AppearanceLoader.setStandardColor(IfcSpace.class, new Color(164, 244, 111));
		// Try to catch CSG errors
		IfcLoader.CATCH_CSG_ERRORS = true;
		// Show the X, Y and Z axes at the origin
		Kernel.getViewController().setOriginEnabled(true,null);

	}

	/**
	 * Loads a model from the given path and prints its name; any exception is printed and
	 * swallowed, so the caller carries on.
	 */
	void loadTheTestFile(String filePath) {
		// load a test model
		File file = new File(filePath);
		try {
			IfcLoadManager.getInstance().loadFile(file, true);
			System.out.println("File loaded:"+file.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns five fixed rows in an observable list, so the table redraws when rows are added or
	 * removed.
	 */
	private ObservableList<Person> filltableData() {
		//we create a collection of data
		ObservableList<Person> data = FXCollections.observableArrayList(
				new Person("A", "Z", "a@example.com"),
				new Person("B", "X", "b@example.com"),
				new Person("C", "W", "c@example.com"),
				new Person("D", "Y", "d@example.com"),
				new Person("E", "V", "e@example.com")
				);
		return data;
	}

	/**
	 * Row type for the table; each field is a JavaFX string property, and the public getters are
	 * what the column factories read.
	 */
	public static class Person {

		private final SimpleStringProperty firstName;
		private final SimpleStringProperty lastName;
		private final SimpleStringProperty email;

		/**
		 * Private, so rows can be created only inside HelloFxWelvorixWorld.
		 */
		private Person(String fName, String lName, String email) {
			this.firstName = new SimpleStringProperty(fName);
			this.lastName = new SimpleStringProperty(lName);
			this.email = new SimpleStringProperty(email);
		}

		public String getFirstName() {
			return firstName.get();
		}
		public void setFirstName(String fName) {
			firstName.set(fName);
		}

		public String getLastName() {
			return lastName.get();
		}
		public void setLastName(String fName) {
			lastName.set(fName);
		}

		public String getEmail() {
			return email.get();
		}
		public void setEmail(String fName) {
			email.set(fName);
		}
	}

}
