/*
 * A SplitMenuButton whose graphic stacks two optional icons. The alternate image shows at rest and
 * the hover image replaces it while the mouse is over the button; clicking the graphic opens the
 * menu. The constructor stores which style classes it applied. setMenuShowingStyleClass later
 * reads them from a listener on showingProperty, swapping in a menu-showing class while the menu
 * is open and restoring the replaced classes when it closes.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.gui.resources.icons.Icons;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

/**
 * Element used to display a context menu (import/new etc..), inside a split button (to let
 * Setting the default button to be also display all the list of buttons
 *
 */
public class ContextMenuButton extends SplitMenuButton {

	/* Image for the context menu (cell editing) */
	private ImageView alternateImageView;
	private ImageView onHoverImageView;
	private StackPane imagePane;
	private String regularStyleClass;
	private boolean defaultStyleClassIsUsed;
	

	public static final String DEFAULT_STYLE_CLASS = "context-menu-button";
	
	/**
	 * Keeps the installed listener so a later call can remove it first; at most one is attached at
	 * a time.
	 */
	private ChangeListener<Boolean> menuShowingChangeListener;
	
	public ContextMenuButton() {
		// The default class is passed as the regular class with the flag false, so the
		// menu-showing listener treats it as the regular class.
		this(DEFAULT_STYLE_CLASS, false, Icons.MENU_13, Icons.MENU_GRAYED_13);
	}

	public ContextMenuButton(String regularStyleClass, boolean useAlsoDefaultStyleClass) {
		this(regularStyleClass, useAlsoDefaultStyleClass, Icons.MENU_13, Icons.MENU_GRAYED_13);
	}
	
	public ContextMenuButton(String regularStyleClass, boolean useAlsoDefaultStyleClass, Image onHoverImage,
			Image alternateImage) {
		this.regularStyleClass = regularStyleClass;
		this.defaultStyleClassIsUsed = useAlsoDefaultStyleClass;

		imagePane = new StackPane();
		if (onHoverImage != null) {
			onHoverImageView = new ImageView(onHoverImage);
			imagePane.getChildren().add(onHoverImageView);
			// The hover image is visible at once only when there is no alternate image; otherwise
			// the alternate image starts visible and the hover image stays hidden until the mouse
			// enters.
			onHoverImageView.setVisible(alternateImage == null);
		}
		if (alternateImage != null) {
			alternateImageView = new ImageView(alternateImage);
			imagePane.getChildren().add(alternateImageView);
			alternateImageView.setVisible(true);
		}
		this.setGraphic(imagePane);

		// The hover swap dereferences both image views, so it is installed only when both exist.
		if (onHoverImage != null && alternateImage != null) { // When both not null
			this.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
				public void handle(MouseEvent event) {
					if (event.getEventType().equals(MouseEvent.MOUSE_ENTERED)) {
						alternateImageView.setVisible(false);
						onHoverImageView.setVisible(true);
					} else if (event.getEventType().equals(MouseEvent.MOUSE_EXITED)) {
						alternateImageView.setVisible(true);
						onHoverImageView.setVisible(false);
					}
				}
			});
		}

		// Lets a click on the icon open the menu, in addition to the button's own arrow.
		imagePane.setOnMouseClicked(new EventHandler<Event>() {
			public void handle(Event e) {
				show();
			}
		});
		
		// Style class
		List<String> styleClassesToApply = new ArrayList<>();
		if(useAlsoDefaultStyleClass) {
			styleClassesToApply.add(DEFAULT_STYLE_CLASS);
		}
		if(regularStyleClass!=null) {
			styleClassesToApply.add(regularStyleClass);
		}
		// setAll replaces the style classes the control already has; with neither class given,
		// those existing classes are kept.
		if(styleClassesToApply.size()!=0) {
			getStyleClass().setAll(styleClassesToApply);
		}		
	}
	
	/**
	 * Passing null only removes the previous listener, leaving no menu-showing styling. The
	 * boolean flags choose which classes are removed while the menu is open.
	 */
	public void setMenuShowingStyleClass(String menuShowingStyleClass, boolean replacesRegularStyleClass, boolean replacesAlsoDefaultStyleClass) {
		if(menuShowingChangeListener!=null) {
			this.showingProperty().removeListener(menuShowingChangeListener);
		}
		if(menuShowingStyleClass!=null) {	
			menuShowingChangeListener = new ChangeListener<Boolean>() {
	
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					if(newValue) {
						if(replacesRegularStyleClass && regularStyleClass!=null) {
							getStyleClass().remove(regularStyleClass);
						}
						if(replacesAlsoDefaultStyleClass && defaultStyleClassIsUsed) {
							getStyleClass().remove(DEFAULT_STYLE_CLASS);
						}
						// The contains check keeps repeated openings from adding the class twice.
						if(!getStyleClass().contains(menuShowingStyleClass)) {
							getStyleClass().add(menuShowingStyleClass);
						}
					}else {
						// On closing, the menu-showing class is removed and only the classes this
						// listener removed are put back, each guarded against duplicates.
						getStyleClass().remove(menuShowingStyleClass);
						if(replacesAlsoDefaultStyleClass && defaultStyleClassIsUsed && !getStyleClass().contains(DEFAULT_STYLE_CLASS)) {
							getStyleClass().add(DEFAULT_STYLE_CLASS);
						}
						if(replacesRegularStyleClass && regularStyleClass!=null && !getStyleClass().contains(regularStyleClass)) {
							getStyleClass().add(regularStyleClass);
						}
					}
				}								
			};		
			this.showingProperty().addListener(menuShowingChangeListener);
		}				
	}
}
