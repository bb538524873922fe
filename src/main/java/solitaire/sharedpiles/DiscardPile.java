package solitaire.sharedpiles;

import solitaire.PileType;

public class DiscardPile extends Pile{

	public boolean canLegallyPop(int number) {
		// Only single-card moves may leave this pile, and only while it holds a card.
		if(number == 1 && !isEmpty()) return true;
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
