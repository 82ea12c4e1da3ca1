package com.vallarex.gui.fx.certifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.model.core.CoconModel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Certification jobs of the Manage menu and of the file import, in the program started in demo mode
 * with the demo house of the application root.
 */
class CertificationJobsTest {

	private static CoconBimMainController main;
	private static CoconModel demoModel;

	@BeforeAll
	static void startInDemoMode(@TempDir Path dir) throws Exception {
		File userRoot = Files.createDirectories(dir.resolve("user")).toFile();
		String appRoot = new File("appRoot").getAbsolutePath();
		Thread thread = new Thread(() -> {
			try {
				CoconPreloader.main(new String[] { "-userRoot", userRoot.getAbsolutePath(), "-appRoot", appRoot });
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, "CoconPreloader.main");
		thread.setDaemon(true);
		thread.start();
		Button demoButton = waitFor(() -> fx(() -> {
			for (javafx.stage.Window window : javafx.stage.Window.getWindows()) {
				Node node = (window.isShowing() && window.getScene() != null) ? window.getScene().lookup("#demoButton") : null;
				if (node instanceof Button) return (Button) node;
			}
			return null;
		}), 60);
		assertNotNull(demoButton, "licence pane");
		fx(() -> {
			demoButton.fire();
			return null;
		});
		main = CoconBimMainController.singleton();
		demoModel = waitFor(() -> (main.getSwingMainFrame() != null && !CoconBimMainController.getOpenedCoconModels().isEmpty())
				? CoconBimMainController.getOpenedCoconModels().get(0) : null, 180);
		assertNotNull(demoModel, "demo house opened");
	}

	@Test
	void lotsForfaitairesOpenFromTheMenuWithOneTabPerBuilding() throws Exception {
		// as the Manage menu: the model's row selected, the tree root handed on
		fx(() -> {
			main.getProjectPaneController().getProjectTableView().getSelectionModel().select(0);
			main.showLotsForfaitairesPaneController(main.getProjectPaneController().getRootItem());
			return null;
		});
		TabPane buildings = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && demoModel.getName().equals(((JDialog) window).getTitle())) {
					Node node = fx(() -> ((JFXPanel) ((JDialog) window).getContentPane().getComponent(0)).getScene().lookup("#helpAndBuildingsTabPane"));
					if (node != null && !fx(() -> ((TabPane) node).getTabs().isEmpty())) return (TabPane) node;
				}
			}
			return null;
		}, 30);
		assertNotNull(buildings, "lots forfaitaires dialog");
		assertEquals(1, (int) fx(() -> buildings.getTabs().size()));
	}

	@Test
	void aNewModelFromAnRsetFileKeepsTheQuantitiesOfItsEnergyServices(@TempDir Path dir) throws Exception {
		Path rset = dir.resolve("maison.xml");
		// a wall with its area, so that the new model has measured elements
		Files.writeString(rset, "<projet><Version>2023.1.0.0</Version><Datas_Comp><batiment_collection><batiment><Index>1</Index>"
				+ "<enveloppe><parois_opaques type_paroi=\"1\"><name>Mur</name><nature>1</nature><surface_totale>94</surface_totale>"
				+ "</parois_opaques></enveloppe></batiment></batiment_collection></Datas_Comp><RSET><Sortie_Projet><Sortie_Batiment_C_Collection>"
				+ "<Sortie_Batiment_C><Index>1</Index><Name>Maison RSET</Name><O_Cep_bois_annuel>4000</O_Cep_bois_annuel>"
				+ "</Sortie_Batiment_C></Sortie_Batiment_C_Collection></Sortie_Projet></RSET></projet>");
		// as the import pane's button, from the FX thread
		fx(() -> {
			main.importRsetFile_step1_loadTemplate(rset.toFile());
			return null;
		});
		ServiceInstance wood = waitFor(() -> fx(() -> {
			for (ProjectTreeItem item : main.getProjectPaneController().getRootItem().getAllDescendantItems()) {
				if (item.getCoconModel() != demoModel && item.getValue() instanceof ServiceInstance) return (ServiceInstance) item.getValue();
			}
			return null;
		}), 60);
		assertNotNull(wood, "energy service of the imported building");
		assertEquals(4000f, wood.getMeasure('A').getOriginalValue());
	}

	private static <T> T fx(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
			done.countDown();
		});
		done.await(30, TimeUnit.SECONDS);
		if (error.get() != null) throw error.get();
		return result.get();
	}

	private static <T> T waitFor(Callable<T> callable, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			try {
				T value = callable.call();
				if (value != null) return value;
			} catch (IllegalStateException toolkitNotStartedYet) {
				// JavaFX not started yet
			}
			Thread.sleep(200);
		}
		return null;
	}
}
