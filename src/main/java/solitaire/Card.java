/*
 * Represents one playing card as a rank index 0–12 and a suit index 0–3 packed into one number
 * 0–51 (rank × 4 + suit), plus a face-up flag. The int constructor takes that number and hashCode
 * returns it. The two- or three-character save string parses back through abbrevToHash to the same
 * number, so saveString and the String constructor round-trip a card with its face. The rank and
 * colour tests serve building rules: same suit ascending, and opposite colour descending.
 */
package solitaire;

/**
 * Encapsulates the notions of rank, suit, orientation, etc., and the rules and logic for
 * processing them.
 */

public class Card implements Comparable
{
	// Static Members

	private static final String[] RANK_NAMES = new String[]
		{ "Ace", "2", "3", "4", "5", "6", "7", "8", "9", "Ten", "Jack", "Queen", "King" };
	private static final String[] SUIT_NAMES = new String[]
		{ "Clubs", "Diamonds", "Hearts", "Spades" };

	// Instance Members

	private boolean isFaceUp = true;
	/**
	 * Index into RANK_NAMES, so 0 is Ace and 12 is King.
	 */
	private int rankIndex;
	/**
	 * Index into SUIT_NAMES; 0 and 3 (Clubs, Spades) count as black.
	 */
	private int suitIndex;

	/**
	 * Unpacks the number, e.g. 46 gives rank 46 / 4 = 11 (Queen) and suit 46 % 4 = 2 (Hearts);
	 * anything outside 0–51 is rejected.
	 */
	public Card(int hash) throws IllegalArgumentException
	{
		if (hash >= 0 && hash < 52)
		{
			rankIndex = hash / 4;
			suitIndex = hash % 4;
		}
		else
			throw new IllegalArgumentException("Bad Card Index");
	}

	/**
	 * The first two characters name the card and an optional third sets the face; without it the
	 * card stays face up.
	 */
	public Card(String saveString)
	{
		this(abbrevToHash(saveString.substring(0,2)));
		if (saveString.length() == 3)
			isFaceUp = getIsFaceUpFromChar(saveString.charAt(2));
	}

	public String abbrev()
	{
		// Takes the first letter of each name, so Ten becomes T and the Queen of Hearts becomes
		// QH, matching what the parsers accept.
		return new StringBuffer().append(RANK_NAMES[rankIndex].charAt(0))
				.append(SUIT_NAMES[suitIndex].charAt(0)).toString();
	}

	/**
	 * Orders by rank alone; cards of equal rank in different suits, and any non-Card argument,
	 * compare as 0.
	 */
	public int compareTo(Object object)
	{
		int compVal = 0;
		if (object instanceof Card)
		{
			Card card = (Card)object;
			if (rankIndex < card.rankIndex)
				compVal = -1;
			else if (rankIndex > card.rankIndex)
				compVal = 1;
		}
		return compVal;
	}

	public String description()
	{
		return new StringBuffer(RANK_NAMES[rankIndex]).append(" of ").append(SUIT_NAMES[suitIndex])
				.toString();
	}

	/**
	 * The face-up flag is ignored, so a card still equals itself after being turned over.
	 */
	public boolean equals(Object object)
	{
		// self check
		if (this == object)
			return true;
		// null check
		if (object == null)
			return false;
		// type check and cast
		if (getClass() != object.getClass())
			return false;
		// field comparison
		if (this.rankIndex != ((Card)object).rankIndex || this.suitIndex != ((Card)object).suitIndex)
			return false;
		return true;
	}

	public void flip()
	{
		isFaceUp = !isFaceUp;
	}

	public int hashCode()
	{
		return rankIndex * 4 + suitIndex;
	}

	public boolean isAce()
	{
		if (rankIndex == 0)
			return true;
		return false;
	}

	public boolean isBlack()
	{
		if (suitIndex == 0 || suitIndex == 3)
			return true;
		return false;
	}

	/**
	 * True when this card is exactly one rank below the argument; null gives false.
	 */
	public boolean isDecRank(Card card)
	{
		if (card != null)
			if (rankIndex == card.rankIndex - 1)
				return true;
		return false;
	}

	/**
	 * One rank below and the opposite colour, e.g. a red 6 against a black 7.
	 */
	public boolean isDecRankOpColor(Card card)
	{
		if (card != null)
			if (isOpColor(card))
				if (isDecRank(card))
					return true;
		return false;
	}

	public boolean isFaceUp()
	{
		return isFaceUp;
	}

	/**
	 * This card is one rank above the argument in the same suit, e.g. the 3 of Hearts against the
	 * 2 of Hearts.
	 */
	public boolean isIncRankSameSuit(Card card)
	{
		if (card != null)
			if (card.rankIndex + 1 == rankIndex && card.suitIndex == suitIndex)
				return true;
		return false;
	}

	public boolean isKing()
	{
		if (rankIndex == 12)
			return true;
		return false;
	}

	public boolean isOpColor(Card card)
	{
		if (card != null)
			if (isBlack() != card.isBlack())
				return true;
		return false;
	}

	public String saveString()
	{
		// Appends U or D, giving e.g. QHU, which the String constructor reads back.
		return new StringBuffer(abbrev()).append(isFaceUp ? 'U' : 'D').toString();
	}

	public void setIsFaceUp(boolean faceUp)
	{
		isFaceUp = faceUp;
	}

	public String toString()
	{
		return new StringBuffer(getClass().getName()).append("[#")
			.append(hashCode()).append(", ").append(description()).append("]").toString();
	}

	// Private Helper Methods

	private static final int abbrevToHash(String abbrev)
	{
		if (abbrev.length() != 2)
			throw new IllegalArgumentException("Abbreviation is not 2 characters long");
		int rankIndex = getRankIndexFromChar(abbrev.charAt(0));
		int suitIndex = getSuitIndexFromChar(abbrev.charAt(1));
		// Uses the same packing as the int constructor, so "QH" gives 11 × 4 + 2 = 46.
		return rankIndex * 4 + suitIndex;
	}

	private static final boolean getIsFaceUpFromChar(char faceUpChar)
	{
		// Case is ignored, so u and d are accepted too.
		char testChar = Character.toUpperCase(faceUpChar);
		if (testChar == 'U')
			return true;
		else if (testChar == 'D')
			return false;
		else
			throw new IllegalArgumentException(new StringBuffer("Bad Face-Up Char (")
				.append(testChar).append(")").toString());
	}

	private static final int getRankIndexFromChar(char rankChar)
	{
		char testChar = Character.toUpperCase(rankChar);
		// Is a digit? Handle 2--9
		if (Character.isDigit(testChar))
		{
			// A digit's rank index is its value minus one, so '2' gives 1 and '9' gives 8; '0' and
			// '1' fall outside 1–12 and are rejected, which leaves Ten to be written as T.
			int rankVal = Character.getNumericValue(testChar) - 1;
			if (rankVal >= 1 && rankVal <= 12)
				return rankVal;
			throw new IllegalArgumentException(new StringBuffer("Bad Rank (")
				.append(testChar).append(")").toString());
		}
		// Is not a digit? Handle A, T, J, Q, K
		switch (testChar)
		{
			case 'A' :
			{
				return 0;
			}
			case 'T' :
			{
				return 9;
			}
			case 'J' :
			{
				return 10;
			}
			case 'Q' :
			{
				return 11;
			}
			case 'K' :
			{
				return 12;
			}
			default :
				throw new IllegalArgumentException(new StringBuffer("Bad Rank (")
					.append(testChar).append(")").toString());
		}
	}

	private static final int getSuitIndexFromChar(char suitChar)
	{
		char testChar = Character.toUpperCase(suitChar);
		switch (testChar)
		{
			case 'C' :
			{
				return 0;
			}
			case 'D' :
			{
				return 1;
			}
			case 'H' :
			{
				return 2;
			}
			case 'S' :
			{
				return 3;
			}
			default :
				throw new IllegalArgumentException(new StringBuffer("Bad Suit (")
					.append(testChar).append(")").toString());
		}
	}
}
