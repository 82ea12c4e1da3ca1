package com.vallarex.xfc;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.data.TypeSearchResult;

/**
 * Utilitaires de fonctions impliquant directement les classes Cocon (et donc
 * construisant des résultats de ce point de vue et non d'un XFC).
 *
 */
public class XfcCoconUtils {

	/**
	 * Tente de retrouver l'objet Cocon correspondant au type identifié par son
	 * Id et renseigne i_searchResult en conséquence.
	 * 
	 * @param  liTypeId
	 *                                             Id du type
	 * @param  i_searchResult
	 *                                             Résultat de la recherche du type
	 */
	public static void processAssignableTypeSearch(String liTypeId, TypeSearchResult i_searchResult) {
		// Objet assignableType Cocon correspondant à liTypeId (null si n'a pas été
		// trouvé) :
		ILiAssignableType assignableType = Cocon.singleton().getAssignableType(new CoUniqueId(liTypeId));

		// When the type is found, only the type and the FOUND case are set. The type id and error
		// message keep whatever values they already had.
		if (assignableType != null) { // Le type a été trouvé dans la bibliothèque
			i_searchResult.setAssignableType(assignableType);
			i_searchResult.setResultCase(TypeSearchResult.ETypeSearchResultCase.FOUND);
		} else {// Non trouvé dans bibliothèque
			// A type declared directly on the element but missing from the library is an error.
			// The id is kept, and the message is the resource text followed by the id. A missing
			// inherited type only becomes NOT_DEFINED, with no message.
			if (!i_searchResult.isInherited()) {// Uniquement si ce n'était pas un inherited
				i_searchResult.setResultCase(TypeSearchResult.ETypeSearchResultCase.DEFINED_BUT_NOT_FOUND);
				i_searchResult.setTypeId(liTypeId);
				String m = CoconResources.getString("XfcCoconUtils.ghostBuildingEltType") + liTypeId;
				i_searchResult.setErrorMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			} else {
				i_searchResult.setResultCase(TypeSearchResult.ETypeSearchResultCase.NOT_DEFINED);
			}
		}
	}
	
}
