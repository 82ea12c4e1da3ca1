// Stand-in for e(fx)clipse's FilterableTreeItem: a TreeItem whose children are the internal children that pass the predicate, or that keep a shown child themselves.
package org.eclipse.fx.ui.controls.tree;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.TreeItem;

public class FilterableTreeItem<T> extends TreeItem<T> {

	private final ObservableList<TreeItem<T>> internalChildren = FXCollections.observableArrayList();
	private final FilteredList<TreeItem<T>> filteredChildren;
	private final ObjectProperty<TreeItemPredicate<T>> predicate = new SimpleObjectProperty<>(this, "predicate");

	public FilterableTreeItem(T value) {
		super(value);
		// Registered before the filtered list, so an added child has the predicate before it is tested.
		internalChildren.addListener((ListChangeListener<TreeItem<T>>) change -> {
			while (change.next()) {
				for (TreeItem<T> added : change.getAddedSubList()) {
					passPredicateTo(added);
				}
			}
		});
		filteredChildren = new FilteredList<>(internalChildren);
		predicate.addListener((observable, oldPredicate, newPredicate) -> refilter());
		Bindings.bindContent(super.getChildren(), filteredChildren);
	}

	/**
	 * The children before filtering; add and remove children here.
	 */
	public ObservableList<TreeItem<T>> getInternalChildren() {
		return internalChildren;
	}

	/**
	 * Null shows every child. The predicate is passed on to the filterable children.
	 */
	public ObjectProperty<TreeItemPredicate<T>> predicateProperty() {
		return predicate;
	}

	private void passPredicateTo(TreeItem<T> child) {
		if (child instanceof FilterableTreeItem && !((FilterableTreeItem<T>) child).predicate.isBound()) {
			((FilterableTreeItem<T>) child).predicate.set(predicate.get());
		}
	}

	private void refilter() {
		// The children are filtered first, since a child stays shown while it shows a child itself.
		for (TreeItem<T> child : internalChildren) {
			passPredicateTo(child);
		}
		TreeItemPredicate<T> treeItemPredicate = predicate.get();
		if (treeItemPredicate == null) {
			filteredChildren.setPredicate(null);
		} else {
			filteredChildren.setPredicate(child -> (child instanceof FilterableTreeItem && !child.getChildren().isEmpty())
					|| treeItemPredicate.test(this, child.getValue()));
		}
	}
}
