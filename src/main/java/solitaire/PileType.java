package solitaire;

/**
 * An internal type for identifying the types of piles.
 */

public class PileType
{
	/**
	 * Each constant is a distinct instance and the constructor is private, so types compare with
	 * ==.
	 */
	public static final PileType CELL = new PileType();
	public static final PileType STOCK = new PileType();
	public static final PileType TABLEAU = new PileType();

	private PileType()
	{
		;
	}
}
