package solitaire.moves;

import solitaire.Card;
import solitaire.sharedpiles.Pile;

/** 
 * Move from srcPile to dstPile, involving one or more cards.
 */
public class TwoPileMove extends Move{
	
	private final boolean isAuto;
	private final int moveSize;
	private final Pile srcPile;
	private final Pile dstPile;
	/**
	 * Built on the first undo and reused for every later undo.
	 */
	private TwoPileMove undoMove = null;            // only one reverse move needed
	
	/** Constructor sets srcPile, and dstPile, moveSize, and whether auto/manual. */
	public TwoPileMove(Pile srcPile, Pile dstPile, 
			int numberCards, boolean isAutomatic){
		this.srcPile = srcPile;
		this.dstPile = dstPile;
		moveSize = numberCards;
		isAuto = isAutomatic;
	}

	public boolean canAnimate(){
		return true;
	}
	
	/** Returns the pile moved to. */
	public Pile getDstPile(){ return dstPile;}

	/** Returns the pile moved from. */
	public Pile getSrcPile(){ return srcPile;}

	/** Can be either automatic or manual. */
	public boolean isAutomatic() { return isAuto;}
	
	/** Requires srcPile canLegallyPop() and dstPile canLegallyPush(). */
	public boolean isLegal(){
		if(srcPile == null || dstPile == null || srcPile == dstPile)
			return false;
		// canLegallyPop is checked first because getLast(moveSize) cannot return more cards than
		// srcPile holds.
		if(!srcPile.canLegallyPop(moveSize)) return false;
		return dstPile.canLegallyPush(srcPile.getLast(moveSize));
	}
	
	/** 
	 * Compares first to the over card, then to the under.
	 * If the moves are of different classes, the compare value is 0.
	 * If over cards are not the same, the compare result is determined
	 * by the over card.
	 * If over cards are the same, the under card determines 
	 * the compare value. If no under card exists, compare
	 * value is 0.
	 */
	public int compareTo(Object object){
		// Moves of different classes never rank against each other, even a subclass against this
		// class.
		if(this == object || getClass() != object.getClass()) return 0;// check the classes
		Card overCard = getOverCard();
		if(overCard == null) return 0;											// null card check
		TwoPileMove move = (TwoPileMove)object;
		int compVal = overCard.compareTo(move.getOverCard());
		if(compVal == 0){
			Card underCard = getUnderCard();
			if(underCard != null){
				return getUnderCard().compareTo(move.getUnderCard());
			}
		}
		return compVal;
	}
	
	/** Returns String showing move by cards e.g. "AS on 2C" */
	public String description(){
		String descrip = "";
		// organize list of moved cards
		Card[] overCards = srcPile.getLast(moveSize);
		// Up to four cards are listed, e.g. "2C, 3D on 4S"; five or more show only the first card
		// and the count.
		if(moveSize < 5){
			int lastIndex = overCards.length - 1;
			for(int i=0; i <= lastIndex; i++)
				descrip += overCards[i].description() + (i<lastIndex ? ", " : "");
		}else{// too long to print
			descrip += overCards[0].description() + "... (" + moveSize + " Cards)";
		}
		// find under card
		Card underCard = getUnderCard();
		descrip += (underCard==null ? " to Empty " + dstPile.description()
				: " on " + underCard.description());
		return descrip;
	}
	
	/** Returns number of cards moved.*/
	public int size(){ return moveSize; }

	/** Cards moved to dstPile. */
	protected void forceExecute() {
		// Cards are copied before removal and pushed in pile order, so the moved run keeps its
		// sequence.
		dstPile.push(srcPile.getLast(moveSize));
		srcPile.removeLast(moveSize);
		
	}

	/** Undo implemented as reverse Move. */
	protected void forceUndo() {
		// The reverse move's forceExecute is called directly, which skips its legality check and
		// executed flag.
		getReverseMove().forceExecute();
	}
	
	/** Returns first over card from srcPile */
	private Card getOverCard(){
		return srcPile.getLast(moveSize)[0];
	}
	
	/** Returns under card (Card below first over card on dstPile) */
	private Card getUnderCard(){
		return dstPile.isEmpty() ? null : dstPile.getLast();
	}
	
	/** Returns opposite move (stored and used if necessary to undo). */
	private TwoPileMove getReverseMove(){
		if(undoMove == null){
			undoMove = new TwoPileMove(dstPile, srcPile, moveSize, isAuto);
		}
		return undoMove;
	}
}
