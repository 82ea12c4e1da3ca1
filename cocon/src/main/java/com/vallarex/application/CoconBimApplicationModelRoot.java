/*
 * Keeps a JavaFX observable list of CoconModel objects in step with the application model nodes
 * held by the superclass. A CoconModel is created when a node is added, and it is unbound and
 * dropped when its node is removed or cleared. Before a file loads, willLoadFile records it by
 * file name, and createCoconModel later claims that entry through the node's MODEL_NAME user data,
 * so the listener callback has to come before the node is added. For nodes without an import file,
 * the model's property sets are scanned to rebuild RSET variant and imported-file XML documents as
 * node user data. For RSET imports, the IFC model is filled from the stored variant 1 document
 * instead.
 */
package com.vallarex.application;

import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.javax.media.j3d.Node;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.rset.Rset;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.XfcObject;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class CoconBimApplicationModelRoot extends ApplicationModelRoot implements LoadManagerListener {

	/**
	 * Holds the sources recorded by willLoadFile, keyed by bare file name; an entry is removed
	 * once a CoconModel claims it.
	 */
	private Map<String, File> sourcesByNameMap = new HashMap<>();	
	/**
	 * getOpenedCoconModels returns this same live list, so UI listeners see each add and remove
	 * made here.
	 */
	private ObservableList<CoconModel> observableApplicationCoconModels = FXCollections.observableArrayList();

	public ObservableList<CoconModel> getOpenedCoconModels() {
		return this.observableApplicationCoconModels;
	}


	@Override
	public void addNode(ApplicationModelNode node) {
		try {
			// If creation throws, the exception is printed and neither the model nor the node is
			// added; a null model also skips super.addNode.
			CoconModel cocon_model = createCoconModel(node);
			if (cocon_model != null) {
				this.observableApplicationCoconModels.add(cocon_model);
				super.addNode(node);
			}
		} catch (Exception e) {
			System.out.println("Exception CoconBimApplicationModelRoot - addNode " + e);
			e.printStackTrace();
		}
	}

	@Override
	public void addNodes(Collection<ApplicationModelNode> nodes) {
		// Models are created and listed before super.addNodes runs, and there is no catch here, so
		// an exception leaves the models for earlier nodes listed while super.addNodes is not
		// reached.
		for (ApplicationModelNode node: nodes) {
			CoconModel cocon_model = createCoconModel(node);
			this.observableApplicationCoconModels.add(cocon_model);							
		}
		super.addNodes(nodes);

	}

	@Override
	public void removeNode(ApplicationModelNode node) {
		super.removeNode(node);
		
		// The break right after removal ends the loop before the iterator advances again, which
		// avoids a ConcurrentModificationException.
		for(CoconModel coconModel:this.observableApplicationCoconModels) {
			if(node.equals(coconModel.getApplicationModelNode())) {
				coconModel.unbind();//libere les listener javaFX 
				this.observableApplicationCoconModels.remove(coconModel);
				break;
			}
		}

	}
	
	@Override
	public void clearNodes() {
		super.clearNodes();
		
		// Every model is unbound first so its JavaFX listeners are released before the list is
		// emptied.
		for(CoconModel coconModel:this.observableApplicationCoconModels) {
			coconModel.unbind();//libere les listener javaFX
		}
		this.observableApplicationCoconModels.clear();

	}

	@Override
	public void removeNodes(Collection<ApplicationModelNode> nodes) {
		super.removeNodes(nodes);

		for(ApplicationModelNode node:nodes) {
			// Uses the same remove-then-break pattern, so each node removes at most the first
			// model that matches it.
			for(CoconModel coconModel:this.observableApplicationCoconModels) {
				if(node.equals(coconModel.getApplicationModelNode())) {
					coconModel.unbind();
					this.observableApplicationCoconModels.remove(coconModel);
				    break;
				}
			}
		}
	}


	protected CoconModel createCoconModel(ApplicationModelNode node) {
		IfcModel ifcModel = (IfcModel) node.getStepModel();
		final IfcProject ifcProject = ifcModel.getIfcProject();

		String modelName = (String) node.getUserData("MODEL_NAME");
		File importFile = (File) node.getUserData("IMPORT_FILE_");
		String importMethod = (String) node.getUserData("IMPORT_METHOD");

		// A recorded file matching MODEL_NAME is taken and consumed from the map. An IMPORT_FILE_
		// value then overrides it with a sibling file of the same base name and an .ifc extension,
		// so /x/plan.xml becomes /x/plan.ifc. The map entry is consumed even when it is
		// overridden.
		File modelSource = null;
		if (modelName != null) {
			modelSource = this.sourcesByNameMap.get(modelName);
			if (modelSource != null) this.sourcesByNameMap.remove(modelName);
		}
		if ((importFile != null)) {
			String baseName = FilenameUtils.getBaseName(importFile.getName());
			modelSource = new File(importFile.getParentFile(), baseName + ".ifc");
			System.out.println("DEBUG modelSource:" + modelSource.getAbsolutePath());
		}

		CoconModel coconModel = new CoconModel(node, modelSource);

		// Without an import file, the node is rebuilt from its stored IFC property sets, which are
		// converted back to XML documents in its user data.
		if (importFile == null){	
			// rebuild lists of RSET docs for variants, and of filled xml templates 
			for (IfcPropertySetDefinition pqSet : XfcObject.getPropOrQuantSets(ifcProject)) {
				if (pqSet instanceof IfcPropertySet) {
					final String name = pqSet.getName().getDecodedValue();

					// For example, a set named VALLAREX_RSET_VARIANT_3 is stored as user data
					// RSET_DOC_VARIANT_3, while a non-numeric suffix is skipped.
					if (name.startsWith("VALLAREX_RSET_VARIANT_")) {
						String tmpStr_variantNumber = name.substring("VALLAREX_RSET_VARIANT_".length());
						// Leading zeros are dropped by parseInt, so "VALLAREX_RSET_VARIANT_02" is
						// stored as "RSET_DOC_VARIANT_2".
						if (StringUtils.isNumeric(tmpStr_variantNumber)) {
							int variantNumber = Integer.parseInt(tmpStr_variantNumber);
							Document rsetXmlDoc = Rset.propSet2XmlDoc(pqSet);
							if (rsetXmlDoc != null) {
								node.addUserData("RSET_DOC_VARIANT_" + variantNumber, rsetXmlDoc);
							}
						}
					}
					if (name.startsWith("IMPORT_FILE_DATA_")) {
						String fileNumberAsString = name.substring("IMPORT_FILE_DATA_".length());

						// For example, IMPORT_FILE_DATA_5 is stored back under the same key
						// IMPORT_FILE_DATA_5; a set whose conversion yields null is not stored.
						if ((fileNumberAsString != null) && StringUtils.isNumeric(fileNumberAsString)) {
							Integer fileIndex = Integer.parseInt(fileNumberAsString);
							Document rsetXmlDoc = Rset.propSet2XmlDoc(pqSet);
							if (rsetXmlDoc != null) {
								node.addUserData("IMPORT_FILE_DATA_" + fileIndex, rsetXmlDoc);
							}
						}
					}
				}
			}
		}else if ("RSET".equals(importMethod)) {
			Document rsetXmlDoc = (Document) node.getUserData("RSET_DOC_VARIANT_1");
			importRsetFile_step2_fillIfcModel(coconModel, rsetXmlDoc);
		}

		// init_step2 runs after the user data or IFC filling above, whichever branch ran.
		coconModel.init_step2();
		return coconModel;
	}

	private void importRsetFile_step2_fillIfcModel(CoconModel templateCoconModel, Document rsetDoc) {
		Rs2e.fillIfcModelFromRset(templateCoconModel, rsetDoc);
	}


	// LoadManagerListener
	@Override
	public void fileLoaded(Object loadedFile) {
	}

	/**
	 * Like fileLoaded, this ignores the event, so a failed load leaves its entry in
	 * sourcesByNameMap.
	 */
	@Override
	public void loadFailed(Object loadedFile, Throwable error) {
	}

	@Override
	public void willLoadFile(Object loadedFile) {
		if (loadedFile instanceof File) {
			File source = (File) loadedFile;
			// Only the name is the key, so a later file with the same name in another folder
			// replaces the earlier one.
			File previousSource = this.sourcesByNameMap.put(source.getName(), source);
			if (previousSource != null) {
				System.out.println("[INFO] storeLoadingFile existing value for " + source.getName() + " : " + previousSource.getPath());
			}
		}
	}

	// ===========================================================================
	public void debug_displayCadObjects(ApplicationModelNode node) {
		// Starts the recursive print from the CAD model's root branch group.
		CadObject cadObject = node.getCadObjectModel().getRootBranchGroup();
		System.out.println("debug_displayCadObjects =============== START");
		debug_LoopOnCadTree(cadObject, "");
		System.out.println("debug_displayCadObjects =============== END");
	}

	private void debug_LoopOnCadTree(CadObject cadObject, String indent) {

		// Prints the attached IFC object's class name and STEP line number, or "???" plus the Java
		// class when there is none.
		ClassInterface cadAbject = cadObject.getIfcObject();
		if (cadAbject != null) {
			System.out.println(indent + cadAbject.getClassName() + "/" + cadAbject.getStepLineNumber());
		}
		else {
			System.out.println(indent + "???" + cadObject.getClass().getName());

		}

		if (cadObject instanceof CadObjectJ3D) {
			CadObjectJ3D cadObject3D = (CadObjectJ3D) cadObject;
			System.out.println("======> DEBUG JEAN debug_LoopOnCadTree");
			cadObject3D.getAllChildren();
			// Only nodes under a CadObjectJ3D are visited, each one indent level deeper than its
			// parent.
			Set<Node> allNodes = cadObject3D.getAllNodes();

			for (Node node  : allNodes) {
				if (node instanceof CadObject) {
					debug_LoopOnCadTree((CadObject)node, indent + "  ");
				}
			}
			System.out.println("<======= FIN DEBUG JEAN debug_LoopOnCadTree");
		}

		if (cadAbject != null ) {
			// Besides printing, this hides every visited CAD object whose IFC object is an
			// IfcSpace, so running the debug pass changes visibility.
			if (cadAbject instanceof IfcSpace) {
				cadObject.setVisible(false);
			}
		}
	}
	
	
}
