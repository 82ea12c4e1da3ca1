/*
 * Describes one annotation style (group letter, label, shape type, stroke and translucent fill)
 * and renders a small 40 by 20 preview of it. refreshImage builds a JavaFX Rectangle or Ellipse
 * from the current settings, snapshots it into an Image, wraps that in an ImageView and keeps the
 * shape as shapeObject. The setters for shape, stroke and fill call it so the preview follows each
 * change. Label, group and shape type are exposed as string properties for binding.
 */
package com.vallarex.gui.fx.lca.annotations;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;

public class AnnotationItem {
    /**
     * Preview size in pixels. The Ellipse takes these as radii, so its snapshot is about twice as
     * large until the ImageView fits it back to 40 by 20.
     */
    private final double MINI_DIM_X = 40.0;
    private final double MINI_DIM_Y = 20.0;

    private SimpleStringProperty label = new SimpleStringProperty();
    private StringProperty groupLetter = new SimpleStringProperty();
    private StringProperty shapeType;
    private Color strokeColor = null;
    private double strokeWidth = 1.0;
    private Color fillColor = null;
    /**
     * Set together with the fill colour's alpha by the constructor and setFillOpacity, while
     * getFillOpacity reads the colour's alpha instead.
     */
    private double opacity = 0.1;
    private double margin = 15;

    private Image image = null;
    private ImageView symbolView = null;
    private Rectangle rectangle = null;
    private Ellipse ellipse = null;
	private Object shapeObject = null;

    public AnnotationItem(String groupLetter, String label, String shapeType, Color strokeColor, double strokeWidth,
            Color fillColor, double opacity, double margin) {
        this.label = new SimpleStringProperty(label);
        this.groupLetter = new SimpleStringProperty(groupLetter);
        this.shapeType = new SimpleStringProperty(shapeType);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        // The fill is rebuilt with the given opacity as its alpha, replacing any alpha the passed
        // colour had, so fillColor must not be null.
        this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity);
        this.opacity = opacity;
        this.margin = margin;
        // Runs before the constructor returns, so shapeType must not be null.
        refreshImage();
    }

    public String getLabel() {
        return this.label.get();
    }

    public void setLabel(String s) {
        label.set(s);
    }
    public SimpleStringProperty getLabelProperty() { return this.label; }

	public StringProperty groupProperty() {
        return this.groupLetter;
    }

    public String getGroupLetter() {
        return this.groupProperty().get();
    }

    public void setGroupLetter(String group) {
        this.groupProperty().set(group);
    }

    public String getShapeType() {
        return this.shapeType.get();
    }
    public void setShapeType(String s) {
        this.shapeType.set(s);
        refreshImage();
    }
    public StringProperty getShapeTypeProperty() { return this.shapeType; }

    public Object getShapeObject() {
		return shapeObject;
	}

	/**
	 * For Rectangle or Ellipse types, refreshImage immediately replaces the passed object with its
	 * own shape, so the argument survives only for other shape types.
	 */
	public void setShapeObject(Object shapeObject) {
		this.shapeObject = shapeObject;
		refreshImage();
	}

	public Color getStrokeColor() {
        return this.strokeColor;
    }
    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        refreshImage();
    }
   
    public double getStrokeWidth() {
        return this.strokeWidth;
    }
    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
        refreshImage();
    }

    public Color getFillColor() {
        return this.fillColor;
    }
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        refreshImage();
    }
    /**
     * Example: a red fill given setFillOpacity(0.3) becomes red at alpha 0.3, whereas setFillColor
     * keeps whatever alpha the new colour carries.
     */
    public void setFillOpacity(double opacity) {
        this.fillColor = new Color(this.fillColor.getRed(),
                this.fillColor.getGreen(),
                this.fillColor.getBlue(),
                opacity);
        this.opacity = opacity;
        refreshImage();
    }
    public double getFillOpacity() {
        return this.fillColor.getOpacity();
    }

    public double getMargin() {
        return margin;
    }
    public void setMargin(double margin) { this.margin = margin; }

    /**
     * These overloads swap in a new property object rather than setting its value, so bindings
     * made to the old property stop seeing changes, and no preview refresh happens.
     */
    public void setLabel(SimpleStringProperty label) { this.label = label; }
    public void setGroup(StringProperty group) {this.groupLetter = group; }
    public void setShapeType(StringProperty shapeType) { this.shapeType = shapeType; }

    public void refreshImage() {
        // Only the exact strings Rectangle and Ellipse draw a shape. Any other type keeps the
        // previous image, null before the first match, and the ImageView is still rebuilt from it.
        if (this.shapeType.get().equals("Rectangle")) {
            rectangle = new Rectangle(MINI_DIM_X,MINI_DIM_Y);
            rectangle.setStrokeWidth(strokeWidth);
            rectangle.setStroke(strokeColor);
            rectangle.setFill(fillColor);
            // Node.snapshot must run on the JavaFX Application Thread, so every setter that calls
            // refreshImage must as well. With a null image, JavaFX allocates a new one sized to
            // the shape's bounds.
            image = rectangle.snapshot(new SnapshotParameters(), null);
            this.shapeObject = rectangle;
        } else if (this.shapeType.get().equals("Ellipse")) {
            ellipse = new Ellipse(MINI_DIM_X,MINI_DIM_Y);
            ellipse.setStrokeWidth(strokeWidth);
            ellipse.setStroke(strokeColor);
            ellipse.setFill(fillColor);
            image = ellipse.snapshot(new SnapshotParameters(), null);
            this.shapeObject = ellipse;
        }
        symbolView = new ImageView(image);
        symbolView.setFitWidth(MINI_DIM_X);
        symbolView.setFitHeight(MINI_DIM_Y);
    }

    /**
     * Redraws on each call, so the returned Image reflects the current settings and is a new
     * object whenever a shape is drawn.
     */
    public Image getImage () {
        refreshImage();
        return image;
    }

    public ImageView getSymbolView() {
    	return symbolView;
    }

}
