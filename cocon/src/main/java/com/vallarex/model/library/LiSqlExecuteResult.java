/*
 * Mutable holder with public fields and no constructor, so an unset resultSet stays null and
 * rowCount stays 0.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.ICoMsg;
import java.sql.ResultSet;

/**
 * Résultat de l'exécution d'une requête SQL : message d'erreur éventuel, résultat d'une requête de
 * lecture ou nombre de lignes modifiées.
 */
public class LiSqlExecuteResult {

    public ICoMsg msg;

    public ResultSet resultSet;

    public int rowCount;
}
