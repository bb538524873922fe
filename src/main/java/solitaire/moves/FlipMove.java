package solitaire.moves;

import solitaire.sharedpiles.Pile;

/** 
 * Move representing the flip of the top card of a pile.
 */
public class FlipMove extends Move{
	
	private final Pile pile;
	
	/** Constructor sets the pile containing the card to be flipped. */
	public FlipMove(Pile flipPile){
		pile = flipPile;
	}

	public String description() {
		// Names whatever card is currently on top, and an empty pile makes getLast throw.
		return pile.getLast().description() + " (Flipped)";
	}
	
	/** Returns the pile containing the flipped card. */
	public Pile getPile(){ return pile; }

	/** FlipMoves are always automatic. */
	public boolean isAutomatic() {
		return true;
	}

	/** Legal if pile is available and contains cards to be flipped. */
	public boolean isLegal() {
		if(pile == null || pile.isEmpty()) return false;
		return true;
	}
	
	/** Executes the flip. */
	protected void forceExecute() {
		pile.getLast().flip();
	}

	/** Flip again to undo. */
	protected void forceUndo() {
		// Undo repeats the same flip, so the top card must not change between execute and undo.
		forceExecute();
	}
}
