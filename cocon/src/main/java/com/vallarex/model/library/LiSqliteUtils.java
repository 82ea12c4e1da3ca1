/*
 * Static helpers that open and close SQLite JDBC connections, read typed column values from result
 * sets, build CREATE TABLE statements and run queries and updates. Errors are not thrown to
 * callers. Opening and closing add an ERROR message to the caller's CoMsgBag, and the query and
 * update helpers return an LiSqlExecuteResult that holds either a result or msg. Table definitions
 * are gathered into ordered maps keyed by table name, with column types derived from each
 * CoField's Java class. executeUpdateList runs several executeUpdate calls as one transaction.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoField;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;

import java.io.File;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiSqliteUtils
{

    /**
     * Returns null on any failure, after logging and adding one ERROR message to msgBag; msgBag is
     * used only on that path. Callers must check for null before using the connection.
     */
    public static Connection openConnection(File sqliteDbFile, CoMsgBag msgBag) 
	{
        Connection connection = null;
        
        ICoMsg msgResult = null;
        try {
            // URI.getPath returns the decoded path, so "/My Libs/a.db" keeps its space and any
            // plus sign is kept as is for the JDBC URL.
            String sqliteDbPath = sqliteDbFile.toURI().getPath();
            // Loads the sqlite-jdbc driver class so that DriverManager can resolve the
            // jdbc:sqlite: URL.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + sqliteDbPath);
        }
        catch( Exception e ) {
            String m = CoconResources.getString("LiSqliteUtils.errorMsg.libraryOpenException") + sqliteDbFile.getName() + " | " + e.getMessage();
            msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }
        
        if(msgResult != null) {
            msgBag.addMsg(msgResult);
        }

	    return connection;
    }


    /**
     * sqliteDbPath is used only in the error text. A null connection, such as one returned by a
     * failed openConnection, causes a NullPointerException that is caught here and reported as an
     * ERROR message.
     */
    public static void closeConnection(Connection connection, String sqliteDbPath, CoMsgBag msgBag) 
	{
        ICoMsg msgResult = null;

        try {
            connection.close();
        }
        catch( Exception e ) {
            String m = CoconResources.getString("LiSqliteUtils.errorMsg.libraryCloseException") + sqliteDbPath + " | " + e.getMessage();
            msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }

        if(msgResult != null) {
            msgBag.addMsg(msgResult);
        }
   }
    
    
    //
    // Méthodes communes pour les requètes SQL
    //

    public static CoUniqueId getUniqueIdFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException, IllegalArgumentException
    {
        // A NULL column gives null. The CoUniqueId constructor may reject the text with
        // IllegalArgumentException, which is passed to the caller.
        String s = resultSet.getString(field.getFieldName());
        return s != null ? new CoUniqueId(s) : null;
    }
    
    //Outil de formatage
    public final static String NOT_NULL = " NOT NULL";
    /**
     * Each fragment starts with a space so they can be joined directly: PRIMARY_KEY + UNIQUE +
     * NOT_NULL + COMMA gives " PRIMARY KEY UNIQUE NOT NULL ,".
     */
    public final static String UNIQUE = " UNIQUE";
    public final static String PRIMARY_KEY = " PRIMARY KEY";
    public final static String DEFAULT_NULL = " DEFAULT (null)";
    public final static String COMMA = " ,";
    public final static String AUTOINCREMENT = " AUTOINCREMENT";
    
    
	/**
	 * Builds an SQL literal for a statement assembled by hand, doubling single quotes. For
	 * example, l'eau becomes " 'l''eau' " and, with addComa, " 'l''eau' , ". A null text becomes "
	 * NULL " with no quotes.
	 */
	public static String formatSqlString(String text, boolean addComa)
	{
		String ret = null;

		if (text != null) {
			ret = " '" + text.replace("'", "''") + "' ";
		} else {
			ret = " NULL ";
		}

		if (addComa) {
			ret += ", ";
		}

		return ret;
	}

    public static String getStringFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        return resultSet.getString(field.getFieldName());
    }

    public static LocalDateTime getLocalDateTimeFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        // The column must hold text in ISO local date-time form. A NULL or differently formatted
        // value makes LocalDateTime.parse throw.
        return LocalDateTime.parse(resultSet.getString(field.getFieldName()));
    }

    public static boolean getBooleanFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        String s = resultSet.getString(field.getFieldName());
        // Only the exact text "true" gives true. NULL, "TRUE", "1" and anything else give false.
        if( s != null && s.equals("true") ) {
            return true;
        } else {
            return false;
        }
    }

    public static Double getDoubleFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        // The cast requires the driver to return a Double for the column. NULL gives null.
        return (Double)resultSet.getObject(field.getFieldName());
    }

    public static Float getFloatFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        Double d = (Double)resultSet.getObject(field.getFieldName());
        // Converts through the decimal text so that a stored 0.1 becomes 0.1f, the float nearest
        // that decimal. NULL gives null.
        return d != null ? Float.valueOf( d.toString() ) : null;
    }

    public static Integer getIntegerFromResultSet(ResultSet resultSet, CoField field)
        throws SQLException
    {
        // The cast requires the driver to return an Integer for the column. NULL gives null.
        return (Integer)resultSet.getObject(field.getFieldName());
    }
    
    public static boolean isfieldInResultSet(ResultSet resultSet, CoField field)
    {
        try {
            // findColumn throws SQLException when the name is absent, and that exception is the
            // "not present" answer.
            resultSet.findColumn(field.getFieldName());
            return true;
        }
        catch(SQLException e) {
            return false;
        }
    }

    /**
     * On failure, resultSet stays null and msg holds the error. On success, the statement and
     * result set are left open for the caller to read and close.
     */
    public static LiSqlExecuteResult executeQuery(Connection connection, String statementText)
    {
        LiSqlExecuteResult executeResult = new LiSqlExecuteResult();

        try {
            Statement statement = connection.createStatement();  
            executeResult.resultSet = statement.executeQuery(statementText);
        }
        catch( Exception e ) {
            String m = CoconResources.getString("LiSqliteUtils.errorMsg.instructionException") + e.getMessage() + " | " + statementText;
            executeResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }

        return executeResult;
    }
    


    //
    // Requètes de creation de tables communes aux bibliothèques de "composants de bâtiment"
    //

    public static Map<String, String> getBuildingEltCreateStatementMap()
    {
        // A LinkedHashMap keeps insertion order: LibraryIdentification first, then the family,
        // type and component tables, so iterating the map creates the tables in that order.
        Map<String, String> creationStatementMap = new LinkedHashMap<String,String>();

        addCommonCreateStatementsToMap(creationStatementMap);        
        addBuildingEltCreateStatementsToMap(creationStatementMap);
        
        return creationStatementMap;
    }

    public static void addCommonCreateStatementsToMap(Map<String, String> creationStatementMap)
    {
        String tableName = null;
        String statement = null;
        
        // LibraryIdentification
        tableName = "LibraryIdentification";
        statement = "CREATE TABLE \"" + tableName + "\" " +
            "(\"author\" TEXT NOT NULL  UNIQUE ,  " +
            "\"libraryId\" TEXT NOT NULL ,  " +
            "\"version\" TEXT NOT NULL ,  " +
            "\"creationDate\" DATETIME NOT NULL ,  " +
            "\"modificationDate\" DATETIME NOT NULL )";
        creationStatementMap.put( tableName, statement );
    }
    
    public static void addBuildingEltCreateStatementsToMap(Map<String, String> creationStatementMap)
    {
        String tableName = null;
        String statement = null;
        
        // LiBuildingEltFamily
        tableName = LiBuildingEltFamily.class.getSimpleName();
        statement = "CREATE TABLE \"" + tableName + "\" ("
        				+ createdFieldDef(CoField.UNIQUE_ID, PRIMARY_KEY + UNIQUE + NOT_NULL + COMMA)
        				+ createdFieldDef(CoField.LABEL, NOT_NULL + COMMA)
        				+ createdFieldDef(CoField.PARENT_FAMILY_UNIQUE_ID, DEFAULT_NULL + COMMA)
        				+ createdFieldDef(CoField.IFC_CLASS, NOT_NULL + COMMA)
        				+ createdFieldDef(CoField.RSI, COMMA)
        				+ createdFieldDef(CoField.RSE, "")
        			+ ")";
        creationStatementMap.put( tableName, statement );

        // LiBuildingEltType
        tableName = LiBuildingEltType.class.getSimpleName();
        statement = "CREATE TABLE \"" + tableName + "\" ("
        			+ createdFieldDef(CoField.UNIQUE_ID, PRIMARY_KEY + UNIQUE + NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.LABEL, UNIQUE + NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.FAMILY_UNIQUE_ID, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.FAMILY_IFC_CLASS, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.COMPONENT_ORDERING, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.SHAPE, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.D1, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.D2, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.AUTHOR, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.MODIFICATION_DATE, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.CREATION_DATE, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.COMMENT, DEFAULT_NULL)
        		+ ")";
        creationStatementMap.put( tableName, statement );

        // LiComponent
        tableName = LiComponent.class.getSimpleName();
        statement = "CREATE TABLE \"" + tableName + "\" ("
        			+ createdFieldDef(CoField.ROW_ID, PRIMARY_KEY + AUTOINCREMENT + UNIQUE + NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.PARENT_TABLE, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.PARENT_UNIQUE_ID, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.POSITION, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.MATERIAL_LIBRARY_ID, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.MATERIAL_UNIQUE_ID, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.UNIT, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.QUANTITY, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.D1, COMMA)
        			+ createdFieldDef(CoField.D2, COMMA)
        			+ createdFieldDef(CoField.DVC, DEFAULT_NULL + COMMA)
        			+ createdFieldDef(CoField.DELTA_U, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.EXISTING, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.BUILT_YEAR, COMMA)
        			+ createdFieldDef(CoField.LAYER, NOT_NULL + COMMA)
        			+ createdFieldDef(CoField.COMMENT, DEFAULT_NULL)
        		+ ")";
        creationStatementMap.put( tableName, statement );
    }
    
    /**
     * Maps the field's Java class to an SQLite column type and appends defSuffix. For example, a
     * String field named x with NOT_NULL + COMMA gives " \"x\" TEXT NOT NULL ,". Enum subclasses
     * and CoUniqueId are also stored as TEXT.
     */
    protected static String createdFieldDef(CoField field, String defSuffix)
    {
    	String fieldDef = " \"" + field.getFieldName() + "\"";
        Class<?> c = field.getFieldType();
        
        if ( String.class.equals(c) || Enum.class.isAssignableFrom(c) || CoUniqueId.class.equals(c) ) {
            fieldDef += " TEXT";
        }
        else if ( Boolean.class.equals(c) ) {
            fieldDef += " BOOLEAN";
        }
        else if ( Integer.class.equals(c) ) {
            fieldDef += " INTEGER";
        }
        else if ( Float.class.equals(c) ) {
            fieldDef += " FLOAT";
        }
        else if ( Date.class.equals(c) ) {
            fieldDef += " TIMESTAMP";
        }
        else {
            // Any other class, such as Double or LocalDateTime, stops table creation with a
            // RuntimeException that names the class and the field.
            throw new RuntimeException("Classe " + c.getSimpleName() + " non gérée pour le champ " + field.getFieldName());
        }
        
        fieldDef += defSuffix;

        return fieldDef;
    }
    
    //
    // Bibliothèques d'illustration
    //
    public static void addIllustrationCreateStatementsToMap(Map<String, String> creationStatementMap)
    {
        String tableName = null;
        String statement = null;

        // Illustration
        tableName = Illustration.class.getSimpleName();
        statement = "CREATE TABLE \"" + tableName + "\" " +
            "(\"uniqueId\" TEXT PRIMARY KEY  NOT NULL , " +
            "\"parentId\" TEXT DEFAULT  NOT NULL , " +
            "\"label\" TEXT DEFAULT (null) , " +
            "\"comment\" TEXT DEFAULT (null) , " +
            "\"image\" BLOB (null) )";
        creationStatementMap.put( tableName, statement );
    }
    
    //
    // Méthodes communes pour les requètes d'écriture pour les instructions SQL
    //
    
    public static LiSqlExecuteResult executeUpdate(LiSqlStatementData statementData, Connection connection)
    {
        LiSqlExecuteResult executeResult = new LiSqlExecuteResult();

        try {
            // Only byte arrays are bound as parameters. Every other value must already be written
            // into statementText, for example through formatSqlString.
            PreparedStatement statement = connection.prepareStatement(statementData.statementText);
            
            if(statementData.byteArrays != null) {
                for(Map.Entry<Integer,byte[]> entry : statementData.byteArrays.entrySet())
                {
                    byte[] byteArray = entry.getValue();
                    // Map keys are JDBC parameter indexes, which start at 1 for the first '?'.
                    statement.setBytes(entry.getKey(), byteArray);
                }
            }
            
            // rowCount is set only on success. On error, msg is set instead.
            executeResult.rowCount = statement.executeUpdate();
        }
        catch( Exception e ) {
            String m = "Une erreur '" + e.getMessage() + "' a été générée sur l'instruction SQL : " + statementData.statementText;
            executeResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }

        return executeResult;
    }
    
    /**
     * Runs the statements as one transaction: all are committed, or the first failure stops the
     * loop and everything is rolled back. An empty list commits nothing.
     */
    public static LiSqlExecuteResult executeUpdateList(List<LiSqlStatementData> statementDataList, Connection connection)
    {
        LiSqlExecuteResult overallResult = new LiSqlExecuteResult();
        boolean oldAutoCommit = false;
        
        // Passage en auto-commit false
        try {
            oldAutoCommit = connection.getAutoCommit();
            // If auto-commit was already off, it is left off, and the commit or rollback below
            // still ends the caller's open transaction.
            if(oldAutoCommit) {
                connection.setAutoCommit(false);
            }
        }
        catch( Exception e ) {
            String m = "Une erreur '" + e.getMessage() + "' a été générée sur passage en auto-commit=false";
            overallResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }

        // Exécution des ordres SQL
        if(overallResult.msg == null) {
            String currentStatementText = null;

            try {
                for(LiSqlStatementData statementData : statementDataList)
                {
                    LiSqlExecuteResult unitaryResult = executeUpdate(statementData, connection);
                    if(unitaryResult.msg != null) {
                        overallResult.msg = unitaryResult.msg;
                        // Later statements are skipped once one fails, and the rollback below
                        // undoes the earlier ones.
                        break;
                    }
                }
                
                if(overallResult.msg == null) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
            }
            catch( Exception e ) {
                String m = "Une erreur '" + e.getMessage() + "' a été générée sur l'instruction SQL : " + currentStatementText;
                overallResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
                System.out.println(m);
                e.printStackTrace();
                try {
                    connection.rollback();
                }
                catch(SQLException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Restauration éventuelle de l'auto-commit à true
        if(oldAutoCommit) {
            try {
                connection.setAutoCommit(true);
            }
            catch( Exception e ) {
                String m = "Une erreur '" + e.getMessage() + "' a été générée sur restauration de l'auto-commit=true";
                overallResult.msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
                System.out.println(m);
                e.printStackTrace();
            }
        }

        return overallResult;
    }
}
