package solitaire.moves;

import solitaire.sharedpiles.Pile;

/** TwoPileMove that is legal whenever the source pile has cards, ignoring pile rules. */
public class BlindTwoPileMove extends TwoPileMove{

	/** Constructor passes all parameters through to superclass. */
	public BlindTwoPileMove(Pile fromPile, Pile toPile,
			int numberCards, boolean isAutomatic) {
		super(fromPile, toPile, numberCards, isAutomatic);
	}

	@Override
	public String description() {
		return getSrcPile().description() + " to " + 
			getDstPile().description();
	}
	
	/** Allows move to be executed (Except if srcPile is empty). */
	@Override
	public boolean isLegal() {
		// Only emptiness is checked, so pile rules and the move size are not tested before
		// execute.
		return !getSrcPile().isEmpty();
	}
}
