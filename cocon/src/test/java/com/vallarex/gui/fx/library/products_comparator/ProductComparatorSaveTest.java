/*
 * Checks that comparators saved under a name are listed by the comparator chooser, and also covers
 * the annotation save error and the effusivity in joules. Each test calls ensureBuilt first, and
 * controller work runs through onFxThread. load builds a view from its FXML with the resource
 * bundle and returns its controller, which saveNewComparator configures and saves one name at a
 * time.
 */
package com.vallarex.gui.fx.library.products_comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.annotations.AnnotationsPane;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserController;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.LiMaterial;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;

import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Outils > Comparateurs, then Bibliothèques > Comparateurs: new comparators saved under a name are
 * listed by the comparator chooser.
 */
class ProductComparatorSaveTest {

	private static <C> C load(String view) throws Exception {
		return CoconTestSingleton.onFxThread(() -> {
			// The resource path is resolved against ProductComparator's class, and the bundle
			// gives the view its texts.
			FXMLLoader loader = new FXMLLoader(ProductComparator.class.getResource(view), CoconFxUtils.getCoconResourcesBundle());
			loader.load();
			return loader.getController();
		});
	}

	private static void saveNewComparator(String name) throws Exception {
		ProductComparator comparator = load("/com/vallarex/gui/fx/library/products_comparator/ProductComparator.fxml");
		CoconTestSingleton.onFxThread(() -> {
			comparator.setEComparatorType(ProductComparator.EComparatorType.EQUIPMENT);
			// The controller is given a new, unshown JDialog before the save.
			comparator.init_setSwingDialog(new JDialog());
			comparator.comparatorFileName.set(name);
			comparator.saveAsXmlFile();
			return null;
		});
	}

	@Test
	void eachNewComparatorIsSavedAndListed() throws Exception {
		CoconTestSingleton.ensureBuilt();
		// The user data folder is created first so the comparator files have somewhere to go;
		// mkdirs does nothing if it already exists.
		Cocon.singleton().getUserDataDir().mkdirs();

		saveNewComparator("Chaudières");
		saveNewComparator("Pompes à chaleur");

		ComparatorChooserController chooser = load("/com/vallarex/gui/fx/library/products_comparator/chooser/ComparatorChooser.fxml");
		// Only these two names are expected, so any other comparator already in the user data
		// folder would fail the test; the sort makes the check independent of the chooser's order.
		assertEquals(Arrays.asList("Chaudières", "Pompes à chaleur"), CoconTestSingleton.onFxThread(() -> {
			List<String> labels = chooser.getFilesName();
			Collections.sort(labels);
			return labels;
		}));
	}

	@Test
	void annotationsWrittenIntoAFolderThatIsNotThereGiveTheSaveError(@TempDir Path dir) throws Exception {
		CoconTestSingleton.ensureBuilt();
		AnnotationsPane annotations = CoconTestSingleton.onFxThread(AnnotationsPane::new);
		// The "missing" folder is never created, so the file cannot be written; a null message is
		// compared as null and fails against the expected text.
		ICoMsg msg = annotations.writeXmlFile(dir.resolve("missing").resolve("annotations.xml").toString());
		assertEquals(CoconResources.getString("Cocon.saveObject.error.text"), msg == null ? null : msg.getText());
	}

	@Test
	void effusivityColumnInJoulesShowsTheJouleBasedEffusivity() throws Exception {
		CoconTestSingleton.ensureBuilt();
		LiMaterial concrete = new LiMaterial(CoUniqueId.randomUniqueId());
		concrete.setThermalConductivity(1.8f);
		concrete.setAverageDensity(2400f);
		concrete.setSpecificHeatCapacity(0.28f); // Wh/(kg.K), 1008 J/(kg.K)

		// sqrt(1.8 x 2400 x 1008) J/(m2.K.s^0.5), shown in the "Effusivity (J)" column
		assertEquals(2086.7, concrete.getEffusivityJ(), 0.1);
	}
}
