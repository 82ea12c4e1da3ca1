package com.vallarex.model.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conteneur de messages
 * <p>
 * <br>
 * Un message bag représente l'ensemble des messages pouvant apparaître en retour d'une opération.
 * Il y a plusieurs messages possibles.
 *
 */
public class CoMsgBag {

    List<ICoMsg> msgList = new ArrayList<>();


    public boolean hasMsgs() {
        return !msgList.isEmpty();
    }

    /**
     * An empty bag reports INFO. The result relies on the declaration order of EMsgLevel.
     */
    public ICoMsg.EMsgLevel getMaxMsgLevel() {
        ICoMsg.EMsgLevel maxLevel = ICoMsg.EMsgLevel.INFO;
        for(ICoMsg msg : msgList) {
            // On compare les niveaux de messages enum (le message de plus haut niveau est le plus 
            // à la fin de l'énumération)
            if(msg.getLevel().compareTo(maxLevel) > 0) {
                maxLevel = msg.getLevel();
            }
        }

        return maxLevel;
    }
    
    public boolean hasErrors() {
        ICoMsg.EMsgLevel maxLevel = getMaxMsgLevel();
        // This is true only when the highest level equals ERROR.
        return maxLevel.equals(ICoMsg.EMsgLevel.ERROR);
    }
    
    public boolean hasWarningOrErrors() {
        ICoMsg.EMsgLevel maxLevel = getMaxMsgLevel();
        if(maxLevel.compareTo(ICoMsg.EMsgLevel.WARNING) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public List<ICoMsg> getMsgList() {
        // This is a read-only view that still shows messages added later.
        return Collections.unmodifiableList(msgList);
    }

    public void addMsg(ICoMsg msg) {
        msgList.add(msg);
    }

    public void addMsgList(List<ICoMsg> msgList) {
        // A null list throws NullPointerException.
        this.msgList.addAll(msgList);
    }
}
