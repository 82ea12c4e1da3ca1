package com.vallarex.gui.fx.lca.charts.hemisphereChart;

import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;

/**
 * Groups the parts of one border marker: the circle, its value label and the stack pane that holds
 * both. It also keeps the ratio between the marked value and the hemisphere radius.
 */
public class HemisphereBorderInfo
{
	//------------------------------------------------------------
	//-----------------         ATTRIBUTES 	-------------------
	//------------------------------------------------------------
	
	// Ratio du rayon principal, fait entre la valeur impactée et le rayon de l'hemisphere
	private double radiusRatio;
	
	// cercle permettant le déplacement du marqueur
	private Circle circle;
	
	// Texte affichant la valeur
	private Text label;
	
	// Le stackPane qui réunis les deux premiers composants de notre marqueur
	private StackPane stackPane;

	
	//------------------------------------------------------------
	//-----------------          METHODS    -------------------
	//------------------------------------------------------------
	
	public HemisphereBorderInfo(double radiusRatio, Circle circle, Text label, StackPane stackPane)
	{
		// All four references are kept as passed, so changes made to these nodes elsewhere show
		// through the getters. No argument is checked for null.
		this.radiusRatio 	= radiusRatio;
		this.circle 		= circle;
		this.label 			= label;
		this.stackPane 		= stackPane;
	}
	//------------------------------------------------------------
	//-----------------          GETTERS    -------------------
	//------------------------------------------------------------
	public double getRadiusRatio() {
		return radiusRatio;
	}
	public Circle getCircle() {
		return circle;
	}
	public Text getLabel() {
		return label;
	}
	public StackPane getStackPane() {
		return stackPane;
	}
}
