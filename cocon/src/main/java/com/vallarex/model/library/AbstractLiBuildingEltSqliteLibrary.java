/*
 * Loads a SQLite library of building element families and types, with their components and
 * translated labels, into in-memory maps, and writes changes back as batches of SQL statements. At
 * startup, translated labels are read first, then families, then types. Each family or type copies
 * its translations when it is created, and each type row looks up its family by id and then loads
 * its own components with a second query. Every save or delete builds a list of DELETE/INSERT
 * statements that LiSqliteUtils.executeUpdateList runs together. The in-memory maps, which the
 * add/removeObjectFromInternalMaps overrides keep in step with the base class maps, are updated
 * only when that call returns no message.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoField;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;

import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the library id and the read-only and create-if-absent flags. This class owns
 * the indexes of families by parent and of types by family.
 */
public abstract class AbstractLiBuildingEltSqliteLibrary extends AbstractLiSqliteLibrary implements ILiBuildingEltTypeLibrary {

	// ******************************************************************************************
	// Attributs
	// ******************************************************************************************

	protected Map<CoUniqueId, List<ILiBuildingEltFamily>> buildingEltFamilyByParentMap = new HashMap<>();
	/**
	 * Each type appears in at most one family list. addObjectToInternalMaps moves a type between
	 * lists when its family changes.
	 */
	protected Map<CoUniqueId, List<ILiBuildingEltType>> buildingEltTypeByFamilyMap = new LinkedHashMap<>(); // on veut garder l'ordre d'insertion des familles
	/**
	 * Maps country code to a map of unique id string to label. Only initLoadTranslatedLabels fills
	 * it, and the family and type loaders read it once at creation time.
	 */
	protected Map<String, Map<String, String>> translatedLabels = new HashMap<String, Map<String, String>>();

	// ******************************************************************************************
	// Constructeurs
	// ******************************************************************************************

	protected AbstractLiBuildingEltSqliteLibrary(String libraryId, boolean readOnly, boolean createIfAbsent) {
		super(libraryId, readOnly, createIfAbsent);
	}

	// ******************************************************************************************
	// Initialisation
	// ******************************************************************************************

	/* (non-Javadoc)
	 * @see com.vallarex.model.library.AbstractLiLibrary#initLoadExistingObjects()
	 */
	@Override
	protected ICoMsg initLoadExistingObjects() {

		// Each step runs only if the previous one returned null, so the first non-null message
		// stops the chain and is the one returned.
		ICoMsg msgResult = null;

		// Load translated labels to be up to date on them before loading data ...
		msgResult = initLoadTranslatedLabels();

		if (msgResult == null) {
			msgResult = initLoadBuildingEltFamily();
		}
		if (msgResult == null) {
			msgResult = initLoadBuildingEltTypes();
		}

		return msgResult;
	}

	/**
	 * Reads every TranslatedLabel row and groups it by country code. A later row with the same
	 * country code and id overwrites the earlier label. Returns null on success, or an ERROR
	 * message that aborts the initial load.
	 */
	protected ICoMsg initLoadTranslatedLabels() {
		// Table TranslatedLabel
		String selectStatement = "SELECT * FROM \"TranslatedLabel\"";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if (executeResult.msg != null) {
			return executeResult.msg;
		}

		ResultSet resultSet = executeResult.resultSet;
		int i = 0;

		try {
			while (resultSet.next()) {
				String uniqueIdAsString = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.UNIQUE_ID);
				String countryCode = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.COUNTRY_CODE);
				String translatedLabel = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.TRANSLATED_LABEL);

				// The counter is bumped before the put. On a failure in the put, the message
				// therefore shows the 1-based number of the failing row.
				i++;

				// Creates the inner map for a country code the first time that code is seen.
				// Example: rows (A, "fr", x) and (A, "en", y) give {"fr": {A: x}, "en": {A: y}}.
				Map<String, String> translatedLabelsByCode = translatedLabels.get(countryCode);
				if (translatedLabelsByCode == null) {
					translatedLabelsByCode = new HashMap<>();
					translatedLabels.put(countryCode, translatedLabelsByCode);
				}
				translatedLabelsByCode.put(uniqueIdAsString, translatedLabel);

			}
		} catch (Exception e) {
			// Any exception stops reading and turns into an ERROR message that carries the row
			// counter.
			String m = "Une erreur a été générée lors du traitement de la ligne "
					+ i + " du ResultSet des TranslatedLabel : " + e.getMessage();
			System.out.println(m);
			e.printStackTrace();

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		return null;
	}

	/**
	 * The table name is the simple class name, so the table must be named "LiBuildingEltFamily".
	 * Each row becomes a family, gets its translations, and is indexed under its parent id. Any
	 * exception aborts the whole family load.
	 */
	protected ICoMsg initLoadBuildingEltFamily() {
		String tableName = LiBuildingEltFamily.class.getSimpleName();

		String selectStatement = "SELECT * FROM \"" + tableName + "\"";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if (executeResult.msg != null) {
			return executeResult.msg;
		}

		ResultSet resultSet = executeResult.resultSet;
		int i = 0;

		try {
			while (resultSet.next()) {
				CoUniqueId uniqueId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.UNIQUE_ID);
				String label = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.LABEL);
				CoUniqueId parentFamilyUniqueId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.PARENT_FAMILY_UNIQUE_ID);
				// Enum.valueOf throws on a null or unknown IFC_CLASS text. The catch below then
				// ends the load and reports the row index.
				EGroupingClassName className = EGroupingClassName.valueOf(LiSqliteUtils.getStringFromResultSet(resultSet, CoField.IFC_CLASS));
				Float rsi = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.RSI);
				Float rse = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.RSE);

				// TODO enlever la valeur en dur
				String author = "data.admin@library.example";
				// Families do not take author and dates from the row. Every loaded family gets the
				// fixed author above and CoConstants.DATE_2000_01_01 for both dates.
				LocalDateTime creationDate = CoConstants.DATE_2000_01_01;
				LocalDateTime modificationDate = CoConstants.DATE_2000_01_01;

				LiBuildingEltFamily buildingEltFamily = new LiBuildingEltFamily(uniqueId, label, getLibraryId(), className, parentFamilyUniqueId, rsi, rse, author, creationDate, modificationDate);

				// TranslatedLabel
				for (Map.Entry<String, Map<String, String>> entry : translatedLabels.entrySet()) {
					String countryCode = entry.getKey();
					Map<String, String> translatedLabelsByCode = entry.getValue();
					String translatedLabel = translatedLabelsByCode.get(uniqueId.getIdValue());
					if (translatedLabel != null) {
						buildingEltFamily.setLabel(translatedLabel, countryCode);
					}
				}

				// Indexing is by parent id rather than by parent object, so a child row may come
				// before its parent row in the table.
				addObjectToInternalMaps(buildingEltFamily);

				// Incremented only after a row is fully processed, so in the error message i is
				// the zero-based index of the failing row.
				i++;
			}
		} catch (Exception e) {
			String m = "Une erreur a été générée lors du traitement de la ligne "
					+ i + " du ResultSet des familles d'éléments constructifs : " + e.getMessage();
			System.out.println(m);
			e.printStackTrace();

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		return null;
	}

	protected ICoMsg initLoadBuildingEltTypes() {
		// Wraps the type load so that a non-null summary is also kept in the inherited initMsgBag,
		// as well as being returned.
		ICoMsg processMsg = null;

		processMsg = processInitLoadBuildingEltTypes();

		if (processMsg != null) {
			initMsgBag.addMsg(processMsg);
		}

		return processMsg;
	}

	/**
	 * Builds one type per LiBuildingEltType row. Problems limited to one row, such as a missing
	 * family or faulty components, are attached to that element with addMsg and do not stop the
	 * loop. Only an exception aborts the load. Elements that have problems are still indexed. When
	 * any of them collected warnings or errors, the method returns a single ERROR summary.
	 */
	protected ICoMsg processInitLoadBuildingEltTypes() {
		// Table BuildingEltType
		int nbEltWithMsgs = 0;

		String tableName = LiBuildingEltType.class.getSimpleName();
		String selectStatement = "SELECT * FROM \"" + tableName + "\"";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if (executeResult.msg != null) {
			return executeResult.msg;
		}

		ResultSet resultSet = executeResult.resultSet;
		int i = 0;

		try {
			while (resultSet.next()) {
				ICoMsg setMsg = null;
				// Counts the messages added to this element on this row; it is reset for every
				// row.
				int nbMsg = 0;

				CoUniqueId uniqueId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.UNIQUE_ID);
				String label = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.LABEL);
				String componentOrdering = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.COMPONENT_ORDERING);
				// An unknown or null SHAPE text makes valueOf throw, which aborts the whole type
				// load through the catch below.
				ELiBuildingEltShape shape = ELiBuildingEltShape.valueOf(LiSqliteUtils.getStringFromResultSet(resultSet, CoField.SHAPE));
				Float d1 = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.D1);
				Float d2 = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.D2);
				String author = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.AUTHOR);
				LocalDateTime creationDate = LiSqliteUtils.getLocalDateTimeFromResultSet(resultSet, CoField.CREATION_DATE);
				LocalDateTime modificationDate = LiSqliteUtils.getLocalDateTimeFromResultSet(resultSet, CoField.MODIFICATION_DATE);
				String comment = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.COMMENT);
				Float rse = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.RSE);
				Float rsi = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.RSI);

				// Création du type d'élément
				ILiBuildingEltType elt = initCreateBuildingEltType(uniqueId, label, author, creationDate, modificationDate, comment, shape, d1, d2, rse, rsi);

				// TranslatedLabel
				for (Map.Entry<String, Map<String, String>> entry : translatedLabels.entrySet()) {
					String countryCode = entry.getKey();
					Map<String, String> translatedLabelsByCode = entry.getValue();
					String translatedLabel = translatedLabelsByCode.get(uniqueId.getIdValue());
					if (translatedLabel != null) {
						elt.setLabel(translatedLabel, countryCode);
					}
				}

				// Suite des données BuildingEltType ...
				elt.setComponentOrdering(ELiComponentOrdering.valueOf(componentOrdering));

				// Famille du type d'élément
				String familyUniqueIdString = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.FAMILY_UNIQUE_ID);
				// A null column gives a null id.
				CoUniqueId familyUniqueId = (familyUniqueIdString != null ? new CoUniqueId(familyUniqueIdString) : null);
				// If the id belongs to an object that is not a family, the cast throws
				// ClassCastException and the load ends.
				ILiBuildingEltFamily family = (ILiBuildingEltFamily) Cocon.singleton().getIdentifiedObject(familyUniqueId);
				// The element gets an ERROR message and no family here. addObjectToInternalMaps
				// then tries to attach it to the fixed root family.
				if (family == null) {
					String m = "La famille d'identifiant '" + familyUniqueIdString + "' n'a pas été trouvée";
					System.out.println(m);

					elt.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
					nbMsg++;
				} else {
					elt.setBuildingEltFamily(family);
				}

				// Components
				ICoMsg compMsg = initLoadComponentsForBuildingEltType(elt);
				if (compMsg != null) {
					elt.addMsg(compMsg);
					System.out.println(">> compMsg=" + compMsg.getText());
					nbMsg++;
				}

				addObjectToInternalMaps(elt);

				// An element counts toward the summary only if this row added a message and the
				// element also reports warnings or errors.
				if (nbMsg > 0 && elt.hasWarningOrErrors()) {
					nbEltWithMsgs++;
				}

				i++;
			}
		} catch (Exception e) {
			String m = "Une erreur a été générée lors du traitement de la ligne "
					+ i + " du ResultSet de la table " + tableName + " : " + e.getMessage();
			System.out.println(m);
			e.printStackTrace();

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		// Example: if 3 elements collected problems, the returned ERROR text starts with "3
		// éléments de la table LiBuildingEltType".
		if (nbEltWithMsgs > 0) {
			String m = nbEltWithMsgs + " éléments de la table " + tableName + " ont des messages d'erreur ou d'avertissement";
			System.out.println(m);

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		return null;
	}

	/**
	 * Loads the components whose parentUniqueId is the element id and adds them to the element or
	 * to one of its components. A problem on a component is attached to the element and counted.
	 * The count becomes an ERROR summary that the caller attaches to the element again.
	 */
	private ICoMsg initLoadComponentsForBuildingEltType(ILiBuildingEltType elt) {
		int nbMsg = 0;

		// Table Component
		String tableName = LiComponent.class.getSimpleName();
		// Rows come in ascending position so that an integrated row finds its parent component
		// already added when getComponentAt runs.
		String selectStatement = "SELECT * FROM \"" + tableName + "\"" + " WHERE parentUniqueId"
				+ " = \'" + elt.getUniqueId() + "\' ORDER BY position ASC";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if (executeResult.msg != null) {
			return executeResult.msg;
		}
		ResultSet resultSet = executeResult.resultSet;

		int i = 0;
		try {
			while (resultSet.next()) {
				ICoMsg msg = null;
				// Position "parent-enfant" pour un composant intégré, sinon simple position
				String positionString = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.POSITION);
				// Only the first "-" splits the text. Example: "3-1" gives parentPosition 3 and
				// position 1, while "4" gives position 4 and parentPosition -1. Non-numeric text,
				// such as "3-1-2" after the split, throws NumberFormatException and ends this
				// element's component load.
				boolean isIntegrated = positionString.contains("-");
				int position = -1;
				int parentPosition = -1;

				if (isIntegrated) {
					position = Integer.parseInt(positionString.substring(positionString.indexOf("-") + 1));
					parentPosition = Integer.parseInt(positionString.substring(0, positionString.indexOf("-")));
				} else {
					position = Integer.parseInt(positionString);
				}

				String unit = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.UNIT);
				String quantity = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.QUANTITY);
				Float d1 = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.D1);
				Float d2 = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.D2);
				Integer dvc = LiSqliteUtils.getIntegerFromResultSet(resultSet, CoField.DVC);
				float deltaU = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.DELTA_U);
				Integer builtYear = LiSqliteUtils.getIntegerFromResultSet(resultSet, CoField.BUILT_YEAR);
				boolean layer = LiSqliteUtils.getBooleanFromResultSet(resultSet, CoField.LAYER);
				String rs2eWorkpackage = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.LOT_RS2E);
				Float materialsPrice = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.MATERIALS_PRICE);
				Float workPrice = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.WORK_PRICE);
				Float sellPrice = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.SELL_PRICE);
				String comment = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.COMMENT);
				String phasesWeight = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.PHASES_WEIGHT);
				Float a4CDist = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.A4C_DIST);
				Float c2CRecyDist = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.C2C_RECY_DIST);
				Float c2CRecoDist = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.C2C_RECO_DIST);
				Float c2CElimDist = LiSqliteUtils.getFloatFromResultSet(resultSet, CoField.C2C_ELIM_DIST);

				CoUniqueId matEqtSrvUniqueId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.MATERIAL_UNIQUE_ID);
				// The component is still built when the material, equipment or service id resolves
				// to nothing. Only a console line records it at this point.
				ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) Cocon.singleton().getIdentifiedObject(matEqtSrvUniqueId);
				if (matEqtSrv == null) {
					System.out.println(
							"ILiBuildingEltType: " + elt.getLabel() + " fantôme:" + matEqtSrvUniqueId);
				}

				// New Component
				ILiComponent newComponent = new LiComponent(elt, matEqtSrv);
				newComponent.setUnit(unit);
				newComponent.setQuantity(quantity);
				newComponent.setCorrectedLifeDuration(dvc);
				newComponent.setDeltaU(deltaU);
				newComponent.setLayer(layer);
				newComponent.setD1(d1);
				newComponent.setD2(d2);
				newComponent.setBuiltYear(builtYear);
				newComponent.setWorkpackageCode(rs2eWorkpackage);
				newComponent.setFurnPrice(materialsPrice);
				newComponent.setWorkPrice(workPrice);
				newComponent.setSellPrice(sellPrice);
				newComponent.setComment(comment);
				newComponent.setPhasesWeightChain(phasesWeight);
				newComponent.setCorrectedA4Dist(a4CDist);
				newComponent.setCorrectedC2RecyDist(c2CRecyDist);
				newComponent.setCorrectedC2RecoDist(c2CRecoDist);
				newComponent.setCorrectedC2ElimDist(c2CElimDist);

				// Handle ghost Material
				if (matEqtSrv == null) {
					String id;
					if (matEqtSrvUniqueId == null) {
						id = "?";
					} else {
						id = matEqtSrvUniqueId.toString();
					}
					newComponent.setComment(CoconResources.getString("AbstractLiBuildingEltSqliteLibrary.ghostMatEqtSrvMessage.text") + id);
				}

				// An integrated component goes inside the top-level component at parentPosition.
				// Otherwise it is added to the element itself at position. A non-null returned
				// message means the add reported a problem.
				if (isIntegrated) {
					// Get parent Component
					ILiComponent parentComponent = elt.getComponentAt(parentPosition);
					msg = parentComponent.addComponent(newComponent, position);
				} else {
					msg = elt.addComponent(newComponent, position);
				}

				if (msg != null) {
					elt.addMsg(msg);
					nbMsg++;
				}

				i++;
			}
		} catch (Exception e) {
			// An exception ends only this element's components. The caller attaches the returned
			// message to the element and moves on to the next type.
			String m = "Une erreur a été générée lors du traitement de la ligne "
					+ i + " du ResultSet de la table Component pour l'elt uniqueId=" + elt.getUniqueId()
					+ " label:" + elt.getLabel() + " : " + e.getMessage();
			System.out.println(m);
			e.printStackTrace();

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		// Example: two components whose add returned a message lead to "2 composants de l'elt
		// uniqueId=...".
		if (nbMsg > 0) {
			String m = nbMsg + " composants de l'elt uniqueId=" + elt.getUniqueId() + " ont des messages d'erreur ou d'avertissement";
			System.out.println(m);

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		return null;
	}

	/**
	 * Chargement des illustrations d'un élément de constuction
	 */
	public ICoMsg loadIllustrationsForBuildingEltType(ILiBuildingEltType elt) {
		return initLoadIllustrationsForBuildingEltType(elt);
	}

	private ICoMsg initLoadIllustrationsForBuildingEltType(ILiBuildingEltType elt) {
		// Table Illustration
		String tableName = Illustration.class.getSimpleName();
		// Rows are matched by parentUniqueId and ordered by label, so the element's list follows
		// label order.
		String selectStatement = "SELECT * FROM \"" + tableName + "\"" + " WHERE parentUniqueId"
				+ " = \'" + elt.getUniqueId() + "\' ORDER BY label ASC";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if (executeResult.msg != null) {
			return executeResult.msg;
		}
		ResultSet resultSet = executeResult.resultSet;

		try {
			while (resultSet.next()) {
				CoUniqueId illustrationId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.UNIQUE_ID);
				CoUniqueId parentId = LiSqliteUtils.getUniqueIdFromResultSet(resultSet, CoField.PARENT_UNIQUE_ID);
				String label = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.LABEL);
				String comment = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.COMMENT);
				// The image is read as raw bytes from the "binaryData" column and handed to
				// Illustration unchanged.
				byte[] bytes = resultSet.getBytes("binaryData");

				Illustration illustration = new Illustration(illustrationId, parentId, bytes, label, comment);
				elt.getIllustrations().add(illustration);
			}
		} catch (Exception e) {
			// Unlike the other loaders, this message has no row counter. One failing row ends the
			// illustration load for the element.
			String m = "An error occured while processing resultSet from Illustration table for elt uniqueId=" + elt.getUniqueId()
					+ " label:" + elt.getLabel() + " : " + e.getMessage();
			System.out.println(m);
			e.printStackTrace();

			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		return null;
	}

	private ILiBuildingEltType initCreateBuildingEltType(CoUniqueId uniqueId, String label, String author, LocalDateTime creationDate, LocalDateTime modificationDate, String comment, ELiBuildingEltShape shape, float d1, float d2, float rse, float rsi) {
		// The element belongs to this library through getLibraryId().
		LiBuildingEltType buildingEltType = new LiBuildingEltType(uniqueId, label, getLibraryId(), author, creationDate, modificationDate, comment);

		buildingEltType.setShape(shape);

		buildingEltType.setD1(d1);
		buildingEltType.setD2(d2);

		buildingEltType.setRse(rse);
		buildingEltType.setRsi(rsi);

		return buildingEltType;
	}

	// ******************************************************************************************
	// Méthodes de persistance
	// ******************************************************************************************

	@Override
	protected boolean isObjectClassSupported(ILiIdentifiedObject identifiedObject) {
		// Accepts any implementation of the two interfaces. doDelete and doSave still need the
		// concrete Li classes in some branches and return an error message for other
		// implementations.
		if (identifiedObject instanceof ILiBuildingEltFamily) {
			return true;

		} else if (identifiedObject instanceof ILiBuildingEltType) {
			return true;
		}

		return false;
	}

	@Override
	protected ICoMsg doDelete(ILiIdentifiedObject identifiedObject) {
		// Dispatches on the concrete class. An object that is neither class gets a save error
		// message instead of an exception.
		if (identifiedObject instanceof LiBuildingEltFamily) {
			LiBuildingEltFamily family = (LiBuildingEltFamily) identifiedObject;

			return doDeleteBuildingEltFamily(family);

		} else if (identifiedObject instanceof LiBuildingEltType) {
			LiBuildingEltType buildingEltType = (LiBuildingEltType) identifiedObject;

			return doDeleteBuildingEltType(buildingEltType);
		}

		return createSaveErrorMsg(identifiedObject,
				" classe d'objet non traitée : " + identifiedObject.getClass().getSimpleName());
	}

	/**
	 * Deletes only the family row and its translated labels, in one executed list. Child families
	 * and types of this family are not touched here. The family leaves the in-memory maps only
	 * when execution returns no message.
	 */
	protected ICoMsg doDeleteBuildingEltFamily(LiBuildingEltFamily family) {
		String tableName = LiBuildingEltFamily.class.getSimpleName();
		List<LiSqlStatementData> statementDataList = new ArrayList<>();

		//1. Delete family
		String delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + family.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		//2. Delete TranslatedLabels
		tableName = "TranslatedLabel";
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + family.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		// Execution
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeUpdateList(statementDataList, connection);
		if (executeResult.msg == null) {
			removeObjectFromInternalMaps(family);
		}

		return executeResult.msg;
	}

	/**
	 * Removes the element row and its labels by uniqueId, and its components and illustrations by
	 * parentUniqueId, all in one executed list. The cache is cleared only on success.
	 */
	protected ICoMsg doDeleteBuildingEltType(LiBuildingEltType buildingEltType) {
		String tableName = LiBuildingEltType.class.getSimpleName();
		List<LiSqlStatementData> statementDataList = new ArrayList<>();

		//1 . Delete element
		String delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		//2. Delete TranslatedLabels
		tableName = "TranslatedLabel";
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		//3. Delete Components
		tableName = LiComponent.class.getSimpleName();
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE parentUniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		//4. Delete Illustrations
		tableName = Illustration.class.getSimpleName();
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE parentUniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		// Suppression Ok > suppression en cache
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeUpdateList(statementDataList, connection);
		if (executeResult.msg == null) {
			removeObjectFromInternalMaps(buildingEltType);
		}

		return executeResult.msg;
	}

	@Override
	protected ICoMsg doSave(ILiIdentifiedObject identifiedObject, boolean isNew) {

		// Family saves pass isNew on. Type saves ignore it and always delete, then insert.
		if (identifiedObject instanceof ILiBuildingEltFamily) {
			return doSaveBuildingEltFamily((ILiBuildingEltFamily) identifiedObject, isNew);

		} else if (identifiedObject instanceof ILiBuildingEltType) {
			ILiBuildingEltType buildingEltType = (ILiBuildingEltType) identifiedObject;
			// A type without a family is rejected before any SQL is built.
			if (buildingEltType.getBuildingEltFamily() == null) {
				return createSaveErrorMsg(buildingEltType,
						" la famille de types d'éléments constructifs n'a pas été renseignée");
			}
			if (buildingEltType instanceof LiBuildingEltType) {
				return doSaveBuildingEltType((LiBuildingEltType) buildingEltType);
			}
		}

		return createSaveErrorMsg(identifiedObject,
				" classe d'objet non traitée : " + identifiedObject.getClass().getSimpleName());
	}

	/**
	 * Rewrites everything stored for the element in one statement list, in this order: main row,
	 * components, translated labels, illustrations, then the author's last modification date. Each
	 * part first deletes the existing rows for the element id and then inserts the current state,
	 * so items removed in memory disappear from the database.
	 */
	protected ICoMsg doSaveBuildingEltType(LiBuildingEltType buildingEltType) {
		ILiBuildingEltFamily family = buildingEltType.getBuildingEltFamily();
		// Taken once, so the element row and the AuthorLastModificationDate row carry the same
		// timestamp. The element's own modification date is not used.
		LocalDateTime modificationDate = LocalDateTime.now();
		String author = buildingEltType.getAuthor();

		// 1 . Element BuildingEltType
		String tableName = LiBuildingEltType.class.getSimpleName();
		List<LiSqlStatementData> statementDataList = new ArrayList<>();

		String delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		// Values are positional, with no column list, so their order here must match the column
		// order of the LiBuildingEltType table.
		String insertStatement = "INSERT INTO \"" + tableName + "\" VALUES ("
				+ LiSqliteUtils.formatSqlString(buildingEltType.getUniqueId().toString(), true)
				+ LiSqliteUtils.formatSqlString(buildingEltType.getLabel().replace("'", "''"), true)
				+ LiSqliteUtils.formatSqlString(family.getUniqueId().toString(), true)
				+ LiSqliteUtils.formatSqlString(buildingEltType.getClassName().name(), true)
				+ LiSqliteUtils.formatSqlString(buildingEltType.getComponentOrdering().name(), true)
				+ LiSqliteUtils.formatSqlString(buildingEltType.getShape().name(), true)
				+ buildingEltType.getD1() + " , " + buildingEltType.getD2() + " , "
				+ LiSqliteUtils.formatSqlString(escapeQuotes(buildingEltType.getAuthor()), true)
				+ LiSqliteUtils.formatSqlString(buildingEltType.getCreationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), true)
				+ LiSqliteUtils.formatSqlString(modificationDate.toString(), true)
				+ LiSqliteUtils.formatSqlString(escapeQuotes(buildingEltType.getComment()), true)
				+ buildingEltType.getRse() + " , "
				+ buildingEltType.getRsi() + ");";
		statementDataList.add(new LiSqlStatementData(insertStatement));

		//2. BuildingEltType Components
		tableName = LiComponent.class.getSimpleName();
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE parentUniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		// The flat list includes integrated components. Each one writes its own position text, "n"
		// or "p-n", which the loader parses back.
		List<ILiComponent> componentList = buildingEltType.getAllComponentsFlatList();
		for (ILiComponent component : componentList) {
			String workpackage = null;
			// The code is stored only when it is not the default, so a null column means the
			// default code was in use.
			if (component.isDefaultWorkpackageCodeUsed() == false) {
				workpackage = component.getWorkpackageCode();
			}

			// The first of material, equipment or service that is set gives the stored id. When
			// none is set, the id stays null, and the component reloads as a ghost.
			String matEqtSrvUniqueId = null;
			if (component.getMaterial() != null) {
				matEqtSrvUniqueId = component.getMaterialUniqueId().getIdValue();
			} else if (component.getEquipment() != null) {
				matEqtSrvUniqueId = component.getEquipmentUniqueId().getIdValue();
			} else if (component.getService() != null) {
				matEqtSrvUniqueId = component.getServiceUniqueId().getIdValue();
			}

			// Column order must match the Component table, which the loader reads by field name.
			insertStatement = "INSERT INTO \"" + tableName + "\" VALUES ("
					+ " null , "
					+ LiSqliteUtils.formatSqlString(LiBuildingEltType.class.getSimpleName(), true)
					+ LiSqliteUtils.formatSqlString(buildingEltType.getUniqueId().toString(), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getPositionInBuildingEltType()), true)
					+ LiSqliteUtils.formatSqlString("Mathieres", true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(matEqtSrvUniqueId), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getLabel()), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getUnit()), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getQuantity()), true)
					+ component.getD1() + " , "
					+ component.getD2() + " , "
					+ component.getCorrectedLifeDuration() + " , "
					+ component.getDeltaU() + " , "
					+ LiSqliteUtils.formatSqlString("" + component.isExisting(), true)
					+ component.getBuiltYear() + " , "
					+ LiSqliteUtils.formatSqlString("" + component.isLayer(), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getComment()), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(workpackage), true)
					+ component.getFurnPrice() + " , "
					+ component.getWorkPrice() + " , "
					+ component.getSellPrice() + " , "
					+ LiSqliteUtils.formatSqlString(escapeQuotes(component.getPhasesWeightChain()), false) + " , "
					+ component.getCorrectedA4Dist() + " , "
					+ component.getCorrectedC2RecyDist() + " , "
					+ component.getCorrectedC2RecoDist() + " , "
					+ component.getCorrectedC2ElimDist() + ");";
			statementDataList.add(new LiSqlStatementData(insertStatement));
		}

		//3. Save Translated Labels
		tableName = "TranslatedLabel";
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		// Uses the element's own map of country code to label; this local variable shadows the
		// field.
		Map<String, String> translatedLabels = buildingEltType.getTranslatedLabels();
		for (Map.Entry<String, String> entry : translatedLabels.entrySet()) {
			insertStatement = "INSERT INTO \"" + tableName + "\" VALUES ("
					+ LiSqliteUtils.formatSqlString(buildingEltType.getUniqueId().toString(), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(entry.getKey()), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(entry.getValue()), false) + ");";
			statementDataList.add(new LiSqlStatementData(insertStatement));
		}

		//4. Save Illustrations
		tableName = Illustration.class.getSimpleName();
		delStatement = "DELETE FROM \"" + tableName + "\" WHERE parentUniqueId"
				+ "=\'" + buildingEltType.getUniqueId().toString() + "\'";
		statementDataList.add(new LiSqlStatementData(delStatement));

		List<Illustration> illustrations = buildingEltType.getIllustrations();
		for (Illustration illustration : illustrations) {
			insertStatement = "INSERT INTO \"" + tableName + "\" VALUES ("
					+ LiSqliteUtils.formatSqlString(illustration.getUniqueId().toString(), true)
					+ LiSqliteUtils.formatSqlString(LiBuildingEltType.class.getSimpleName(), true)
					+ LiSqliteUtils.formatSqlString(buildingEltType.getUniqueId().toString(), true)
					+ LiSqliteUtils.formatSqlString(illustration.getLabel().replace("'", "''"), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(illustration.getComment()), true)
					+ " ? );";

			// Les données binaires sont liées au paramètre "?" de la requête
			LiSqlStatementData insertStatementData = new LiSqlStatementData(insertStatement);
			insertStatementData.byteArrays = new HashMap<>();
			insertStatementData.byteArrays.put(1, illustration.getBytes());

			statementDataList.add(insertStatementData);
		}

		//5. Add statement for author last modification
		addAuthorLastModificationDateStatement(statementDataList, author, modificationDate);

		//*********************************
		// Execution des requêtes d'insertion
		//*********************************
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeUpdateList(statementDataList, connection);
		if (executeResult.msg == null) {

			// If the element's family changed, this moves it to the new family's list.
			addObjectToInternalMaps(buildingEltType);
		}

		return executeResult.msg;
	}

	/**
	 * Doubles single quotes for SQL string literals and passes null through. Example: "l'isolant"
	 * becomes "l''isolant".
	 */
	private static String escapeQuotes(String value) {
		return (value != null ? value.replace("'", "''") : null);
	}

	/**
	 * The delete comes before the insert, so each author keeps a single row with the latest date.
	 */
	private void addAuthorLastModificationDateStatement(List<LiSqlStatementData> statementDataList, String author, LocalDateTime modificationDate) {
		String delStatement = " DELETE FROM \"AuthorLastModificationDate\" WHERE author"
				+ " = " + LiSqliteUtils.formatSqlString(escapeQuotes(author), false) + ";";
		String insertStatement = "INSERT INTO \"AuthorLastModificationDate\" VALUES ("
				+ LiSqliteUtils.formatSqlString(escapeQuotes(author), true)
				+ LiSqliteUtils.formatSqlString(modificationDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), false)
				+ ");";

		statementDataList.add(new LiSqlStatementData(delStatement));
		statementDataList.add(new LiSqlStatementData(insertStatement));
	}

	/**
	 * INSERT OR REPLACE overwrites an existing family row with the same key. Labels are deleted
	 * first only when the family is not new and are then re-inserted from the family's map. The
	 * family is indexed only when execution succeeds.
	 */
	protected ICoMsg doSaveBuildingEltFamily(ILiBuildingEltFamily buildingEltFamily, boolean isNew) {
		List<LiSqlStatementData> statementDataList = new ArrayList<>();

		// A missing parent is written as SQL NULL, and that family is then indexed as a root.
		String parentFamilyUniqueId = (buildingEltFamily.getParentFamilyUniqueId() != null
				? "'" + buildingEltFamily.getParentFamilyUniqueId() + "'" : " NULL ");

		String cleanLabel = buildingEltFamily.getLabel().replace("'", "''");

		String tableName = LiBuildingEltFamily.class.getSimpleName();
		// RSI and RSE come from additional data under "RT_2012_RSI" and "RT_2012_RSE" and are
		// concatenated as they are. A missing value becomes the text null, which SQL reads as
		// NULL.
		String insertStatement = "INSERT OR REPLACE INTO \"" + tableName + "\"  VALUES ("
				+ "'" + buildingEltFamily.getUniqueId() + "' , "
				+ "'" + cleanLabel + "' , "
				+ parentFamilyUniqueId + " , "
				+ "'" + buildingEltFamily.getBuildingEltClassName().name() + "' , "
				+ buildingEltFamily.getAdditionalData("RT_2012_RSI") + " , "
				+ buildingEltFamily.getAdditionalData("RT_2012_RSE") + " , "
				+ LiSqliteUtils.formatSqlString(escapeQuotes(buildingEltFamily.getAuthor()), true)
				+ LiSqliteUtils.formatSqlString(buildingEltFamily.getCreationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), true)
				+ LiSqliteUtils.formatSqlString(buildingEltFamily.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), false)
				+ ");";
		System.out.println(insertStatement);
		statementDataList.add(new LiSqlStatementData(insertStatement));

		tableName = "TranslatedLabel";

		if (isNew == false) {
			// Suppression des labels existants avant réinsertion
			String delStatement = "DELETE FROM \"" + tableName + "\" WHERE uniqueId"
					+ "=\'" + buildingEltFamily.getUniqueId().toString() + "\'";
			statementDataList.add(new LiSqlStatementData(delStatement));
		}

		Map<String, String> translatedLabels = buildingEltFamily.getTranslatedLabels();
		for (Map.Entry<String, String> entry : translatedLabels.entrySet()) {
			insertStatement = "INSERT INTO \"" + tableName + "\" VALUES ("
					+ LiSqliteUtils.formatSqlString(buildingEltFamily.getUniqueId().toString(), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(entry.getKey()), true)
					+ LiSqliteUtils.formatSqlString(escapeQuotes(entry.getValue()), false) + ");";
			statementDataList.add(new LiSqlStatementData(insertStatement));
		}

		//*********************************
		// Execution des requêtes d'insertion
		//*********************************
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeUpdateList(statementDataList, connection);
		if (executeResult.msg == null) {
			addObjectToInternalMaps(buildingEltFamily);
		}

		return executeResult.msg;
	}

	// ******************************************************************************************
	// Méthodes de gestion des maps
	// ******************************************************************************************

	@Override
	protected Map<String, String> getCreateStatementMap() {
		// Table definitions come from LiSqliteUtils. The positional INSERTs above depend on their
		// column order.
		return LiSqliteUtils.getBuildingEltCreateStatementMap();
	}

	@Override
	protected void removeObjectFromInternalMaps(ILiIdentifiedObject identifiedObject) {
		// The base maps are cleared first. The object is then removed from the parent or family
		// list it is indexed under.
		super.removeObjectFromInternalMaps(identifiedObject);

		if (identifiedObject instanceof ILiBuildingEltFamily) {
			ILiBuildingEltFamily buildingEltFamily = (ILiBuildingEltFamily) identifiedObject;

			// The lookup uses the family's current parent id, so the removal works only if the
			// parent is the same as when the family was indexed.
			List<ILiBuildingEltFamily> list = buildingEltFamilyByParentMap.get(buildingEltFamily.getParentFamilyUniqueId());
			if (list != null) {
				list.remove(buildingEltFamily);
			}

		} else if (identifiedObject instanceof ILiBuildingEltType) {
			ILiBuildingEltType buildingEltType = (ILiBuildingEltType) identifiedObject;
			ILiBuildingEltFamily family = buildingEltType.getBuildingEltFamily();
			if (family != null) {
				List<ILiBuildingEltType> list = buildingEltTypeByFamilyMap.get(buildingEltType.getBuildingEltFamily().getUniqueId());
				if (list != null) {
					list.remove(buildingEltType);
				}
			} else {
				// A type with no family is logged and left in whatever family list holds it.
				System.out.println("[ERREUR] pas de famille pour l'élément uniqueId=" + buildingEltType.getUniqueId() + " label=" + buildingEltType.getLabel());
			}
		}
	}

	@Override
	protected void addObjectToInternalMaps(ILiIdentifiedObject identifiedObject) {
		// The base class registers the object first. This override then maintains the two
		// hierarchy maps. Lists are created on demand, and list.contains prevents duplicates.
		super.addObjectToInternalMaps(identifiedObject);

		if (identifiedObject instanceof ILiBuildingEltFamily) {
			ILiBuildingEltFamily buildingEltFamily = (ILiBuildingEltFamily) identifiedObject;

			List<ILiBuildingEltFamily> list = buildingEltFamilyByParentMap.get(buildingEltFamily.getParentFamilyUniqueId());
			if (list == null) {
				list = new ArrayList<>();
				buildingEltFamilyByParentMap.put(buildingEltFamily.getParentFamilyUniqueId(), list);
			}
			if (list.contains(buildingEltFamily) == false) {
				list.add(buildingEltFamily);
			}

		} else if (identifiedObject instanceof ILiBuildingEltType) {
			ILiBuildingEltType buildingEltType = (ILiBuildingEltType) identifiedObject;
			// For types, the method finds the target family (the element's own, or the fixed root
			// family when it has none), finds the list that currently holds the element, and moves
			// the element only when those differ.
			CoUniqueId previousFamilyUniqueId = null;
			CoUniqueId familyUniqueId = null;
			List<ILiBuildingEltType> previousList = null;

			ILiBuildingEltFamily family = buildingEltType.getBuildingEltFamily();
			// cas élément sans famille : rattachement à la famille des orphelins
			if (family == null) {
				// Only root families are searched for this fixed id. When one is found, it is set
				// on the element itself. If none matches, familyUniqueId stays null and the
				// element is not put in any family list.
				CoUniqueId orphansFamilyUniqueId = new CoUniqueId("73553e7d-4f36-49c8-b714-8eeb0c67e34c");
				for (ILiBuildingEltFamily f : Cocon.singleton().getBuildingEltFamilyRootList()) {
					if (f.getUniqueId().equals(orphansFamilyUniqueId)) {
						buildingEltType.setBuildingEltFamily(f);
						familyUniqueId = f.getUniqueId();
						break;
					}
				}
			} else {
				familyUniqueId = buildingEltType.getBuildingEltFamily().getUniqueId();
			}

			// Get the previous family uniqueId for the buildingEltType
			for (Map.Entry<CoUniqueId, List<ILiBuildingEltType>> entry : buildingEltTypeByFamilyMap.entrySet()) {
				if (entry.getValue().contains(buildingEltType)) {

					previousFamilyUniqueId = entry.getKey();
					previousList = entry.getValue();
					break;
				}
			}

			// Example: an element in family C's list now pointing to B is removed from C and
			// appended to the end of B. When the family is unchanged nothing moves, so re-saving
			// keeps the element's place.
			if (familyUniqueId != null && familyUniqueId.equals(previousFamilyUniqueId) == false) {
				// if previous family is different from new family (ie the user change the family of the buildingEltType, for example family C to family B)
				// 1. suppression de l'elt dans l'ancienne liste
				if (previousFamilyUniqueId != null) {
					previousList.remove(buildingEltType);
				}

				// 2. ajout de l'elt dans la nouvelle liste
				List<ILiBuildingEltType> list = buildingEltTypeByFamilyMap.get(familyUniqueId);
				if (list == null) {
					list = new ArrayList<>();
					buildingEltTypeByFamilyMap.put(familyUniqueId, list);
				}
				if (list.contains(buildingEltType) == false) {
					list.add(buildingEltType);
				}
			}
		}
	}

	// ******************************************************************************************
	// Accesseurs publics
	// ******************************************************************************************

	@Override
	public ILiBuildingEltType getBuildingEltType(CoUniqueId uniqueId) {
		// Returns null for an unknown id, or for an id that belongs to another kind of object.
		ILiIdentifiedObject object = getIdentifiedObject(uniqueId);
		if (object instanceof ILiBuildingEltType) {
			return (ILiBuildingEltType) object;
		}

		return null;
	}

	@Override
	public ILiBuildingEltType getBuildingEltTypeForLabel(String label) {
		// Returns the first type among the objects with this label. Other matches are ignored.
		List<ILiIdentifiedObject> list = getIdentifiedObjectListForLabel(label, ILiBuildingEltType.class);
		if (list != null) {
			for (ILiIdentifiedObject object : list) {
				if (object instanceof ILiBuildingEltType) {
					return (ILiBuildingEltType) object;
				}
			}
		}

		return null;
	}

	@Override
	public List<ILiBuildingEltFamily> getBuildingEltFamilyRootList() {
		// Roots are stored under the null key. The live internal list is returned, not a copy.
		List<ILiBuildingEltFamily> list = buildingEltFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		}

		return Collections.emptyList();
	}

	@Override
	public List<ILiBuildingEltFamily> getBuildingEltFamilyChildren(ILiBuildingEltFamily parentFamily) {
		// A null parent gives the root families, the same result as getBuildingEltFamilyRootList.
		CoUniqueId parentFamilyUniqueId = (parentFamily != null ? parentFamily.getUniqueId() : null);

		List<ILiBuildingEltFamily> list = buildingEltFamilyByParentMap.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		}

		return Collections.emptyList();
	}

	@Override
	public List<ILiBuildingEltType> getBuildingEltTypeList(ILiBuildingEltFamily family) {
		// The family must be non-null because it is dereferenced. The returned view is read-only
		// and keeps insertion order.
		List<ILiBuildingEltType> buildingEltTypes = buildingEltTypeByFamilyMap.get(family.getUniqueId());
		if (buildingEltTypes != null) {
			return Collections.unmodifiableList(buildingEltTypes);
		}

		return Collections.emptyList();
	}

}
