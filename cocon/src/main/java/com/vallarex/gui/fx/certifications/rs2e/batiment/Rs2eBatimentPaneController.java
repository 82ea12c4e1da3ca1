/*
 * Drives a JavaFX pane that edits one building's RS2E certification data for one design variant,
 * spread over technical-data, quality-sign, verifier and certifier tabs. After the FXML loader
 * calls initialize, which sets label texts and registers every input control with a validator
 * under its tab's Rs2eTabController, init_setModelAndVariant must run before any other public
 * method. It fills the controls from the building's IFC property set for that variant and finds
 * the building's elements in the variant's RSET XML document. saveValuesIntoIfcModel writes the
 * controls back into that same set, fill_xml_data_compElt serialises them as XML, and the last two
 * methods work across all five tab controllers.
 */
package com.vallarex.gui.fx.certifications.rs2e.batiment;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.form.Rs2eTabController;
import com.vallarex.gui.fx.controls.CheckableComboBox;
import com.vallarex.gui.fx.controls.CheckableDatePicker;
import com.vallarex.gui.fx.controls.CheckableTextArea;
import com.vallarex.gui.fx.controls.CheckableTextField;
import com.vallarex.gui.fx.controls.ICheckableControl;
import com.vallarex.gui.fx.controls.validation.DoubleValidator;
import com.vallarex.gui.fx.controls.validation.EnumValidator;
import com.vallarex.gui.fx.controls.validation.LocalDateValidator;
import com.vallarex.gui.fx.controls.validation.StringValidator;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_certification;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_elements_prefabriques;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_generateur_ecs_liee_ch;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_generateur_principal_ch;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_generateur_principal_ecs;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_generateur_principal_fr;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_label;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_materiau_principal;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_materiau_remplissage_facade;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_fondation;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_plancher;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_structure_principale;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_toiture;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_ventilation_principale;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_vecteur_energie_principal_ecs;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_vecteur_energie_principal_fr;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_vecteur_energiee_principal_ch;
import com.vallarex.model.certifications.rs2e.rset.RsetDC;
import com.vallarex.model.certifications.rs2e.rset.RsetEP;
import com.vallarex.model.certifications.rs2e.rset.RsetSP;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.utils.XmlUtils;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * State is filled in two stages: the four per-tab controllers and validators exist once initialize
 * has run, while tabController, the model, the building and the variant letter exist only after
 * init_setModelAndVariant. Calling getCheckableControls or init_checkAllTabsValidity between the
 * two stages dereferences a null tabController and throws NullPointerException.
 */
public class Rs2eBatimentPaneController {

	/**
	 * Read from the "index" property of the variant property set and used as the key into the
	 * three RSET building maps. It stays null on a first call when the set is absent, and no RSET
	 * element is looked up then.
	 */
	Integer buildingIndex;

	/**
	 * Taken from the model's user data under a key built from the variant number. It is null when
	 * nothing is stored under that key, and then the three building elements below are left unset.
	 */
	private Document rsetXmlDoc;
	/**
	 * Like the next two fields, this is the entry for buildingIndex in a map built from the RSET
	 * root. It stays null when the document, the index or the map entry is missing.
	 */
	private Element rsetEPBatElt;
	private Element rsetDCBatElt;
	private Element rsetSPBatCElt;

	private CoconModel coconModel;
	private IfcBuilding ifcBuilding;
	/**
	 * Only the letter is kept. Each method that needs the variant number converts it again through
	 * coconModel, so the loading and saving paths resolve it the same way.
	 */
	private char variantLetter;
	private Tab tab;
	/**
	 * Wraps the host tab passed to init_setModelAndVariant. This class registers no control with
	 * it, yet it is still included in the validity check and in the control list next to the four
	 * per-tab controllers.
	 */
	private Rs2eTabController tabController;

	// General
	private Rs2eTabController donneesTechniquesTabController;
	@FXML
	Tab donneesTechniquesTab;
	/**
	 * Each label here gets its text from the resource bundle in initialize, so the FXML text is
	 * replaced at load time.
	 */
	@FXML
	Label commentaires_donnees_techniquesLabel;
	@FXML
	Label type_structure_principaleLabel;
	@FXML
	Label commentaires_structureLabel;
	@FXML
	Label elements_prefabriquesLabel;
	@FXML
	Label materiau_principalLabel;
	@FXML
	Label materiau_remplissage_facadeLabel;
	@FXML
	Label materiau_remplissage_facade_autreLabel;
	@FXML
	Label E_Rs2e_type_fondationLabel;
	@FXML
	Label E_Rs2e_type_plancherLabel;
	@FXML
	Label E_Rs2e_type_toitureLabel;
	@FXML
	Label E_Rs2e_type_ventilation_principaleLabel;
	@FXML
	Label E_Rs2e_vecteur_energie_principal_chLabel;
	@FXML
	Label E_Rs2e_vecteur_energie_principal_frLabel;
	@FXML
	Label E_Rs2e_vecteur_energie_principal_ecsLabel;
	@FXML
	Label E_Rs2e_generateur_principal_chLabel;
	@FXML
	Label E_Rs2e_generateur_principal_frLabel;
	@FXML
	Label E_Rs2e_generateur_principal_ecsLabel;
	@FXML
	Label E_Rs2e_generateur_ecs_liee_chLabel;
	@FXML
	Label pourcentage_surf_vitreeLabel;
	@FXML
	private CheckableTextField<String> commentaires_donnees_techniques_textField;
	@FXML
	private CheckableComboBox<E_Rs2e_type_structure_principale> type_structure_principale_ComboBox;
	@FXML
	private CheckableTextField<String> commentaires_structure_textField;
	@FXML
	private CheckableComboBox<E_Rs2e_elements_prefabriques> elements_prefabriques_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_materiau_principal> materiau_principal_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_materiau_remplissage_facade> materiau_remplissage_facade_ComboBox;
	@FXML
	private CheckableTextField<String> materiau_remplissage_facade_autre_textField;
	@FXML
	private CheckableComboBox<E_Rs2e_type_fondation> type_fondation_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_type_plancher> type_plancher_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_type_toiture> type_toiture_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_type_ventilation_principale> type_ventilation_principale_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_vecteur_energiee_principal_ch> vecteur_energie_principal_ch_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_vecteur_energie_principal_fr> vecteur_energie_principal_fr_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_vecteur_energie_principal_ecs> vecteur_energie_principal_ecs_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_generateur_principal_ch> generateur_principal_ch_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_generateur_principal_fr> generateur_principal_fr_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_generateur_principal_ecs> generateur_principal_ecs_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_generateur_ecs_liee_ch> generateur_ecs_liee_ch_ComboBox;

	@FXML
	private CheckableTextField<Double> pourcentage_surf_vitree_textField;

	/**
	 * Groups the quality-sign controls: two enum choices, each paired with a free-text
	 * alternative, plus one free-text field.
	 */
	private Rs2eTabController signeQualiteTabController;
	@FXML
	Tab signeQualiteTab;
	/**
	 * This label and signe_qualite_Label below are both set from the same resource key in
	 * initialize, so they always show the same text.
	 */
	@FXML
	Label signe_qualiteLabel;
	@FXML
	Label signe_qualite_Label;
	@FXML
	Label certificationLabel;
	@FXML
	Label certification_autreLabel;
	@FXML
	Label demarche_environementaleLabel;
	@FXML
	private CheckableComboBox<E_Rs2e_label> signe_qualite_label_ComboBox;
	@FXML
	private CheckableComboBox<E_Rs2e_certification> signe_qualite_certification_ComboBox;
	@FXML
	private CheckableTextField<String> signe_qualite_label_autre_textField;
	@FXML
	private CheckableTextField<String> signe_qualite_certification_autre_textField;
	@FXML
	private CheckableTextField<String> signe_qualite_demarche_environementale_TextField;

	/**
	 * Groups the verifier controls. Their XML block is written only when the verifier name is not
	 * empty.
	 */
	private Rs2eTabController verificateurTabController;
	@FXML
	private Tab verificateurTab;
	@FXML
	Label verificateur_nomLabel;
	@FXML
	Label verificateur_siretLabel;
	@FXML
	Label verificateur_adresseLabel;
	@FXML
	Label verificateur_code_postalLabel;
	@FXML
	Label verificateur_villeLabel;
	@FXML
	Label verificateur_paysLabel;
	@FXML
	Label verificateur_date_verificationLabel;
	@FXML
	private CheckableTextField<String> verificateur_nom_TextField;
	/**
	 * The SIRET value is read from and stored into the property set, but fill_xml_data_compElt
	 * does not write it.
	 */
	@FXML
	private CheckableTextField<String> verificateur_siret_TextField;
	@FXML
	private CheckableTextArea verificateur_adresse_TextArea;
	@FXML
	private CheckableTextField<String> verificateur_code_postal_TextField;
	@FXML
	private CheckableTextField<String> verificateur_ville_TextField;
	@FXML
	private CheckableTextField<String> verificateur_pays_TextField;
	@FXML
	private CheckableDatePicker date_verification_DatePicker;

	/**
	 * Groups the certifier controls: a name plus an address made of a line, a postal code and a
	 * city. The XML block is written only when a name is given.
	 */
	private Rs2eTabController certificateurTabController;
	@FXML
	private Tab certificateurTab;
	@FXML
	Label certificateur_nomLabel;
	@FXML
	Label certificateur_adresseLabel;
	@FXML
	Label certificateur_code_postalLabel;
	@FXML
	Label certificateur_villeLabel;
	@FXML
	private CheckableTextField<String> certificateur_nom_TextField;
	@FXML
	private CheckableTextArea certificateur_adresse_TextArea;
	@FXML
	private CheckableTextField<String> certificateur_code_postal_TextField;
	@FXML
	private CheckableTextField<String> certificateur_ville_TextField;

	@FXML
	private void initialize() {

		// General
		donneesTechniquesTab.setText(CoconResources.getString("Rs2e.main.tab.donnees_techniques.tabName")); //$NON-NLS-1$
		// Each text comes from CoconResources by key, so a missing key shows up only at runtime as
		// whatever getString returns for it.
		commentaires_donnees_techniquesLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.commentaires_donnees_techniques")); //$NON-NLS-1$
		type_structure_principaleLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.type_structure_principale")); //$NON-NLS-1$
		commentaires_structureLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.commentaires_structure")); //$NON-NLS-1$
		elements_prefabriquesLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.elements_prefabriques")); //$NON-NLS-1$
		materiau_principalLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.materiau_principal")); //$NON-NLS-1$
		materiau_remplissage_facadeLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.materiau_remplissage_facade")); //$NON-NLS-1$
		materiau_remplissage_facade_autreLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.materiau_remplissage_facade_autre")); //$NON-NLS-1$
		E_Rs2e_type_fondationLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_type_fondation")); //$NON-NLS-1$
		E_Rs2e_type_plancherLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_type_plancher")); //$NON-NLS-1$
		E_Rs2e_type_toitureLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_type_toiture")); //$NON-NLS-1$
		E_Rs2e_type_ventilation_principaleLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_type_ventilation_principale")); //$NON-NLS-1$
		E_Rs2e_vecteur_energie_principal_chLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_vecteur_energie_principal_ch")); //$NON-NLS-1$
		E_Rs2e_vecteur_energie_principal_frLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_vecteur_energie_principal_fr")); //$NON-NLS-1$
		E_Rs2e_vecteur_energie_principal_ecsLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_vecteur_energie_principal_ecs")); //$NON-NLS-1$
		E_Rs2e_generateur_principal_chLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_generateur_principal_ch")); //$NON-NLS-1$
		E_Rs2e_generateur_principal_frLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_generateur_principal_fr")); //$NON-NLS-1$
		E_Rs2e_generateur_principal_ecsLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_generateur_principal_ecs")); //$NON-NLS-1$
		E_Rs2e_generateur_ecs_liee_chLabel.setText(CoconResources.getString("Rs2e.E_Rs2e_generateur_ecs_liee_ch")); //$NON-NLS-1$
		pourcentage_surf_vitreeLabel.setText(CoconResources.getString("Rs2e.main.tab.donneesTechniques.pourcentage_surf_vitree")); //$NON-NLS-1$

		signeQualiteTab.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.tabName")); //$NON-NLS-1$
		signe_qualiteLabel.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.label")); //$NON-NLS-1$
		// Uses the same key as signe_qualiteLabel on the previous line.
		signe_qualite_Label.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.label")); //$NON-NLS-1$
		certificationLabel.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.certification")); //$NON-NLS-1$
		certification_autreLabel.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.certification_autre")); //$NON-NLS-1$
		demarche_environementaleLabel.setText(CoconResources.getString("Rs2e.main.tab.signe_qualite.demarche_environementale")); //$NON-NLS-1$

		verificateurTab.setText(CoconResources.getString("Rs2e.main.tab.verificateur.tabName")); //$NON-NLS-1$
		verificateur_nomLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.nom")); //$NON-NLS-1$
		verificateur_siretLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.siret")); //$NON-NLS-1$
		verificateur_adresseLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.adresse")); //$NON-NLS-1$
		verificateur_code_postalLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.code_postal")); //$NON-NLS-1$
		verificateur_villeLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.ville")); //$NON-NLS-1$
		verificateur_paysLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.pays")); //$NON-NLS-1$
		verificateur_date_verificationLabel.setText(CoconResources.getString("Rs2e.main.tab.verificateur.date_verification")); //$NON-NLS-1$

		certificateurTab.setText(CoconResources.getString("Rs2e.main.tab.certificateur.tabName")); //$NON-NLS-1$
		certificateur_nomLabel.setText(CoconResources.getString("Rs2e.main.tab.certificateur.nom")); //$NON-NLS-1$
		certificateur_adresseLabel.setText(CoconResources.getString("Rs2e.main.tab.certificateur.adresse")); //$NON-NLS-1$
		certificateur_code_postalLabel.setText(CoconResources.getString("Rs2e.main.tab.certificateur.code_postal")); //$NON-NLS-1$
		certificateur_villeLabel.setText(CoconResources.getString("Rs2e.main.tab.certificateur.ville")); //$NON-NLS-1$

		// Each tab controller wraps its own Tab and collects the controls passed to
		// bindAndRegister. Its list is what getCheckableControls and the validity check iterate
		// later.
		verificateurTabController = new Rs2eTabController(verificateurTab);
		verificateurTabController.bindAndRegister(verificateur_nom_TextField, new StringValidator("verificateur_nom", false)); //$NON-NLS-1$
		verificateurTabController.bindAndRegister(verificateur_siret_TextField, new StringValidator("verificateur_siret", false)); //$NON-NLS-1$
		verificateurTabController.bindAndRegister(verificateur_adresse_TextArea, new StringValidator("verificateur_adresse", false)); //$NON-NLS-1$
		verificateurTabController.bindAndRegister(verificateur_code_postal_TextField, new StringValidator("verificateur_code_postal", false)); //$NON-NLS-1$
		verificateurTabController.bindAndRegister(verificateur_ville_TextField, new StringValidator("verificateur_ville", false)); //$NON-NLS-1$
		verificateurTabController.bindAndRegister(verificateur_pays_TextField, new StringValidator("verificateur_pays", false)); //$NON-NLS-1$
		// The only date control. Its validator gets the name, the flag and two null arguments.
		verificateurTabController.bindAndRegister(date_verification_DatePicker, new LocalDateValidator("date_verification", false, null, null)); //$NON-NLS-1$

		signeQualiteTabController = new Rs2eTabController(signeQualiteTab);
		// The diamond lets the compiler infer each EnumValidator's type argument from the enum
		// class passed in, so it matches the combo box's element type.
		signeQualiteTabController.bindAndRegister(signe_qualite_label_ComboBox, new EnumValidator<>("label", false, E_Rs2e_label.class)); //$NON-NLS-1$
		signeQualiteTabController.bindAndRegister(signe_qualite_label_autre_textField, new StringValidator("label_autre", false)); //$NON-NLS-1$
		signeQualiteTabController.bindAndRegister(signe_qualite_certification_ComboBox, new EnumValidator<>("certification", false, E_Rs2e_certification.class)); //$NON-NLS-1$
		signeQualiteTabController.bindAndRegister(signe_qualite_certification_autre_textField, new StringValidator("certification_autre", false)); //$NON-NLS-1$
		signeQualiteTabController.bindAndRegister(signe_qualite_demarche_environementale_TextField, new StringValidator("demarche_environnementale", false)); //$NON-NLS-1$

		certificateurTabController = new Rs2eTabController(certificateurTab);
		certificateurTabController.bindAndRegister(certificateur_nom_TextField, new StringValidator("certificateur_nom", false)); //$NON-NLS-1$
		certificateurTabController.bindAndRegister(certificateur_adresse_TextArea, new StringValidator("certificateur_adresse", false)); //$NON-NLS-1$
		certificateurTabController.bindAndRegister(certificateur_code_postal_TextField, new StringValidator("certificateur_code_postal", false)); //$NON-NLS-1$
		certificateurTabController.bindAndRegister(certificateur_ville_TextField, new StringValidator("certificateur_ville", false)); //$NON-NLS-1$

		// This controller is created last, although init_checkAllTabsValidity and
		// getCheckableControls handle it first among the four.
		donneesTechniquesTabController = new Rs2eTabController(donneesTechniquesTab);
		donneesTechniquesTabController.bindAndRegister(commentaires_donnees_techniques_textField, new StringValidator("commentaires_donnees_techniques", true)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(type_structure_principale_ComboBox, new EnumValidator<>("type_structure_principale", true, E_Rs2e_type_structure_principale.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(commentaires_structure_textField, new StringValidator("commentaires_structure", true)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(elements_prefabriques_ComboBox, new EnumValidator<>("elements_prefabriques", true, E_Rs2e_elements_prefabriques.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(materiau_principal_ComboBox, new EnumValidator<>("materiau_principal", true, E_Rs2e_materiau_principal.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(materiau_remplissage_facade_ComboBox, new EnumValidator<>("", true, E_Rs2e_materiau_remplissage_facade.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(materiau_remplissage_facade_autre_textField, new StringValidator("materiau_remplissage_facade_autre", true)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(type_fondation_ComboBox, new EnumValidator<>("type_fondation", true, E_Rs2e_type_fondation.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(type_plancher_ComboBox, new EnumValidator<>("type_plancher", true, E_Rs2e_type_plancher.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(type_toiture_ComboBox, new EnumValidator<>("type_toiture", true, E_Rs2e_type_toiture.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(type_ventilation_principale_ComboBox, new EnumValidator<>("type_ventilation_principale", true, E_Rs2e_type_ventilation_principale.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(vecteur_energie_principal_ch_ComboBox, new EnumValidator<>("vecteur_energie_principal_ch", true, E_Rs2e_vecteur_energiee_principal_ch.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(vecteur_energie_principal_fr_ComboBox, new EnumValidator<>("vecteur_energie_principal_fr", true, E_Rs2e_vecteur_energie_principal_fr.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(vecteur_energie_principal_ecs_ComboBox, new EnumValidator<>("vecteur_energie_principal_ecs", true, E_Rs2e_vecteur_energie_principal_ecs.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(generateur_principal_ch_ComboBox, new EnumValidator<>("generateur_principal_ch", true, E_Rs2e_generateur_principal_ch.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(generateur_ecs_liee_ch_ComboBox, new EnumValidator<>("generateur_ecs_liee_ch", true, E_Rs2e_generateur_ecs_liee_ch.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(generateur_principal_fr_ComboBox, new EnumValidator<>("generateur_principal_fr", true, E_Rs2e_generateur_principal_fr.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(generateur_principal_ecs_ComboBox, new EnumValidator<>("generateur_principal_ecs", true, E_Rs2e_generateur_principal_ecs.class)); //$NON-NLS-1$
		donneesTechniquesTabController.bindAndRegister(pourcentage_surf_vitree_textField, new DoubleValidator("pourcentage_surf_vitree", false, 0.0, 100.0)); //$NON-NLS-1$

		// Collects, in the order verifier, quality sign, certifier, technical data, the controls
		// already registered above. The list is local to this method.
		List<ICheckableControl<?>> allInfoCheckableControls = new ArrayList<>();
		allInfoCheckableControls.addAll(verificateurTabController.getCheckableControls());
		allInfoCheckableControls.addAll(signeQualiteTabController.getCheckableControls());
		allInfoCheckableControls.addAll(certificateurTabController.getCheckableControls());
		allInfoCheckableControls.addAll(donneesTechniquesTabController.getCheckableControls());

	}

	/**
	 * Must run after initialize and before saveValuesIntoIfcModel, fill_xml_data_compElt,
	 * init_checkAllTabsValidity or getCheckableControls, since those read the fields set here. It
	 * only reads: when the property set does not exist, nothing is created and the controls keep
	 * their current contents.
	 */
	public void init_setModelAndVariant(CoconModel coconModel, char variantLetter, IfcBuilding ifcBuilding, Tab tab) throws XPathExpressionException {

		// These four assignments must come first, because saveValuesIntoIfcModel later rebuilds
		// the same property set from variantLetter, coconModel and ifcBuilding.
		this.variantLetter = variantLetter;
		this.coconModel = coconModel;
		this.ifcBuilding = ifcBuilding;
		this.tab = tab;

		// General 
		tabController = new Rs2eTabController(tab);

		// The letter maps to a number, and that number keys both the property set name and the
		// user-data key. For example, variant number 2 gives the set "VALLAREX_RS2E_VARIANT_2"
		// and the key "RSET_DOC_VARIANT_2". saveValuesIntoIfcModel builds the same set name, so
		// the two must stay in sync.
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
		String rsenvPsetName = "VALLAREX_RS2E_VARIANT_" + variantNumber; //$NON-NLS-1$
		// Plain lookup that returns null when the building has no such set. Unlike saving, it
		// never creates one.
		IfcPropertySetDefinition rsenvPset = XfcObject.getPropOrQuantSet((IfcObject) ifcBuilding, rsenvPsetName);

		// Without a set there is no index either, so the RSET lookup below is skipped as well.
		if (rsenvPset != null) {

			// buildingIndex
			buildingIndex = XfcPropOrQuantSet.getIntegerValueFromPropOrQuant(rsenvPset, "index"); //$NON-NLS-1$

			//////////////////////
			// Basic File Data (Donnees techniques)
			commentaires_donnees_techniques_textField.readPropOrQuant(rsenvPset);
			// The controls are read in the same group order that saveValuesIntoIfcModel stores
			// them: technical data, quality sign, verifier, certifier.
			type_structure_principale_ComboBox.readPropOrQuant(rsenvPset);
			commentaires_structure_textField.readPropOrQuant(rsenvPset);
			elements_prefabriques_ComboBox.readPropOrQuant(rsenvPset);
			materiau_principal_ComboBox.readPropOrQuant(rsenvPset);
			materiau_remplissage_facade_ComboBox.readPropOrQuant(rsenvPset);
			materiau_remplissage_facade_autre_textField.readPropOrQuant(rsenvPset);
			type_fondation_ComboBox.readPropOrQuant(rsenvPset);
			type_plancher_ComboBox.readPropOrQuant(rsenvPset);
			type_toiture_ComboBox.readPropOrQuant(rsenvPset);
			type_ventilation_principale_ComboBox.readPropOrQuant(rsenvPset);
			vecteur_energie_principal_ch_ComboBox.readPropOrQuant(rsenvPset);
			vecteur_energie_principal_fr_ComboBox.readPropOrQuant(rsenvPset);
			vecteur_energie_principal_ecs_ComboBox.readPropOrQuant(rsenvPset);
			generateur_principal_ch_ComboBox.readPropOrQuant(rsenvPset);
			generateur_principal_fr_ComboBox.readPropOrQuant(rsenvPset);
			generateur_principal_ecs_ComboBox.readPropOrQuant(rsenvPset);
			generateur_ecs_liee_ch_ComboBox.readPropOrQuant(rsenvPset);
			pourcentage_surf_vitree_textField.readPropOrQuant(rsenvPset);

			// signe qualite
			signe_qualite_label_ComboBox.readPropOrQuant(rsenvPset);
			// Each label or certification choice is read next to its free-text alternative,
			// mirroring how the two are stored.
			signe_qualite_certification_ComboBox.readPropOrQuant(rsenvPset);
			signe_qualite_label_autre_textField.readPropOrQuant(rsenvPset);
			signe_qualite_certification_autre_textField.readPropOrQuant(rsenvPset);
			signe_qualite_demarche_environementale_TextField.readPropOrQuant(rsenvPset);

			// verificateur
			verificateur_nom_TextField.readPropOrQuant(rsenvPset);
			// The verification date picker is not read here, so it is not restored from the
			// property set.
			verificateur_siret_TextField.readPropOrQuant(rsenvPset);
			verificateur_adresse_TextArea.readPropOrQuant(rsenvPset);
			verificateur_code_postal_TextField.readPropOrQuant(rsenvPset);
			verificateur_ville_TextField.readPropOrQuant(rsenvPset);
			verificateur_pays_TextField.readPropOrQuant(rsenvPset);

			// certificateur
			certificateur_nom_TextField.readPropOrQuant(rsenvPset);
			// The certifier group is the last one read from the property set.
			certificateur_adresse_TextArea.readPropOrQuant(rsenvPset);
			certificateur_code_postal_TextField.readPropOrQuant(rsenvPset);
			certificateur_ville_TextField.readPropOrQuant(rsenvPset);
		}

		// Read corresponding XML file-Document
		rsetXmlDoc = (Document) coconModel.getUserData("RSET_DOC_VARIANT_" + variantNumber); //$NON-NLS-1$
		if (rsetXmlDoc != null) {
			// Both the document and the index are needed, because every element below is found by
			// building index.
			if (buildingIndex != null) {
				Element rsetRootElt = rsetXmlDoc.getDocumentElement();
				// Each of the three maps is built from the same root and keyed by building index.
				// For example, with buildingIndex 1, each field below gets its map's entry for key
				// 1.
				Map<Integer, Element> epBatEltMap = RsetEP.Root_getEPBatimentCMap(rsetRootElt);
				Map<Integer, Element> dcBatEltMap = RsetDC.Root_getDCBatimentMap(rsetRootElt);
				Map<Integer, Element> spBatCEltMap = RsetSP.Root_getSPBatimentCMap(rsetRootElt);

				// Map.get returns null for an index absent from a map, so each of the three
				// element fields can be null on its own.
				rsetEPBatElt = epBatEltMap.get(buildingIndex);
				rsetDCBatElt = dcBatEltMap.get(buildingIndex);
				rsetSPBatCElt = spBatCEltMap.get(buildingIndex);

			}
		}

	}

	public void saveValuesIntoIfcModel(List<IDataXfcModelChange> dataXfcModelChanges) {
		// Recomputed from the stored letter rather than cached, so the set name matches the one
		// used when loading, as long as the model maps the letter the same way.
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

		// The IFC model is needed here and not when loading, because creating a set or property
		// needs the model that will own the new entities.
		IfcModel ifcModel = coconModel.getIfcModel();
		String rsenvPsetName = "VALLAREX_RS2E_VARIANT_" + variantNumber; //$NON-NLS-1$
		// Unlike loading, this creates the set when it is missing. dataXfcModelChanges is passed
		// on so that the creation, like each property write below, is recorded for the caller.
		IfcPropertySetDefinition rsenvPset = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, rsenvPsetName, true, dataXfcModelChanges);

		//////////////////////
		// Basic File Data	 (Donnees techniques)
		commentaires_donnees_techniques_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		type_structure_principale_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		commentaires_structure_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		elements_prefabriques_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		materiau_principal_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		materiau_remplissage_facade_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		materiau_remplissage_facade_autre_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		type_fondation_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		type_plancher_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		type_toiture_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		type_ventilation_principale_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		vecteur_energie_principal_ch_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		vecteur_energie_principal_fr_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		vecteur_energie_principal_ecs_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		generateur_principal_ch_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		generateur_principal_fr_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		generateur_principal_ecs_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		generateur_ecs_liee_ch_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		pourcentage_surf_vitree_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);

		// signe qualite
		signe_qualite_label_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		signe_qualite_certification_ComboBox.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		signe_qualite_label_autre_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		signe_qualite_certification_autre_textField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		signe_qualite_demarche_environementale_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);

		// verificateur
		verificateur_nom_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		verificateur_siret_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		verificateur_adresse_TextArea.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		verificateur_code_postal_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		verificateur_ville_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		verificateur_pays_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);

		// certificateur
		certificateur_nom_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		certificateur_adresse_TextArea.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		certificateur_code_postal_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
		certificateur_ville_TextField.storePropOrQuant(rsenvPset, ifcModel, dataXfcModelChanges);
	}

	/**
	 * Create CoC xml data under given XML elements
	 * 
	 * @param batimentElt
	 * @return null if OK, a warning message otherwise
	 */
	public ICoMsg fill_xml_data_compElt(Element batimentElt) {
		// The return value follows the documented contract: it becomes non-null only through the
		// warning check at the end of the method.
		ICoMsg msg = null; // null = OK

		// Warning text gathered during serialisation. It decides at the end whether a warning
		// message is returned.
		String erroMsg = ""; //$NON-NLS-1$
		String text = null;

		// Format de date...
		DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd"); //$NON-NLS-1$

		// This parent element is always appended, even when every technical field is empty.
		// Optional children are added below only when they have a value.
		Element donnees_techniquestElt = XmlUtils.appendElement(batimentElt, "donnees_techniques"); //$NON-NLS-1$
		text = commentaires_donnees_techniques_textField.getText();
		// Null and empty text are both skipped, so the optional element is simply left out rather
		// than written empty.
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(donnees_techniquestElt, "commentaires_donnees_techniques", text); //$NON-NLS-1$
		}

		// Unlike the other enum fields, this element is created before the value is checked. When
		// nothing is selected, an empty type_structure_principale element remains in the output.
		Element type_structure_principaleElt = XmlUtils.appendElement(donnees_techniquestElt, "type_structure_principale"); //$NON-NLS-1$
		E_Rs2e_type_structure_principale type_structure_principale = type_structure_principale_ComboBox.getValue();
		if (type_structure_principale != null) {
			// Concatenating with "" turns whatever the enum's getValue returns into its string
			// form for the element text.
			type_structure_principaleElt.setTextContent(type_structure_principale.getValue() + ""); //$NON-NLS-1$
		}

		text = commentaires_structure_textField.getText();
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(donnees_techniquestElt, "commentaires_structure", text); //$NON-NLS-1$
		}

		// From here on, each enum child is appended only when a value is selected, with the value
		// from the enum's getValue.
		E_Rs2e_elements_prefabriques elements_prefabriques = elements_prefabriques_ComboBox.getValue();
		if (elements_prefabriques != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "elements_prefabriques", elements_prefabriques.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_materiau_principal materiau_principal = materiau_principal_ComboBox.getValue();
		if (materiau_principal != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "materiau_principal", materiau_principal.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_materiau_remplissage_facade materiau_remplissage_facade = materiau_remplissage_facade_ComboBox.getValue();
		if (materiau_remplissage_facade != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "materiau_remplissage_facade", materiau_remplissage_facade.getValue() + ""); //$NON-NLS-1$
		}

		text = materiau_remplissage_facade_autre_textField.getText();
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(donnees_techniquestElt, "materiau_remplissage_facade_autre", text); //$NON-NLS-1$
		}

		E_Rs2e_type_fondation type_fondation = type_fondation_ComboBox.getValue();
		if (type_fondation != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "type_fondation", type_fondation.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_type_plancher type_plancher = type_plancher_ComboBox.getValue();
		if (type_plancher != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "type_plancher", type_plancher.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_type_toiture type_toiture = type_toiture_ComboBox.getValue();
		if (type_toiture != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "type_toiture", type_toiture.getValue() + ""); //$NON-NLS-1$
		}

		// The XML element order is the order of these blocks, not the form order: energy carriers
		// as heating, hot water, cooling; then generators; with ventilation last. Moving a block
		// changes the element sequence in the output.
		E_Rs2e_vecteur_energiee_principal_ch vecteur_energie_principal_ch = vecteur_energie_principal_ch_ComboBox.getValue();
		if (vecteur_energie_principal_ch != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "vecteur_energie_principal_ch", vecteur_energie_principal_ch.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_vecteur_energie_principal_ecs vecteur_energie_principal_ecs = vecteur_energie_principal_ecs_ComboBox.getValue();
		if (vecteur_energie_principal_ecs != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "vecteur_energie_principal_ecs", vecteur_energie_principal_ecs.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_vecteur_energie_principal_fr vecteur_energie_principal_fr = vecteur_energie_principal_fr_ComboBox.getValue();
		if (vecteur_energie_principal_fr != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "vecteur_energie_principal_fr", vecteur_energie_principal_fr.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_generateur_principal_ch generateur_principal_ch = generateur_principal_ch_ComboBox.getValue();
		if (generateur_principal_ch != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "generateur_principal_ch", generateur_principal_ch.getValue() + ""); //$NON-NLS-1$
		}

		// The generator elements come out as heating, hot water linked to heating, hot water,
		// cooling, which differs from the order the controls were registered in.
		E_Rs2e_generateur_ecs_liee_ch generateur_ecs_liee_ch = generateur_ecs_liee_ch_ComboBox.getValue();
		if (generateur_ecs_liee_ch != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "generateur_ecs_liee_ch", generateur_ecs_liee_ch.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_generateur_principal_ecs generateur_principal_ecs = generateur_principal_ecs_ComboBox.getValue();
		if (generateur_principal_ecs != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "generateur_principal_ecs", generateur_principal_ecs.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_generateur_principal_fr generateur_principal_fr = generateur_principal_fr_ComboBox.getValue();
		if (generateur_principal_fr != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "generateur_principal_fr", generateur_principal_fr.getValue() + ""); //$NON-NLS-1$
		}

		E_Rs2e_type_ventilation_principale type_ventilation_principale = type_ventilation_principale_ComboBox.getValue();
		if (type_ventilation_principale != null) {
			XmlUtils.appendElement(donnees_techniquestElt, "type_ventilation_principale", type_ventilation_principale.getValue() + ""); //$NON-NLS-1$
		}

		// Appended with no empty check, unlike the text fields above, so the element is present
		// even when the field is blank.
		XmlUtils.appendElement(donnees_techniquestElt, "pourcentage_surf_vitree", pourcentage_surf_vitree_textField.getText()); //$NON-NLS-1$

		//////////////////////
		// signe de qualite
		Element signe_qualitetElt = XmlUtils.appendElement(batimentElt, "signe_qualite"); //$NON-NLS-1$
		// getValue() is called twice: once for the null check and once for the text. The text is
		// the enum's toString, not the getValue code used for the technical data.
		if (signe_qualite_label_ComboBox.getValue() != null) {
			XmlUtils.appendElement(signe_qualitetElt, "label", signe_qualite_label_ComboBox.getValue().toString()); //$NON-NLS-1$
		}
		// The free-text alternatives follow the same rule as the technical comments: null or empty
		// text leaves the element out.
		text = signe_qualite_label_autre_textField.getText();
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(signe_qualitetElt, "label_autre", text); //$NON-NLS-1$
		}
		if (signe_qualite_certification_ComboBox.getValue() != null) {
			XmlUtils.appendElement(signe_qualitetElt, "certification", signe_qualite_certification_ComboBox.getValue().toString()); //$NON-NLS-1$
		}
		text = signe_qualite_certification_autre_textField.getText();
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(signe_qualitetElt, "certification_autre", text); //$NON-NLS-1$
		}
		// The text field is named demarche_environementale, but the element written is
		// demarche_environnementale, the same name its validator uses.
		text = signe_qualite_demarche_environementale_TextField.getText();
		if (text != null && text.length() > 0) {
			XmlUtils.appendElement(signe_qualitetElt, "demarche_environnementale", text); //$NON-NLS-1$
		}

		//////////////////////
		// verificateur (only written when a name is given)
		text = verificateur_nom_TextField.getText();
		// The whole verifier block depends on the name. With an empty name, any address or date
		// entered is also left out of the output.
		if (text != null && text.length() > 0) {

			Element verificateurtElt = XmlUtils.appendElement(batimentElt, "verificateur"); //$NON-NLS-1$
			XmlUtils.appendElement(verificateurtElt, "nom", text); //$NON-NLS-1$

			// adresse
			Element adressetElt = XmlUtils.appendElement(verificateurtElt, "adresse"); //$NON-NLS-1$
			// The address parts are appended as they are, with no empty check, once the name check
			// has passed.
			XmlUtils.appendElement(adressetElt, "ligne", verificateur_adresse_TextArea.getText()); //$NON-NLS-1$
			XmlUtils.appendElement(adressetElt, "code_postal", verificateur_code_postal_TextField.getText()); //$NON-NLS-1$
			XmlUtils.appendElement(adressetElt, "ville", verificateur_ville_TextField.getText()); //$NON-NLS-1$

			// The date is optional even inside the block. It is formatted only when a date has
			// been picked, so format is never called on null.
			if (date_verification_DatePicker.getValue() != null) {
				String dateToString = date_verification_DatePicker.getValue().format(dateFormatter);
				XmlUtils.appendElement(verificateurtElt, "date_verification", dateToString); //$NON-NLS-1$
			}
		}

		//////////////////////
		// certificateur (only written when a name is given)
		text = certificateur_nom_TextField.getText();
		// Same gating as the verifier: the certifier block, address included, is written only when
		// a name is given.
		if (text != null && text.length() > 0) {

			Element certificateurtElt = XmlUtils.appendElement(batimentElt, "certificateur"); //$NON-NLS-1$
			XmlUtils.appendElement(certificateurtElt, "nom", text); //$NON-NLS-1$

			Element adressetElt = XmlUtils.appendElement(certificateurtElt, "adresse"); //$NON-NLS-1$
			// Like the verifier address, these three parts are appended without checking for empty
			// text.
			XmlUtils.appendElement(adressetElt, "ligne", certificateur_adresse_TextArea.getText()); //$NON-NLS-1$
			XmlUtils.appendElement(adressetElt, "code_postal", certificateur_code_postal_TextField.getText()); //$NON-NLS-1$
			XmlUtils.appendElement(adressetElt, "ville", certificateur_ville_TextField.getText()); //$NON-NLS-1$
		}

		// A WARNING-level CoMsg wraps the gathered text. With empty text, msg keeps its null
		// value, which means success.
		if (erroMsg.length() > 0) {
			msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, erroMsg);
		}

		return msg;
	}

	/**
	 * Needs init_setModelAndVariant to have run, since tabController is created there. Each tab
	 * controller checks its own registered controls, starting with the host tab's controller.
	 */
	public void init_checkAllTabsValidity() {
		tabController.checkAllControlsValidity();
		donneesTechniquesTabController.checkAllControlsValidity();
		signeQualiteTabController.checkAllControlsValidity();
		verificateurTabController.checkAllControlsValidity();
		certificateurTabController.checkAllControlsValidity();
	}

	/**
	 * Get all the checkable Controls of this pane.
	 * */
	public List<ICheckableControl<?>> getCheckableControls() {
		// A new list is built on each call, so callers may modify it without changing any tab
		// controller's own list. The controls are added in the order host tab, technical data,
		// quality sign, verifier, certifier.
		List<ICheckableControl<?>> checkableControls = new ArrayList<ICheckableControl<?>>();

		checkableControls.addAll(tabController.getCheckableControls());
		checkableControls.addAll(donneesTechniquesTabController.getCheckableControls());
		checkableControls.addAll(signeQualiteTabController.getCheckableControls());
		checkableControls.addAll(verificateurTabController.getCheckableControls());
		checkableControls.addAll(certificateurTabController.getCheckableControls());

		return checkableControls;
	}

}
