package org.eclipse.fx.ui.controls.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.Test;

/**
 * A library chooser's tree: families holding products, filtered by the search field.
 */
class FilterableTreeItemTest {

	private static FilterableTreeItem<String> item(String value, String... children) {
		FilterableTreeItem<String> item = new FilterableTreeItem<>(value);
		for (String child : children) {
			item.getInternalChildren().add(new FilterableTreeItem<>(child));
		}
		return item;
	}

	private static List<String> shown(TreeItem<String> item) {
		List<String> values = new ArrayList<>();
		for (TreeItem<String> child : item.getChildren()) {
			values.add(child.getValue());
			for (String grandChild : shown(child)) {
				values.add(child.getValue() + "/" + grandChild);
			}
		}
		return values;
	}

	@Test
	void theSearchFieldShowsTheMatchingProductsWithTheirFamilies() {
		FilterableTreeItem<String> root = new FilterableTreeItem<>("root");
		FilterableTreeItem<String> wood = item("Bois", "Pin", "Chene");
		root.getInternalChildren().addAll(List.of(wood, item("Beton", "Beton arme"), item("Acier")));
		StringProperty searchText = new SimpleStringProperty("");
		// as the choosers bind it: no predicate while the search field is empty
		root.predicateProperty().bind(Bindings.createObjectBinding(() -> searchText.get().isEmpty() ? null
				: TreeItemPredicate.<String>create(value -> value.toLowerCase().contains(searchText.get())), searchText));

		assertEquals(List.of("Bois", "Bois/Pin", "Bois/Chene", "Beton", "Beton/Beton arme", "Acier"), shown(root));

		searchText.set("pin");
		assertEquals(List.of("Bois", "Bois/Pin"), shown(root));

		// products added while the search is active are filtered as well
		wood.getInternalChildren().addAll(List.of(item("Pin sylvestre"), item("Hetre")));
		assertEquals(List.of("Bois", "Bois/Pin", "Bois/Pin sylvestre"), shown(root));

		searchText.set("acier");
		assertEquals(List.of("Acier"), shown(root));

		searchText.set("");
		assertEquals(List.of("Bois", "Bois/Pin", "Bois/Chene", "Bois/Pin sylvestre", "Bois/Hetre", "Beton", "Beton/Beton arme", "Acier"), shown(root));
	}
}
