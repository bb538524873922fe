package solitaire.moves;

import solitaire.sharedpiles.Pile;

/** RedealMove is a Move transferring all cards from WASTE to STOCK. */
public class RedealMove extends Move{
	
	private final boolean isAuto;
	private final Pile srcPile;
	private final Pile dstPile;

	/** Constructor sets WASTE and STOCK and whether automatic/manual. */
	public RedealMove(Pile fromPile, Pile toPile, boolean isAutomatic) {
		srcPile = fromPile;
		dstPile = toPile;
		isAuto = isAutomatic;
	}
		
	public String description() {
		return srcPile.description() +  " Redeal to " + dstPile.description();
	}
	/** Can be either automatic or manual. */
	public boolean isAutomatic() {
		return isAuto;
	}

	/** True if neither pile is null and stock is empty, waste is not. */
	public boolean isLegal() {
		if(srcPile == null || dstPile == null) return false;
		if(srcPile.isEmpty() || !dstPile.isEmpty()) return false;
		return true;
	}
	
	/** Move all cards from WASTE to STOCK. */
	protected void forceExecute() {
		// pop(n) yields the top card first, so the order flips: waste A,B,C (C on top) becomes
		// stock C,B,A with A on top.
		dstPile.push(srcPile.pop(srcPile.size()));
	}
	
	/** Undo move with move from STOCK to WASTE. */
	protected void forceUndo(){
		// Popping the stock flips the order again, which restores the waste exactly.
		srcPile.push(dstPile.pop(dstPile.size()));
	}
}
