/*
 * Builds the 52 cards in packed-number order and, given a seed, shuffles them so one seed always
 * reproduces one deal. The getCards methods then hand cards out from a cursor that only moves
 * forward.
 */
package solitaire;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class Deck
{
	// Instance Members
	private Card[] cards;
	private int currIndex;

	public Deck()
	{
		cards = new Card[52];
		for (int i = 0; i < 52; i++)
			cards[i] = new Card(i);
		currIndex = 0;
	}

	public Deck(long shuffleSeed)
	{
		this();
		// Arrays.asList writes through to the array, so this shuffles cards itself.
		Collections.shuffle(Arrays.asList(cards),new Random(shuffleSeed));
	}

	public Card[] getCards()
	{
		return getCards(cards.length);
	}

	public Card[] getCards(int number)
	{
		// Gives fewer than asked once the deck runs low, and an empty array once it is used up.
		int numToProvide = Math.min(number,cards.length - currIndex);
		Card[] toProvide = new Card[numToProvide];
		for (int i = 0; i < numToProvide; i++)
			toProvide[i] = cards[currIndex++];
		return toProvide;
	}

	public Card[] getCardsFaceDown()
	{
		return getCardsFaceDown(cards.length);
	}

	public Card[] getCardsFaceDown(int number)
	{
		Card[] toProvide = getCards(number);
		for (int i = 0; i < toProvide.length; i++)
			toProvide[i].setIsFaceUp(false);
		return toProvide;
	}
}
