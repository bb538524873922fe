package solitaire.sharedpiles;

/**
 * StockPile used for games with redeal.
 */
public class RedealStockPile extends StockPile{

	/** Returns 'R'. */
	@Override
	public char emptyChar() {
		// Differs from StockPile only in the character shown when empty.
		return 'R';
	}
}
