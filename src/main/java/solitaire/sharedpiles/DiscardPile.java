package solitaire.sharedpiles;

import solitaire.PileType;

public class DiscardPile extends Pile{

	public boolean canLegallyPop(int number) {
		// Only single-card moves may leave this pile, whatever its size.
		if(number == 1) return true;
		return false;
	}
	
	/** Returns 'D'. */
	public char emptyChar(){
		return 'D';
	}
	
	public String description() {
		return "Discard";
	}
	
	public PileType type(){
		return PileType.CELL;
	}
	
}
