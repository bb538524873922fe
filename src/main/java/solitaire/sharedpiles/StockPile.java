package solitaire.sharedpiles;

import solitaire.PileType;

/** Superclass for piles containing STOCK cards (that can be advanced to the DISCARD pile. */
public class StockPile extends Pile{

	/** Can never be directly popped (except through advance/redeal). */
	public boolean canLegallyPop(){
		// Refusing pops makes TwoPileMove.isLegal reject any move out, while MultiDstMove and
		// RedealMove pop directly.
		return false;
	}

	/** Can never be directly popped (except through advance/redeal). */
	public boolean canLegallyPop(int number) {
		return false;
	}

	public String description() {
		return "Stock";
	}

	public PileType type(){
		return PileType.STOCK;
	}
}
