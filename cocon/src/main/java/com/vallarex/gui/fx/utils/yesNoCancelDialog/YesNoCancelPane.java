/*
 * Builds a pane of absolutely positioned controls: title, text, long text and version labels, then
 * OK, NO and CANCE buttons and an icon-only close button. Every position is fixed in the
 * constructor, and no layout manager moves them. Only the close button has a getter, so a caller
 * can attach an action to it but not to the other three buttons.
 */
package com.vallarex.gui.fx.utils.yesNoCancelDialog;

import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class YesNoCancelPane extends Pane {
	
	private Button okButton;
	private Button noButton;
	private Button cancelButton;
	private Button closeButton;
	
	public YesNoCancelPane(String title , String text ,String longText) {
		
		Label titleLabel = new Label (title);
		// The labels and buttons share x = 57 and are stacked 20 pixels apart, from y = 14 for the
		// title down to y = 134 for the cancel button.
		titleLabel.setLayoutX(57);
		titleLabel.setLayoutY(14);
		Label textLabel = new Label (text);
		textLabel.setLayoutX(57);
		textLabel.setLayoutY(34);
		Label longTextLabel = new Label (longText);
		longTextLabel.setLayoutX(57);
		longTextLabel.setLayoutY(54);
		
		// The version text is built from Cocon.COCON_VERSION at construction time.
		String versionInfo = "Version "+Cocon.COCON_VERSION;
		Label versionLabel = new Label (versionInfo);
        versionLabel.setLayoutX(57);
        versionLabel.setLayoutY(74);
    	
       okButton = new Button("OK");
       okButton.setLayoutX(57);
       okButton.setLayoutY(94);
       
       noButton = new Button("NO");
       noButton.setLayoutX(57);
       noButton.setLayoutY(114);
       
       cancelButton = new Button("CANCE");
       cancelButton.setLayoutX(57);
       cancelButton.setLayoutY(134);
       
      		
		// Has no text, only the 12-pixel delete icon, and is placed at x = 380, away from the
		// column of other controls.
		closeButton = new Button("" , new ImageView(Icons.DELETE_12));
		closeButton.setLayoutX(380);
		closeButton.setLayoutY(10);
		// Clearing the style classes removes the default button styling, so only the
		// "close-app-button" class styles it.
		closeButton.getStyleClass().clear();
		closeButton.getStyleClass().add("close-app-button");
		
		// Children are drawn in list order, so later nodes paint over earlier ones where they
		// overlap.
		getChildren().addAll(new Node[]{titleLabel,textLabel,longTextLabel,versionLabel,okButton,noButton,cancelButton,closeButton});
    	
	}

	public Button getCloseButton() {
		return closeButton;
	}
	
}
