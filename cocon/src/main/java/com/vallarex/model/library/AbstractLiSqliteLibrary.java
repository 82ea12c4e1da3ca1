package com.vallarex.model.library;

import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe abstraite décrivant une bibliothèque basée sur SQLITE.
 */
public abstract class AbstractLiSqliteLibrary extends AbstractLiLibrary {
    /** connexion vers la base SQLITE */
    protected Connection connection = null;
    
    /**
     * Constructeur.
     * @param libraryId
     * @param readOnly
     * @param createIfAbsent
     */
    protected AbstractLiSqliteLibrary(String libraryId, boolean readOnly, boolean createIfAbsent) {
        super(libraryId, readOnly, createIfAbsent);
    }
    
    /** {@inheritDoc} */
    @Override
    protected boolean initExistingLibrary(boolean verbose,
            ICoconInitialisationProgressListener progressListener) {
        // Opens an existing library in three steps: check that the file exists, open the
        // connection, then let the subclass load its objects. The first failing step adds a single
        // ERROR message to initMsgBag and makes the result false.
        boolean processOk = true;
        ICoMsg msgResult = null;
        String libraryPath = getLibraryPath();
        File libraryFile = new File(libraryPath);
        // The existence check comes before connecting because SQLite creates an empty database
        // file when the path does not exist. That would hide a missing library.
        if (!libraryFile.exists()) {
            String m = "La bibliothèque " + getLibraryId() + " ne peut pas être ouverte : le fichier '"
                    + libraryPath + "' n'existe pas";
            msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        } else {
            msgResult = connect();
        }
        // Loading is skipped when the file is missing or the connection failed, so
        // initLoadExistingObjects can assume an open connection.
        if (msgResult == null) {
            msgResult = initLoadExistingObjects();
        }
        if (msgResult != null) {
            initMsgBag.addMsg(msgResult);
            processOk = false;
        }
        return processOk;
    }
    
    /**
     * Méthode d'initialisation chargeant les LiObject de la bibliothèque à partir
     * des données enregistrées.
     * @return le message ou null si pas de problème.
     */
    protected abstract ICoMsg initLoadExistingObjects();

    /** {@inheritDoc} */
    @Override
    protected boolean initNewLibrary(String newLibrarySourcePath, boolean verbose) {
        // Builds a new library in order: connect, create tables, fill tables. Each step runs only
        // if every earlier step succeeded.
        boolean processOk = true;
        if (verbose) {
            System.out.println("  connexion à la base de données " + getLibraryPath() + " ...");
        }
        ICoMsg msgResultConnect = connect();
        if (msgResultConnect != null) {
            initMsgBag.addMsg(msgResultConnect);
            processOk = false;
        }
        if (processOk) {
            processOk = initCreateTables(verbose);
        }
        if (processOk) {
            processOk = initFillTables(verbose);
        }
        return processOk;
    }
    
    /**
     * Fonction d'initialisation remplissant les tables en base à partir des
     * données du fichier source.
     * @return true si OK, false si au moins un problème s'était produit.
     */
    protected abstract boolean initFillTables(boolean verbose);
    
    /**
     * Crée les tables utilisées pour le stockage des données.
     * Si une table ne peut pas être créée, on ajoute son message au sac de messages
     * et le nom de la table à la liste des erreurs, pour indiquer dans un message
     * global les tables en échec.
     * @return true si la création s'est bien passée, false sinon.
     */
    protected boolean initCreateTables(boolean verbose) {
        // Every table is attempted even after a failure, so a single run reports all failing
        // tables. Each failure adds its own message, then a summary names the failed tables
        // separated by spaces.
        boolean processOk = true;
        List<String> nokTablesList = new ArrayList<>();
        // Tables are created in the iteration order of the map returned by getCreateStatementMap.
        for (Map.Entry<String, String> entry : getCreateStatementMap().entrySet()) {
            String tableName = entry.getKey();
            String createStatement = entry.getValue();
            if (verbose) {
                System.out.println("  création table " + tableName + " ...");
            }
            LiSqlExecuteResult executeResult = LiSqliteUtils.executeUpdate(
                    new LiSqlStatementData(createStatement),connection);
            if (executeResult.msg != null) {
                initMsgBag.addMsg(executeResult.msg);
                nokTablesList.add(tableName);
            }
        }
        if (!nokTablesList.isEmpty()) {
            // On a eu des problèmes
            String tableNames = StringUtils.join(nokTablesList, " ");
            String m = "La création de tables dans la bibliothèque " + getLibraryId()
                    + " a généré des erreurs pour : " + tableNames;
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            processOk = false;
        }
        return processOk;
    }
    
    /**
     * @return une map contenant en clé le nom d'une table et en valeur l'ordre
     * à passer pour la création de cette table en base.
     */
    protected abstract Map<String, String> getCreateStatementMap();
    
    /**
     * Connexion à la bibliothèque.
     * @return le message d'erreur ou null si OK.
     */
    public ICoMsg connect() {
        // Any exception, including a missing driver class or an SQLException, becomes an ERROR
        // message instead of propagating. On failure the connection field keeps its previous
        // value.
        ICoMsg msgResult = null;
        try {
            // Loads the SQLite JDBC driver class so that DriverManager can resolve the
            // jdbc:sqlite: URL.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:"+getLibraryPath());
        } catch (Exception e) {
            String m = "L'ouverture de la bibliothèque " + getLibraryId() + " a généré une exception : " + e.getMessage();
            msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }
        return msgResult;
    }
    
    /**
     * Fermeture de la connexion à la bibliothèque.
     * @return le message d'erreur ou null si OK.
     */
    public ICoMsg close() {
        ICoMsg msgResult = null;
        try {
            // If no connection was ever opened, connection is null. The NullPointerException is
            // then caught and returned as an ERROR message like any other close failure.
            connection.close();
        } catch (Exception e) {
            String m = "La fermeture de la bibliothèque " + getLibraryId() + " a généré une exception : " + e.getMessage();
            msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            System.out.println(m);
            e.printStackTrace();
        }
        return msgResult;
    }
}
