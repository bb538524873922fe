/*
 * Defines a cell pile whose push rules accept a single card, and only while the pile is empty.
 */
package solitaire.sharedpiles;

import solitaire.Card;
import solitaire.PileType;

public class CellPile extends Pile{

	public boolean canLegallyPush(Card card) {
		return isEmpty();
	}

	public boolean canLegallyPush(Card[] cards) {
		// A multi-card array is refused even when the cell is empty.
		if(cards.length == 1 && canLegallyPush(cards[0]))
			return true;
		return false;
	}

	public String description() {
		return "Cell";
	}

	public PileType type(){
		return PileType.CELL;
	}
}
