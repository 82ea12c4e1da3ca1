/*
 * Shows a modal JavaFX dialog that previews parallel hatch lines on a 700 by 700 canvas and yields
 * a snapshot of that canvas as its result. Each text field parses its text into a double property,
 * and the apply button copies those properties into plain fields and redraws through drawCanvas,
 * which also rebuilds the suggested PNG file name. The line colour picker only stores the new
 * colour, while the background picker also paints the canvas at once. Saving always goes through
 * saveAsPng's file chooser, reached from the OK button, the save button or the canvas context
 * menu, which can also copy the image to the clipboard.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.imageio.ImageIO;

/**
 * The dialog result is a canvas snapshot when OK is pressed and null for any other button.
 */
public class HatchGeneratorDialog extends Dialog<WritableImage>{

	/**
	 * Suggested save name; drawCanvas rebuilds it on every draw and the clear button resets it to
	 * "Hatch".
	 */
	String fileName = "Hatch";
	Canvas canvas;
	/**
	 * drawCanvas fills and strokes over these sizes, not the canvas's own width and height, so
	 * both must stay in step with the canvas built from them.
	 */
	int width = 700;
	int height = 700;
	double hatchWidth = 0.25;
	double hatchOrientation = 45.;
	double hatchSpacing = 20.;
	double hatchOffset = 0.;

	final ColorPicker lineColorPicker;
	final ColorPicker backgroundColorPicker;
	private Button clearButton;
	private Button applyButton;
	
	/**
	 * Created from the field defaults above, then reset by the constructor; they hold the last
	 * valid typed value, while the plain fields hold the last applied one.
	 */
	private DoubleProperty hatchWidthProperty = new SimpleDoubleProperty(hatchWidth);
	private DoubleProperty hatchOrientationProperty = new SimpleDoubleProperty(hatchOrientation);
	private DoubleProperty hatchSpacingProperty = new SimpleDoubleProperty(hatchSpacing);
	private DoubleProperty hatchOffsetProperty = new SimpleDoubleProperty(hatchOffset);

	Color lineColor;
	Color backgroundColor;
	Button saveWithoutClosingDialog = new Button("Enregistrer...");

	public HatchGeneratorDialog(final Stage stage) {
		// Defaults: transparent background, black lines, width 1, offset 0, spacing 20,
		// orientation 45 degrees.
		this(stage, Color.TRANSPARENT, Color.BLACK, 1., 0., 20., 45.);
	}
	public HatchGeneratorDialog(final Stage stage, Color initialBackgroundColor, Color initialLineColor, double initialHatchWidth, double initialHatchOffset, double initialHatchSpacing, double initialHatchOrientation) {
		backgroundColor = initialBackgroundColor;
		lineColor = initialLineColor;
		hatchWidth = initialHatchWidth;
		hatchSpacing = initialHatchSpacing;
		hatchOrientation = initialHatchOrientation;
		hatchOffset = initialHatchOffset;
		// Syncing the properties here lets the text fields below start with the constructor
		// values.
		hatchWidthProperty.set(hatchWidth);
		hatchOrientationProperty.set(hatchOrientation);
		hatchSpacingProperty.set(hatchSpacing);
		hatchOffsetProperty.set(hatchOffset);

		canvas = new Canvas(width, height);
		initModality(Modality.WINDOW_MODAL);
		setTitle(CoconResources.getString("HatchGenerator.title"));
		// Kept in a final local so the result converter can match the exact OK button type.
		final ButtonType okButtonType = new ButtonType(CoconResources.getString("HatchGenerator.button.saveAndClose"), ButtonBar.ButtonData.OK_DONE);
		getDialogPane().getButtonTypes().addAll(okButtonType, ButtonType.CANCEL);

		final GridPane  gridPane = new GridPane();
		gridPane.setHgap(10);
		gridPane.setVgap(10);

		ColumnConstraints col1 = new ColumnConstraints(100); // column 1
		ColumnConstraints col2 = new ColumnConstraints(100); // column 2
		ColumnConstraints col3 = new ColumnConstraints(70); // column 3
		ColumnConstraints col4 = new ColumnConstraints(70); // column 4
		ColumnConstraints col5 = new ColumnConstraints(70); // column 5
		ColumnConstraints col6 = new ColumnConstraints(100); // column 6

		gridPane.getColumnConstraints().addAll(col1, col2, col3, col4, col5, col6);

		lineColorPicker = new ColorPicker();
		lineColorPicker.setValue(lineColor);
		// Only the stored colour changes; the canvas shows the new line colour after the next
		// apply.
		lineColorPicker.setOnAction(event -> {
			lineColor = lineColorPicker.getValue();
		});


		backgroundColorPicker = new ColorPicker();
		backgroundColorPicker.setValue(backgroundColor);
		backgroundColorPicker.setOnAction(event -> {
			backgroundColor = backgroundColorPicker.getValue();
				// The fill covers lines already drawn until apply redraws them; rotate(0) adds no
				// rotation.
				GraphicsContext gc = canvas.getGraphicsContext2D();
				gc.setFill(backgroundColor);
				gc.fillRect(0, 0, width, height);
				gc.rotate(0);
		});



		// Line width field
		final Label hatchWidthLabel = new Label(CoconResources.getString("HatchGenerator.widthLabel"));
		TextField hatchWidthField = new TextField(hatchWidthProperty.getValue().toString());
		hatchWidthField.setAlignment(Pos.CENTER_RIGHT);
		hatchWidthField.setMaxWidth(50);
		// Runs on every edit; text that Double.valueOf rejects, such as "" or "1,5", turns the
		// field orange and leaves the property at its last valid value, and nothing is redrawn
		// until apply.
		hatchWidthField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Double d = Double.valueOf(newValue);
				hatchWidthProperty.set(d);
				hatchWidthField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				hatchWidthField.setStyle("-fx-background-color: orange");
			}
		});

		// hatch orientation field
		final Label hatchOrientationLabel = new Label(CoconResources.getString("HatchGenerator.orientation"));
		TextField hatchOrientationField = new TextField(hatchOrientationProperty.getValue().toString());
		hatchOrientationField.setAlignment(Pos.CENTER_RIGHT);
		hatchOrientationField.setMaxWidth(50);
		// Same parse-and-colour pattern as the width field, feeding the orientation in degrees.
		hatchOrientationField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Double d = Double.valueOf(newValue);
				hatchOrientationProperty.set(d);
				hatchOrientationField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				hatchOrientationField.setStyle("-fx-background-color: orange");
			}
		});

		// hatch spacing field
		final Label hatchSpacingLabel = new Label(CoconResources.getString("HatchGenerator.spacing"));
		TextField hatchSpacingField = new TextField(hatchSpacingProperty.getValue().toString());
		hatchSpacingField.setAlignment(Pos.CENTER_RIGHT);
		hatchSpacingField.setMaxWidth(50);
		// Same pattern; the value reaches drawCanvas only through apply.
		hatchSpacingField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Double d = Double.valueOf(newValue);
				hatchSpacingProperty.set(d);
				hatchSpacingField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				hatchSpacingField.setStyle("-fx-background-color: orange");
			}
		});

		// hatch offset field
		final Label hatchOffsetLabel = new Label(CoconResources.getString("HatchGenerator.offset"));
		TextField hatchOffsetField = new TextField(hatchOffsetProperty.getValue().toString());
		hatchOffsetField.setAlignment(Pos.CENTER_RIGHT);
		hatchOffsetField.setMaxWidth(50);

		// Same pattern for the offset, which has no public property getter.
		hatchOffsetField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Double d = Double.valueOf(newValue);
				hatchOffsetProperty.set(d);
				hatchOffsetField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				hatchOffsetField.setStyle("-fx-background-color: orange");
			}
		});




		clearButton = new Button(CoconResources.getString("HatchGenerator.button.reinit"));
		clearButton.setOnAction(new EventHandler<ActionEvent> () {
			@Override
			public void handle(ActionEvent event) {
				// Leaves transparent pixels and resets the name, but keeps the hatch settings, so
				// apply redraws the same hatch.
				GraphicsContext gc = canvas.getGraphicsContext2D();
				gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
				fileName = "Hatch";
			}
		});


		applyButton = new Button(CoconResources.getString("HatchGenerator.button.apply"));
		applyButton.setOnAction(new EventHandler<ActionEvent> () {
			@Override
			public void handle(ActionEvent event) {
				// Committing the properties first lets the file name and any later draw use what
				// was applied.
				hatchWidth = hatchWidthProperty.get();
				hatchOrientation = hatchOrientationProperty.get();
				hatchSpacing = hatchSpacingProperty.get();
				hatchOffset = hatchOffsetProperty.get();

				drawCanvas(canvas, backgroundColor, lineColor, hatchWidth, hatchOffset, hatchSpacing, hatchOrientation);
			}
		});

		// Initial draw, so the preview and fileName match the constructor values before any user
		// action.
		drawCanvas(canvas, backgroundColor, lineColor, hatchWidth, hatchOffset, hatchSpacing, hatchOrientation);
		
		MenuItem copyChartToClipboardItem = new MenuItem(CoconResources.getString("HatchGenerator.ContextMenu.copyImageIntoClipBord"));
		copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				copyToClipBoard(canvas);
			}
		});
		
		MenuItem saveChartAsImageFileItem = new MenuItem(CoconResources.getString("HatchGenerator.ContextMenu.saveImage"));
		saveChartAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Uses the main controller's stage as chooser owner instead of the stage passed to
				// the constructor.
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				saveAsPng(stage, canvas, fileName);
			}
		});

		// ContextMenu
		final ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, saveChartAsImageFileItem);
		
		//EventHandlers
		canvas.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Only a right click opens the menu, placed at the pointer's screen position.
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					chartMenu.show(canvas, event.getScreenX(), event.getScreenY());
				}
			}
		});

		// Row 0 holds labels and row 1 the inputs; col moves one column per pair, so apply lands
		// in column 6 and clear in column 7, past the six constrained columns.
		int col = 0;
		gridPane.add(new Label(CoconResources.getString("HatchGenerator.back.text")), col, 0);
		gridPane.add(backgroundColorPicker, col, 1);
		col++;
		gridPane.add(new Label(CoconResources.getString("HatchGenerator.hatches.text")), col, 0);
		gridPane.add(lineColorPicker, col, 1);
		col++;
		gridPane.add(hatchWidthLabel, col, 0);
		gridPane.add(hatchWidthField, col, 1);
		col++;
		gridPane.add(hatchOffsetLabel, col, 0);
		gridPane.add(hatchOffsetField, col, 1);
		col++;
		gridPane.add(hatchSpacingLabel, col, 0);
		gridPane.add(hatchSpacingField, col, 1);
		col++;
		gridPane.add(hatchOrientationLabel, col, 0);
		gridPane.add(hatchOrientationField, col, 1);
		col++;
		gridPane.add(applyButton, col++, 1);
		gridPane.add(clearButton, col++, 1);

		saveWithoutClosingDialog.setOnAction(new EventHandler<ActionEvent> () {
			@Override
			public void handle(ActionEvent event) {
				// Lets the user save a PNG while the dialog stays open.
				saveAsPng(stage, canvas, fileName);

				WritableImage image = new WritableImage((int)canvas.getWidth(), (int)canvas.getHeight());
				// snap of the canvas
				image = canvas.snapshot(new SnapshotParameters(), image);
			}
		});

		VBox mainVBox = new VBox();
		mainVBox.getChildren().addAll(gridPane, canvas, saveWithoutClosingDialog);
		getDialogPane().setContent(mainVBox);

		// Save the hatch and return a snapshot of the canvas when the OK button is clicked.
		setResultConverter(new Callback<ButtonType, WritableImage>() {
			@Override
			public WritableImage call(ButtonType dialogButton) {
				// The snapshot is returned even when the user cancels the file chooser.
				if (dialogButton.equals(okButtonType)) {					
					saveAsPng(stage, canvas, fileName);

					// Default snapshot parameters fill with white, so a transparent background
					// comes out white here, unlike the PNG written by saveAsPng.
					WritableImage image = new WritableImage((int)canvas.getWidth(), (int)canvas.getHeight());
					// snap of the canvas
					image = canvas.snapshot(new SnapshotParameters(), image);
					return image;
				}
				return null;
			}
		});
	}

	/**
	 * Draw the canvas and update the file name from the hatch settings
	 * @param canvas
	 * @param backgroundColor
	 * @param lineColor
	 * @param hatchWidth
	 * @param hatchOffset
	 * @param hatchSpacing
	 * @param hatchOrientation
	 */
	private void drawCanvas(Canvas canvas, Color backgroundColor, Color lineColor, double hatchWidth, double hatchOffset, double hatchSpacing, double hatchOrientation) {
		GraphicsContext gc = canvas.getGraphicsContext2D();
		// save and restore keep translate and rotate from piling up, so each apply rotates from
		// zero rather than adding to the previous angle.
		gc.save(); // save the state of what fill, stroke, etc

		gc.setFill(backgroundColor);
		gc.fillRect(0, 0, width, height);

		// Moving the origin to the centre makes the rotation pivot around the canvas middle.
		gc.translate(width/2, height/2);
		gc.rotate(hatchOrientation);
		gc.setLineWidth(hatchWidth);
		gc.setStroke(lineColor);
		// Lines run from -width to width and span -height to height, so rotated at any angle they
		// still reach the corners (half-diagonal is about 495). Spacing is clamped to at least 1
		// so zero or negative spacing cannot stall the loop; x is an int, so each step truncates,
		// e.g. spacing 20 gives x = -700, -680 ... 680, which is 70 lines.
		for(int x = -width; x < width; x+=Math.max(1., hatchSpacing)){
			// The offset shifts every line sideways across the hatch direction by the same amount.
			gc.strokeLine(x+hatchOffset, -height, x+hatchOffset, height);
		}

		// format avec au moins trois chiffres entiers ex: 025
		NumberFormat formatter = new DecimalFormat("000");
		// Width scaled by 100 and padded to three digits: 0.25 gives "025" and 1.0 gives "100".
		String formattedHatchWidth = formatter.format(hatchWidth*100.);

		// With the defaults this yields Hatch_TRANSPARENT_BLACK_100_0_20_45; offset, spacing and
		// orientation are cast to int, so 45.7 becomes 45.
		this.fileName = new StringBuilder("Hatch")
				.append("_").append(getColorName(backgroundColor))
				.append("_").append(getColorName(lineColor))
				.append("_").append(formattedHatchWidth)
				.append("_").append((int)hatchOffset)
				.append("_").append((int)hatchSpacing)
				.append("_").append((int)hatchOrientation).toString();

		System.out.println(new StringBuilder("fileName: ").append(this.fileName).toString());
		
		gc.restore(); // return to original state and before the force angle transformation
	}

	/**
	 * récupère la valeur d'une couleur parmi celles définies et dont le nom est exprimé en anglais
	 * @param myColor
	 * @return le nom de la couleur, ou son code RGBO si aucune constante ne correspond
	 */
	private String getColorName(Color myColor) {
		// Scans the public Color constants for one equal to the given colour, opacity included;
		// when two constants share a value the name returned is whichever reflection lists first,
		// an order Java does not specify.
		Field[] fields = Color.class.getFields();
		for (Field field : fields) {
			// find only public static final fields
			// which has field type of javafx.scene.paint.Color
			if (field.getType() == Color.class) {
				Object obj;
				try {
					obj = field.get(null); //pass null as we are looking for only static fields
					if(obj instanceof Color) {
						Color color = (Color) obj;
						if(color.equals(myColor)) {
							// we have found name of the color
							String colorName = field.getName();
							return colorName;
						}
					}
				} catch (IllegalAccessException e) { // As it is public, it should never occur.
					System.out.println("Securty Manager does not allow access of field '" + field.getName() + "'.");
				}
			}
		}
		// Colours matching no constant, such as a half-opaque black, get a code from ColorUtils
		// instead of a name.
		return ColorUtils.toRGBOCode(myColor);
	}

	public void copyToClipBoard(Canvas canvas) {
		// Snapshot sized to the canvas with default parameters, so transparent areas are filled
		// white.
		WritableImage image = new WritableImage((int)canvas.getWidth(), (int)canvas.getHeight());
		canvas.snapshot(new SnapshotParameters(), image);


		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putImage(image);
		clipboard.setContent(content);
	}


	/**
	 * Sauvegarde le graphique sous forme d'image png
	 * @param stage
	 * @param canvas
	 * @param initialFileName
	 */
	public void saveAsPng(Stage stage, Canvas canvas, String initialFileName) {
		SnapshotParameters snapshotParameters = new SnapshotParameters();
		// A transparent fill keeps unpainted pixels transparent in the PNG; passing null lets
		// snapshot allocate the image.
		snapshotParameters.setFill(Color.TRANSPARENT);
		WritableImage image = canvas.snapshot(snapshotParameters, null);

		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(CoconResources.getString("HatchGenerator.image.save"));
		FileChooser.ExtensionFilter extFilterPNG = new FileChooser.ExtensionFilter(CoconResources.getString("HatchGenerator.image.pngFormatExtention"), "*.png");
		fileChooser.getExtensionFilters().add(extFilterPNG);
		if(initialFileName != null) {
			fileChooser.setInitialFileName(initialFileName);
		}

		// Null when the user cancels, in which case nothing is written.
		File file = fileChooser.showSaveDialog(stage);

		// Save Image
		if (file != null) {
			// The check is case sensitive, so "hatch.PNG" is saved as "hatch.PNG.png".
			if(!file.getPath().endsWith(".png")) {
				file = new File(file.getPath()+".png");
			}
			try {
				// SwingFXUtils converts to a BufferedImage for ImageIO; a write failure is shown
				// in an error alert instead of being thrown.
				ImageIO.write(SwingFXUtils.fromFXImage(image, null),"png", file);
			} catch (IOException ex) {
				new Alert(Alert.AlertType.ERROR, ex.getLocalizedMessage()).showAndWait();
			}
		}
	}
	/**
	 * Returns the live property; setting it changes what the next apply draws but not the text
	 * shown in the field.
	 */
	public DoubleProperty getHatchOrientationProperty(){
		return hatchOrientationProperty;
	}
	public DoubleProperty getHatchSpacingProperty(){
		return hatchSpacingProperty;
	}
	public DoubleProperty getLineWidthProperty() {
		return hatchWidthProperty;
	}

}
