// Stand-in for e(fx)clipse's TreeItemPredicate: the test a FilterableTreeItem applies to the value of each child.
package org.eclipse.fx.ui.controls.tree;

import java.util.function.Predicate;

import javafx.scene.control.TreeItem;

@FunctionalInterface
public interface TreeItemPredicate<T> {

	/**
	 * @param parent the item whose child is tested
	 * @param value  the value of the child
	 * @return true to show the child
	 */
	boolean test(TreeItem<T> parent, T value);

	/**
	 * A tree predicate testing the value alone.
	 */
	static <T> TreeItemPredicate<T> create(Predicate<T> predicate) {
		return (parent, value) -> predicate.test(value);
	}
}
