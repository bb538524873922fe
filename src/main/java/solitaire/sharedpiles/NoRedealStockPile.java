package solitaire.sharedpiles;

/** StockPile that does not get redealt. */
public class NoRedealStockPile extends StockPile {

	/** Returns 'N'. */
	@Override
	public char emptyChar() {
		// Differs from StockPile only in the character shown when empty.
		return 'N';
	}
}
