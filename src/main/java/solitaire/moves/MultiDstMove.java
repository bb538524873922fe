package solitaire.moves;

import solitaire.sharedpiles.Pile;

/** Move that represents advancing cards from STOCK to one or more DISCARD piles. */
public class MultiDstMove extends Move{

	private final boolean isAuto;
	private final Pile srcPile;
	private final Pile[] dstPiles;
	private int cardsMoved;			// may be fewer than dstPiles.length if the stock runs out
	
	/** Constructor sets source pile, destination piles, and type of move (auto/manual). */
	public MultiDstMove(Pile stockPile, Pile[] discardPiles, boolean isAutomatic) {
		srcPile = stockPile;
		dstPiles = discardPiles;
		isAuto = isAutomatic;
	}

	/** Can be either automatic or manual. */
	public boolean isAutomatic() {
		return isAuto;
	}

	/** Valid as long as srcPile is not empty. */
	public boolean isLegal() {
		return !srcPile.isEmpty();
	}

	public int compareTo(Object object){
		if(object == null) return 0;
		Class c = object.getClass();
		if(c == Move.class) return -1;
		return 0;
	}

	public String description() {
		if(dstPiles.length > 1)
			return "Stock Cards into Discard Piles";
		return "Stock Card into Discard Pile"; 
	}

	/** Returns array of all relevant DISCARD piles. */
	public Pile[] getDstPiles(){return dstPiles;}
	
	/** Returns STOCK pile from which cards are advanced. */
	public Pile getSrcPile(){return srcPile;}

	protected void forceExecute() {
		int numMoved = 0;
		// Deals one card to each destination in array order and stops early when the stock runs
		// out; with 2 stock cards and 3 piles, only piles 0 and 1 get a card.
		while(numMoved < dstPiles.length && !srcPile.isEmpty()){
			dstPiles[numMoved].push(srcPile.pop());
			numMoved++;
		}
		cardsMoved = numMoved;
	}
	
	/** Undo restores cardsMoved cards to srcPile. */
	protected void forceUndo(){
		// Walks backwards so the last card dealt returns first, which restores the stock's
		// original order.
		for(int i=cardsMoved-1; i >= 0; i--)
			srcPile.push(dstPiles[i].pop());
	}
}
