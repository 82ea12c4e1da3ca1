/*
 * Pairs one material, equipment or service in use with the replacement chosen for it; the
 * replacement stays null until set.
 */
package com.vallarex.gui.fx.library.building_elt_type.matEqtSrvReplacer;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.library.ILiMatEqtSrv;

public class MatEqtSrcReplacerItem 
{
	private ILiMatEqtSrv prevMatEqtSrv;
	private ILiMatEqtSrv newMatEqtSrv;
	
	public MatEqtSrcReplacerItem(ILiMatEqtSrv prevEqtSrv) 
	{
		prevMatEqtSrv = prevEqtSrv;
	}
	
	public ILiMatEqtSrv getPrevMatEqtSrv() 
	{
		return prevMatEqtSrv;
	}

	public void setNewMatEqtSrv(ILiMatEqtSrv newMatEqtSrv) 
	{
		this.newMatEqtSrv = newMatEqtSrv;
		// Every chosen replacement is also passed to the main controller's addMatEqtSrvToBookmark.
		CoconBimMainController.singleton().addMatEqtSrvToBookmark(newMatEqtSrv);
	}

	public ILiMatEqtSrv getNewMatEqtSrv() 
	{
		return newMatEqtSrv;
	}
	
}
