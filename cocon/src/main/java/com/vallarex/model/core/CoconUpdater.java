/*
 * Merges reference data from an old SQLite database into a new one: building element types, with
 * their components, translated labels and illustrations, and then building element families are
 * matched by unique id. Chosen rows in the new database are deleted, and replacement rows read
 * from the old one are inserted. The constructor opens both connections, performUpdate runs the
 * whole merge, and closeConnections must be called afterwards because nothing else closes them.
 * One message bag is shared by every step: each reading helper processes its query result only
 * while the bag holds no error, so after the first error later reads come back empty and later
 * stages build no statements. Inserts are rebuilt as SQL text from old rows, with the component
 * columns chosen by the old database's format id.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.LiSqlExecuteResult;
import com.vallarex.model.library.LiSqlStatementData;
import com.vallarex.model.library.LiSqliteUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one pair of databases; both connections and the message bag live for the
 * whole instance.
 */
public class CoconUpdater {
	
	/**
	 * The old database is the source of every copied row, and the old descriptor's format id
	 * decides which columns and tables are copied.
	 */
	private File oldCoconDataFile;
	private CoconDataDescriptor oldCoconDataDescriptor;
	private File newCoconDataFile;
	private CoconDataDescriptor newCoconDataDescriptor;
	
	/**
	 * Compared as plain strings against the old format id: AA turns off the translated label copy,
	 * and AC, AD and AE each add a group of component columns when the old format id sorts at or
	 * after them.
	 */
	public static String AA_FORMAT_ID = "aa";
	public static String AB_FORMAT_ID = "ab";
	public static String AC_FORMAT_ID = "ac";
	public static String AD_FORMAT_ID = "ad";
	public static String AE_FORMAT_ID = "ae";

	/**
	 * Set by init_prepareUpdate; newConnection stays null when opening the old database recorded
	 * an error.
	 */
	private Connection oldConnection = null;
	private Connection newConnection = null;
	/**
	 * Collects the messages from every query and statement batch; its error state gates each later
	 * read and performUpdate itself.
	 */
	private CoMsgBag msgBag = new CoMsgBag();
	
	/**
	 * Opens both connections at once, so a setup failure shows up through hasErrors before
	 * performUpdate is called.
	 */
	public CoconUpdater(File oldCoconDataFile, CoconDataDescriptor oldCoconDataDescriptor, File newCoconDataFile, CoconDataDescriptor newCoconDataDescriptor) {
		System.out.println("Start CoconUpdater");

		this.oldCoconDataFile = oldCoconDataFile;
		this.oldCoconDataDescriptor = oldCoconDataDescriptor;
		this.newCoconDataFile = newCoconDataFile;
		this.newCoconDataDescriptor = newCoconDataDescriptor;
		
		init_prepareUpdate();
	}
	
	/**
	 * Opens the old database first and the new one only when that produced no error.
	 */
	public void init_prepareUpdate() {
		System.out.println("init_prepareUpdate");
		oldConnection = LiSqliteUtils.openConnection(oldCoconDataFile, msgBag);
		if(!msgBag.hasErrors())
			newConnection = LiSqliteUtils.openConnection(newCoconDataFile, msgBag);
	}
	
	public void performUpdate() {
		System.out.println("performUpdate - begin");
		// Refusing to run after a setup error also keeps the code below from using a null
		// connection.
		if(msgBag.hasErrors())
			throw new IllegalStateException("Update cannot be performed as one or more errors have been already raised");

		// Reused for each insert batch; executeResult holds the outcome of the latest batch.
		List<LiSqlStatementData> statementDataList = null;
		LiSqlExecuteResult executeResult = null;
		
		// on récupère la date des dernières màj ou insertion de l'admin sur ses données de référence
		LocalDateTime oldLastAdminUpdateDate = getLastAdminUpdateDate(oldConnection);
		
		// on récupère les données de la table "LiBuildingEltType"
		Map<String,InnerBuildingEltTypeOrFamilyData> oldTypeData = getBuildingEltTypeOrFamilyData(oldConnection, "LiBuildingEltType");
		// Both maps are keyed by uniqueId, so types are matched between the two databases by id
		// only.
		Map<String,InnerBuildingEltTypeOrFamilyData> newTypeData = getBuildingEltTypeOrFamilyData(newConnection, "LiBuildingEltType");
		
		// Each new type id lands in exactly one of these lists: toRemove ids are deleted from the
		// new database, and unchanged ids are kept and also stop the matching old row from being
		// inserted below.
		List<String> newTypeDataIds_toRemove = new ArrayList<>();
		List<String> newTypeDataIds_unchanged = new ArrayList<>();
		
		for(InnerBuildingEltTypeOrFamilyData nData : newTypeData.values()) {
			// No match in the old map means the type exists only in the new database.
			InnerBuildingEltTypeOrFamilyData oData = oldTypeData.get(nData.uniqueId);
			if(oData == null) {
				// A null admin date keeps every new-only type. Example: with admin date T, a
				// new-only type created one day before T is removed and one created a day after T
				// is kept; a creation date equal to T is removed, since only compareTo > 0 keeps
				// it.
				if(oldLastAdminUpdateDate == null || nData.creationDate.compareTo(oldLastAdminUpdateDate) > 0) {
					// l'élément a été créé après la dernière mise à jour de l'admin => il ne faut pas le changer
					newTypeDataIds_unchanged.add(nData.uniqueId);
				} else {
					// l'élément a été créé avant la dernière mise à jour de l'admin => il faut le supprimer
					newTypeDataIds_toRemove.add(nData.uniqueId);
				}
			} else {
				// l'élément existe à la fois dans l'ancienne et la nouvelle base.
				if("data.admin@cocon-bim.fr".equals(oData.author)) {
					// c'est un élément qui a été créé par l'admin => on ne fait rien
					newTypeDataIds_unchanged.add(nData.uniqueId);
				} else if("demo@cocon-bim.fr".equals(oData.author)) {
					// c'est un élément qui a été créé par le démo => on ne fait rien
					newTypeDataIds_unchanged.add(nData.uniqueId);
				} else {
					// c'est un élément qui n'a pas été créé par l'admin qui existe à la
					// fois dans l'ancienne et la nouvelle base => on supprimera et réinsérera
					newTypeDataIds_toRemove.add(nData.uniqueId);
				}
			}
		}
		
		// on supprime les éléments qui doivent être supprimés
		if(!newTypeDataIds_toRemove.isEmpty()) {
			// The id list is built once and reused for the four deletes, so a type's components,
			// illustrations and labels go with it.
			String ids = toSqlStringList(newTypeDataIds_toRemove);
			List<LiSqlStatementData> deleteStatementDataList = new ArrayList<>();
			// Components and illustrations are matched on parentuniqueid and labels on uniqueid,
			// the same keys the insert helpers use when reading back from the old database.
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from LiBuildingEltType where uniqueid in ("+ids+")"));
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from LiComponent where parentuniqueid in ("+ids+")"));
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from Illustration where parentuniqueid in ("+ids+")"));
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from TranslatedLabel where uniqueid in ("+ids+")"));
			// The deletes run before any insert, so a reinserted type never meets its own earlier
			// rows in the new database.
			executeResult = LiSqliteUtils.executeUpdateList(deleteStatementDataList, newConnection);
			// Only a non-null message is stored; a failed batch is recorded and the method still
			// goes on.
			if(executeResult.msg != null)
				msgBag.addMsg(executeResult.msg);
		}

		// on a supprimé / vérifié qu'il n'y aurait pas de doublon pour l'insertion d'un nouvel élément
		// => ajout des nouveaux éléments
		statementDataList = new ArrayList<>();
		// An old type is inserted when its id was not kept. This covers types that exist only in
		// the old database and types removed above, but excludes types whose old author is the
		// demo author.
		for(InnerBuildingEltTypeOrFamilyData oData : oldTypeData.values()) {
			boolean existsInNewBase = newTypeDataIds_unchanged.contains(oData.uniqueId);
			// The author checked is the old row's, so demo types are never copied, even when they
			// are missing from the new database.
			if(!existsInNewBase && !"demo@cocon-bim.fr".equals(oData.author)) {
				this.addInsertStatementsForTypeId(oData.uniqueId, oldConnection, statementDataList);
			}
		}
		// All statements for all copied types go to the new database in one call, in the order
		// they were built.
		if(!statementDataList.isEmpty()) {
			executeResult = LiSqliteUtils.executeUpdateList(statementDataList, newConnection);
			if(executeResult.msg != null)
				msgBag.addMsg(executeResult.msg);
		}

		// This runs after the type stage, so the families used by types are read from the types as
		// merged above.
		Map<String,InnerBuildingEltTypeOrFamilyData> oldFamilyData = getBuildingEltTypeOrFamilyData(oldConnection, "LiBuildingEltFamily");
		// Families referenced by copied old types therefore count as used and are not deleted as
		// unused.
		List<String> newFamilyIdsUsed = getFamilyIdsUsedByTypes(newConnection);
		List<String> newFamilyIds = getAllFamilyIds(newConnection);
		List<String> oldFamilyIds = getAllFamilyIds(oldConnection);
		// Each new family id goes to at most one of these lists; the fixed id checked below goes
		// to none when it also exists in the old database.
		List<String> oldFamilies_toIgnore = new ArrayList<>();
		List<String> newFamilies_toDelete = new ArrayList<>();
		List<String> newFamilies_orphan = new ArrayList<>();
		for(String newFamilyId : newFamilyIds) {
			// Example: a family that exists only in the new database and that some type still
			// points to becomes an orphan and keeps its row; one that no type points to is
			// deleted.
			if(!oldFamilyIds.contains(newFamilyId)) {
				// la famille n'existe pas dans la version précédente
				// => si la famille n'est pas utilisée, on la supprime, sinon, on la passe en "Orphelin"
				if(!newFamilyIdsUsed.contains(newFamilyId))
					newFamilies_toDelete.add(newFamilyId);
				else
					newFamilies_orphan.add(newFamilyId);
			} else {
				// la famille existe dans la version précédente
				if(!"73553e7d-4f36-49c8-b714-8eeb0c67e34c".equals(newFamilyId)) {
					InnerBuildingEltTypeOrFamilyData oData = oldFamilyData.get(newFamilyId);
					boolean oldToIgnore = oData != null && "data.admin@cocon-bim.fr".equals(oData.author);
					// Only the admin author keeps the new row. Any other author, the demo author
					// included, has the row deleted here and reinserted from the old database
					// below.
					if(oldToIgnore) {
						// la version précédente est une famille créée par l'admin
						// => on l'ignore
						oldFamilies_toIgnore.add(newFamilyId);
					} else {
						// la version précédente n'est pas créée par l'admin
						newFamilies_toDelete.add(newFamilyId);
					}
				}
			}
		}
		
		// on supprime les éléments qui doivent être supprimés / remplacés
		if(!newFamilies_toDelete.isEmpty()) {
			// Family rows and their translated labels are removed together, matching what
			// addInsertStatementsForFamilyId writes back.
			String ids = toSqlStringList(newFamilies_toDelete);
			List<LiSqlStatementData> deleteStatementDataList = new ArrayList<>();
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from LiBuildingEltFamily where uniqueid in ("+ids+")"));
			deleteStatementDataList.add(new LiSqlStatementData("DELETE from TranslatedLabel where uniqueid in ("+ids+")"));
			executeResult = LiSqliteUtils.executeUpdateList(deleteStatementDataList, newConnection);
			if(executeResult.msg != null)
				msgBag.addMsg(executeResult.msg);
		}

		// on a supprimé / vérifié qu'il n'y aurait pas de doublon pour l'insertion d'un nouvel élément
		// ajout des nouveaux éléments (que l'on va également remplacer) -> on exclut l'élément diver
		statementDataList = new ArrayList<>();
		// Every old family is inserted unless it is the fixed id or an admin-made family kept in
		// the new database; old families absent from the new database are inserted too.
		for(String oldFamilyId : oldFamilyIds) {
			if(!"73553e7d-4f36-49c8-b714-8eeb0c67e34c".equals(oldFamilyId))
				// attention il faut exclure l'élément diver
				if(!oldFamilies_toIgnore.contains(oldFamilyId)) {
					this.addInsertStatementsForFamilyId(oldFamilyId, oldConnection, statementDataList);
				}
		}
		// Orphan updates join the same batch after the inserts, pointing each kept new-only family
		// at the fixed parent id.
		for(String orphanFamilyId : newFamilies_orphan) {
			this.addUpdateStatementForOrphanFamilyId(orphanFamilyId, newConnection, statementDataList);
		}
		// One call runs the family inserts and orphan updates together; an error is recorded and
		// performUpdate still reaches its end.
		if(!statementDataList.isEmpty()) {
			executeResult = LiSqliteUtils.executeUpdateList(statementDataList, newConnection);
			if(executeResult.msg != null)
				msgBag.addMsg(executeResult.msg);
		}
		
		System.out.println("performUpdate - end");
	}
	
	/**
	 * Builds one UPDATE that sets the given family's parent to the fixed family id. It only queues
	 * the statement; nothing runs until performUpdate executes the list.
	 */
	private void addUpdateStatementForOrphanFamilyId(String orphanFamilyId, Connection connection, List<LiSqlStatementData> statementDataList) {
		String insertStatement = (new StringBuilder("UPDATE LiBuildingEltFamily SET parentFamilyUniqueId = '73553e7d-4f36-49c8-b714-8eeb0c67e34c' WHERE uniqueId = ")).append(LiSqliteUtils.formatSqlString(orphanFamilyId, false)).toString();
		statementDataList.add(new LiSqlStatementData(insertStatement));
	}
	
	/**
	 * Joins values for an IN (...) clause, each passed through formatSqlString with false.
	 * Example: [x, y] gives formatSqlString(x) + ", " + formatSqlString(y). An empty list gives an
	 * empty string, so callers only call it after checking isEmpty.
	 */
	private static String toSqlStringList(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for(String value : values) {
			// The separator goes before every value but the first, so no trailing comma is left.
			if(sb.length() > 0)
				sb.append(", ");
			sb.append(LiSqliteUtils.formatSqlString(value, false));
		}
		return sb.toString();
	}
	
	/**
	 * Reads the translated label rows of one id from the given connection and appends them as
	 * INSERT texts to the caller's list; nothing is written here.
	 */
	private void addInsertStatementsForTranslatedTable(String uniqueId, Connection connection, List<LiSqlStatementData> insertStatementDataList) {
		String selectStatement = null;
		LiSqlExecuteResult executeResult = null;

		selectStatement = (new StringBuilder("SELECT * FROM \"")).append("TranslatedLabel").append("\" WHERE uniqueid = ").append(LiSqliteUtils.formatSqlString(uniqueId, false)).toString();
		executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		// This checks the whole bag and not only this query, so any earlier error makes the method
		// add nothing.
		if(!msgBag.hasErrors()) {
			try {
				ResultSet rs = executeResult.resultSet;
				while(rs.next()) {
					// Values sent through formatSqlString with true run straight on to the next
					// value, and the last value uses false before ");" closes the list.
					String insertStatement = (new StringBuilder("INSERT INTO TranslatedLabel  (uniqueId, countryCode, translatedLabel) VALUES (")).append(
							LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.COUNTRY_CODE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.TRANSLATED_LABEL), false))
							.append(");").toString();
					insertStatementDataList.add(new LiSqlStatementData(insertStatement));
				}

			} catch (SQLException e) {
				// SQL errors while reading rows are printed and stored as ERROR messages;
				// statements already added for earlier rows stay in the list.
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
	}

	/**
	 * Copies one family row as an INSERT text, then its translated labels unless the old format id
	 * is AA.
	 */
	private void addInsertStatementsForFamilyId(String uniqueId, Connection connection, List<LiSqlStatementData> statementDataList) {
		String selectStatement = null;
		LiSqlExecuteResult executeResult = null;

		selectStatement = (new StringBuilder("SELECT * FROM LiBuildingEltFamily WHERE uniqueid = ")).append(LiSqliteUtils.formatSqlString(uniqueId, false)).toString();
		executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet rs = executeResult.resultSet;
				while(rs.next()) {
					String insertStatement = (new StringBuilder("INSERT INTO LiBuildingEltFamily  (uniqueId, label, parentFamilyUniqueId, ifcClass, rsi, rse, author, creationDate, modificationDate) VALUES (")).append(
							LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.LABEL), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PARENT_FAMILY_UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.IFC_CLASS), true))
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.RSI)).append(", ")
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.RSE)).append(", ")
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.AUTHOR), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.CREATION_DATE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.MODIFICATION_DATE), false))
							.append(");").toString();
					statementDataList.add(new LiSqlStatementData(insertStatement));
				}

			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		// The label copy runs even after the family query failed; it then adds nothing, because
		// its own rows are read only while no error is recorded.
		if(!AA_FORMAT_ID.equals(oldCoconDataDescriptor.getFormatId()))
			this.addInsertStatementsForTranslatedTable(uniqueId, connection, statementDataList);
	}
	
	/**
	 * Returns every family id of the given database in result order, or an empty list when an
	 * error is already in the bag.
	 */
	private List<String> getAllFamilyIds(Connection connection) {
		List<String> familyIds = new ArrayList<>();
		String selectStatement = "SELECT uniqueId FROM LiBuildingEltFamily";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet resultSet = executeResult.resultSet;
				while(resultSet.next()) {
					InnerBuildingEltTypeOrFamilyData d = new InnerBuildingEltTypeOrFamilyData();
					familyIds.add(LiSqliteUtils.getStringFromResultSet(resultSet, CoField.UNIQUE_ID));
				}
			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		return familyIds;
	}
	
	/**
	 * GROUP BY yields each referenced family id once, so the contains checks in performUpdate see
	 * distinct ids.
	 */
	private List<String> getFamilyIdsUsedByTypes(Connection connection) {
		List<String> familyIds = new ArrayList<>();
		String selectStatement = "SELECT familyUniqueId FROM \"LiBuildingEltType\" GROUP BY familyUniqueId";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet resultSet = executeResult.resultSet;
				while(resultSet.next()) {
					InnerBuildingEltTypeOrFamilyData d = new InnerBuildingEltTypeOrFamilyData();
					familyIds.add(LiSqliteUtils.getStringFromResultSet(resultSet, CoField.FAMILY_UNIQUE_ID));
				}
			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		return familyIds;
	}

	/**
	 * Queues the INSERT texts for one type from the given connection in this order: the type row,
	 * its components, its translated labels unless the format is AA, then its illustrations.
	 */
	private void addInsertStatementsForTypeId(String uniqueId, Connection connection, List<LiSqlStatementData> insertStatementDataList) {
		System.out.println("addInsertStatementsForTypeId - begin");
		
		String selectStatement = null;
		LiSqlExecuteResult executeResult = null;

		selectStatement = (new StringBuilder("SELECT * FROM \"")).append("LiBuildingEltType").append("\" WHERE uniqueid = ").append(LiSqliteUtils.formatSqlString(uniqueId, false)).toString();
		executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet rs = executeResult.resultSet;
				while(rs.next()) {
					Float rse = null;
					Float rsi = null;
					
					// rse and rsi are read only when the result set has those columns and fall
					// back to 0, so every column in the INSERT below still gets a value.
					if(LiSqliteUtils.isfieldInResultSet(rs, CoField.RSE))
						rse = LiSqliteUtils.getFloatFromResultSet(rs, CoField.RSE);
					if(LiSqliteUtils.isfieldInResultSet(rs, CoField.RSI))
						rsi = LiSqliteUtils.getFloatFromResultSet(rs, CoField.RSI);
					
					if(rse == null) rse = 0f;
					if(rsi == null) rsi = 0f;
					
					// Column order in the key list must match the VALUES order. d1 and d2 are
					// written as doubles, and rsi and rse as the floats above.
					String insertStatement = (new StringBuilder("INSERT INTO LiBuildingEltType  (uniqueId, label, familyUniqueId, familyIfcClass, componentOrdering, shape, d1, d2, author, creationDate, modificationDate, comment, rsi, rse) VALUES (")).append(
							LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.LABEL), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.FAMILY_UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.FAMILY_IFC_CLASS), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.COMPONENT_ORDERING), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.SHAPE), true))
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.D1)).append(", ")
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.D2)).append(", ")
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.AUTHOR), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.CREATION_DATE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.MODIFICATION_DATE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.COMMENT), true))
							.append(rsi).append(", ")
							.append(rse).append(");")
							.toString();
					insertStatementDataList.add(new LiSqlStatementData(insertStatement));
				}

			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		
		// Components are matched by parentuniqueid, the same key the component delete in
		// performUpdate uses.
		selectStatement = (new StringBuilder("SELECT * FROM \"")).append("LiComponent").append("\" WHERE parentuniqueid = ").append(LiSqliteUtils.formatSqlString(uniqueId, false)).toString();
		executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet rs = executeResult.resultSet;
				while(rs.next()) {
					String oldCoconDataDescriptorFormatId = oldCoconDataDescriptor.getFormatId();
					System.out.println("addInsertStatementsForTypeId - oldCoconDataDescriptorFormatId: "+oldCoconDataDescriptorFormatId);
					String acExtraValues = "";
					String acExtraKeys = "";
			
					// The string compare makes each extra group apply to its own format and every
					// later one. Example: with old format ad, ac.compareTo(ad) is -1 and
					// ad.compareTo(ad) is 0, so the ac and ad columns are added, while
					// ae.compareTo(ad) is 1 and the ae columns are left out; with ab none are
					// added.
					if(AC_FORMAT_ID.compareTo(oldCoconDataDescriptor.getFormatId()) <= 0) {
						acExtraKeys = ", lotRs2e, materialsPrice, workPrice, sellPrice";
						// Each extra group starts with its own ", " because the comment value
						// before it ends without a separator.
						acExtraValues = (new StringBuilder(", ")).append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.LOT_RS2E), true))
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.MATERIALS_PRICE)).append(", ")
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.WORK_PRICE)).append(", ")
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.SELL_PRICE)).toString();
					}

					String adExtraValues = "";
					String adExtraKeys = "";

					if(AD_FORMAT_ID.compareTo(oldCoconDataDescriptor.getFormatId()) <= 0) {
						adExtraKeys = ", phasesWeight";
						adExtraValues = (new StringBuilder(", ")).append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PHASES_WEIGHT), false)).toString();
					}

					String aeExtraValues = "";
					String aeExtraKeys = "";

					if(AE_FORMAT_ID.compareTo(oldCoconDataDescriptor.getFormatId()) <= 0) {
						aeExtraKeys = ", a4CDist, c2CRecyDist, c2CRecoDist, c2CElimDist";
						aeExtraValues = (new StringBuilder(", ")).append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.A4C_DIST)).append(", ")
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.C2C_RECY_DIST)).append(", ")
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.C2C_RECO_DIST)).append(", ")
								.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.C2C_ELIM_DIST)).toString();
					}
					
					// rowId is written as null rather than copied. The key groups and the value
					// groups must be appended in the same ac, ad, ae order.
					String insertStatement = (new StringBuilder("INSERT INTO LiComponent  (rowId, parentTable, parentUniqueId, position, materialLibraryId, materialUniqueId, materialLabel, unit, quantity, d1, d2, dvc, deltaU, existing, builtYear, layer, comment"))
							.append(acExtraKeys)
							.append(adExtraKeys)
							.append(aeExtraKeys)
							.append(") VALUES (")
							.append(" null ").append(", ")
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PARENT_TABLE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PARENT_UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.POSITION), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.MATERIAL_LIBRARY_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.MATERIAL_UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.MATERIAL_LABEL), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.UNIT), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.QUANTITY), true))
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.D1)).append(", ")
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.D2)).append(", ")
							.append(LiSqliteUtils.getIntegerFromResultSet(rs, CoField.DVC)).append(", ")
							.append(LiSqliteUtils.getDoubleFromResultSet(rs, CoField.DELTA_U)).append(", ")
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.EXISTING), true))
							.append(LiSqliteUtils.getIntegerFromResultSet(rs, CoField.BUILT_YEAR)).append(", ")
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.LAYER), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.COMMENT), false))
							.append(acExtraValues)
							.append(adExtraValues)
							.append(aeExtraValues						
							).append(");")
							.toString();
					
					insertStatementDataList.add(new LiSqlStatementData(insertStatement));
				}

			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		
		if(!AA_FORMAT_ID.equals(oldCoconDataDescriptor.getFormatId()))
			this.addInsertStatementsForTranslatedTable(uniqueId, connection, insertStatementDataList);
		
		selectStatement = (new StringBuilder("SELECT * FROM \"")).append("Illustration").append("\" WHERE parentuniqueid = ").append(LiSqliteUtils.formatSqlString(uniqueId, false)).toString();
		executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet rs = executeResult.resultSet;
				while(rs.next()) {
					// binaryData is not put into the SQL text; the single ? placeholder is filled
					// from byteArrays under index 1.
					String insertStatement = (new StringBuilder("INSERT INTO Illustration  (uniqueId, parentTable, parentUniqueId, label, comment, binaryData) VALUES (")).append(
							LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PARENT_TABLE), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.PARENT_UNIQUE_ID), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.LABEL), true))
							.append(LiSqliteUtils.formatSqlString(LiSqliteUtils.getStringFromResultSet(rs, CoField.COMMENT), true))
							.append(" ? );").toString();
					LiSqlStatementData insertStatementData = new LiSqlStatementData(insertStatement);
					// A new map for each statement keeps each row's bytes apart, and index 1 is
					// this statement's first and only parameter.
					insertStatementData.byteArrays = new HashMap<>();
					// The bytes are read by column name straight from the JDBC ResultSet, not
					// through LiSqliteUtils like the other columns.
					byte[] bytes = rs.getBytes("binaryData");
					insertStatementData.byteArrays.put(1, bytes);
					
					insertStatementDataList.add(insertStatementData);
				}

			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		System.out.println("addInsertStatementsForTypeId - end");
	}
	
	/**
	 * Serves both types and families, because getBuildingEltTypeOrFamilyData reads the same
	 * columns from either table.
	 */
	protected class InnerBuildingEltTypeOrFamilyData {
		protected String uniqueId;
		protected String author;
		protected String label;
		protected LocalDateTime creationDate;
		protected LocalDateTime modificationDate;
	}
	
	/**
	 * Reads id, label, author and both dates from the named table into a map keyed by uniqueId,
	 * where a repeated id keeps the last row read. The table name is put into the SQL text inside
	 * double quotes.
	 */
	protected Map<String,InnerBuildingEltTypeOrFamilyData> getBuildingEltTypeOrFamilyData(Connection connection, String tableName) {
		Map<String,InnerBuildingEltTypeOrFamilyData> map = new HashMap<String,InnerBuildingEltTypeOrFamilyData>();
		String selectStatement = (new StringBuilder("SELECT uniqueId, label, author, creationDate, modificationDate FROM \"")).append(tableName).append("\"").toString();
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet resultSet = executeResult.resultSet;
				while(resultSet.next()) {
					InnerBuildingEltTypeOrFamilyData d = new InnerBuildingEltTypeOrFamilyData();
					d.uniqueId = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.UNIQUE_ID);
					d.author = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.AUTHOR);
					d.label = LiSqliteUtils.getStringFromResultSet(resultSet, CoField.LABEL);
					d.creationDate = LiSqliteUtils.getLocalDateTimeFromResultSet(resultSet, CoField.CREATION_DATE);
					d.modificationDate = LiSqliteUtils.getLocalDateTimeFromResultSet(resultSet, CoField.MODIFICATION_DATE);
					map.put(d.uniqueId, d);
				}
			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		
		return map;
	}
	
	/**
	 * Returns the admin author's last modification date, or null when there is no matching row or
	 * an error is already recorded; performUpdate treats null as keeping every new-only type.
	 */
	protected LocalDateTime getLastAdminUpdateDate(Connection connection) {
		LocalDateTime localDateTime = null;
		String selectStatement = "SELECT lastModificationDate FROM \"AuthorLastModificationDate\" where author = 'data.admin@cocon-bim.fr'";
		LiSqlExecuteResult executeResult = LiSqliteUtils.executeQuery(connection, selectStatement);
		if(executeResult.msg != null)
			msgBag.addMsg(executeResult.msg);
		
		if(!msgBag.hasErrors()) {
			try {
				ResultSet resultSet = executeResult.resultSet;
				// Only the first row is read; any further rows for that author are ignored.
				if(executeResult.resultSet.next())
					localDateTime = LiSqliteUtils.getLocalDateTimeFromResultSet(resultSet, CoField.LAST_MODIFICATION_DATE);
				
			} catch (SQLException e) {
				String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.sqlError")))).append(" :").append(e.getMessage()).toString();
				System.out.println(m);
				e.printStackTrace();
				msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			}
		}
		return localDateTime;
	}
	

	
	/**
	 * These read the shared bag, so they report setup, update and close messages together.
	 */
	public boolean hasMsgs() { return this.msgBag.hasMsgs(); }
	public boolean hasErrors() { return this.msgBag.hasErrors(); }
	public boolean hasWarningOrErrors() { return this.msgBag.hasWarningOrErrors(); }
	public List<ICoMsg> getMsgList(){ return this.msgBag.getMsgList(); }
	
	/**
	 * Each connection is closed in its own try, so a failure on the old one still lets the new one
	 * close. Both failures are stored as ERROR messages under separate resource keys, and
	 * connections that are null or already closed are skipped.
	 */
	public void closeConnections() {
		// on ferme les connexions à la base de données Sqlite
		try {
			if(oldConnection != null && !oldConnection.isClosed())
				oldConnection.close();
		} catch (SQLException e) {
			String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.oldConnectionsqlError")))).append(" :").append(e.getMessage()).toString();
			System.out.println(m);
			e.printStackTrace();
			msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
		}
		try {
			if(newConnection != null && !newConnection.isClosed())
				newConnection.close();
		} catch (SQLException e) {
			String m = (new StringBuilder(String.valueOf(CoconResources.getString("CoconUpdater.newConnectionsqlError")))).append(" :").append(e.getMessage()).toString();
			System.out.println(m);
			e.printStackTrace();
			msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
		}
	}

}
