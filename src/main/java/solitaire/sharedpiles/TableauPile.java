package solitaire.sharedpiles;

import solitaire.PileType;

/** 
 * Default Pile for a TABLEAU.
 */
public class TableauPile extends Pile{

	/**
	 * Inherits Pile rules, so canLegallyPush refuses every card until overridden.
	 */
	public String description() {
		return "Tableau";
	}

	public PileType type(){
		return PileType.TABLEAU;
	}
}
