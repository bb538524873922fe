package solitaire.sharedpiles;

import solitaire.Card;
import solitaire.PileType;

/** Pile for an Ace-up Foundation (suit to Ace, Rank increases to King). */
public class FoundationPile extends Pile {

	public boolean canLegallyPush(Card card) {
		if(isEmpty()) return card.isAce();
		// Above the Ace, each card must follow the top card in rank and suit.
		return card.isIncRankSameSuit(getLast());
	}

	public boolean canLegallyPush(Card[] cards) {
		if(cards.length == 1)
			return canLegallyPush(cards[0]);
		return false;
	}

	/** Returns 'A'. */
	public char emptyChar(){
		return 'A';
	}
	
	public String description() {
		return "Foundation";
	}

	public boolean isComplete(){
		// Thirteen cards is a full suit, Ace through King.
		if(size() == 13) return true;
		return false;
	}

	public PileType type(){
		return PileType.CELL;
	}
}
