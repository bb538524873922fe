package solitaire.sharedpiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import solitaire.Card;
import solitaire.PileType;

/** 
 * Represents a set of zero or more cards, with restrictions to
 * which cards may be added to the set. Abstract Pile class
 * also implements some "default" behaviour.
 */
public abstract class Pile {

	/**
	 * Holds Card objects with the bottom card first, so the last element is the top of the pile.
	 */
	private LinkedList cardList = new LinkedList();
	
	/** Returns true if size is >= 1. Override to implement special rules.*/
	public boolean canLegallyPop(){
		return !cardList.isEmpty();
	}

	/** Returns true if size is >= n. Override to implement special rules.*/
	public boolean canLegallyPop(int n){
		// Any n up to size passes, including zero or a negative n.
		if(cardList.size() >= n) return true;
		return false;
	}
	
	/** Returns false. Always override this method to implement special rules.*/
	public boolean canLegallyPush(Card card){
		// Refusing by default means a pile that overrides nothing accepts no card through legality
		// checks; push itself checks nothing.
		return false;
	}
	
	/**	Returns false. Always override this method to implement special rules */
	public boolean canLegallyPush(Card[] cards){
		return false;
	}
	
	/** Returns card at the specified index. */
	public Card cardAt(int i){
		return (Card)cardList.get(i);
	}
	
	/** Empties pile. */
	public void clear(){
		cardList.clear();
	}
	
	/** Empties all piles in pile array. */
	public static void clear(Pile[] piles){
		for(int i=0; i < piles.length; i++)
			piles[i].clear();
	}

	/** Returns number of empty piles in pileArray */ 
	public static int countEmpty(Pile[] pileArray){
		int count = 0;
		for(int i=0; i < pileArray.length; i++){
			if(pileArray[i].isEmpty()) count++;
		}
		return count;
	}

	/** Returns sum of size of all piles in pileArray. */
	public static int countTotalCards(Pile[] pileArray){
		int count = 0;
		for(int i=0; i < pileArray.length; i++)
			count += pileArray[i].size();
		return count;
	}
	
	/** Returns description of pile identifying pile's role */
	public abstract String description();

	/** Returns character for pile when empty. Default returns '?'. */
	public char emptyChar(){ return '?'; };
	
	/** True if object is identical. Overrides equals for use in HashMap. */
	public boolean equals(Object object){
		if(this == object) return true;							// same object
		// Equal only for the exact same class holding the same cards in the same order.
		if(object == null || getClass() != object.getClass()) return false; // different type
		return cardList.equals(((Pile)object).cardList);
	}
	
	/** Returns first Pile in pileArray that can receive card. */
	public static int findSpaceFor(Pile[] pileArray, Card card){
		for(int i=0; i < pileArray.length; i++){
			if(pileArray[i].canLegallyPush(card))
				return i;
		}
		// -1 means no pile in the array can take the card.
		return -1;
	}
	
	/** Returns card at top of pile (without removing it). */
	public Card getLast(){
		return (Card)cardList.getLast();
	}

	/** Returns array of n cards from end of pile (without removing it). */
	public Card[] getLast(int n){
		int eIndex = cardList.size();
		// Returns a copy in pile order, bottom to top; n above size gives a negative start and
		// subList throws.
		int sIndex = eIndex - n;
		return (Card[])cardList.subList(sIndex, eIndex).toArray(new Card[0]);
	}
	
	/** Array of zero or more objects. Creates new exemplar in each element. */
	public static void initialize(Object[] objects){
		try{ 
			// Each element's type needs a public no-argument constructor; the first failure is
			// printed and later elements stay as they were.
			Class type = objects.getClass().getComponentType();
			for(int i=0; i < objects.length; i++)
				objects[i] = type.newInstance();
		}catch(Exception e){ e.printStackTrace();}
	}
	
	/** True if pile is complete. Default returns false. */
	public boolean isComplete(){
		return false;
	}
	
	/** True if pile is empty. */
	public boolean isEmpty(){
		return cardList.isEmpty();
	}
	
	/** True if all piles are empty. */
	public static boolean isEmpty(Pile[] pileArray){
		// A zero-length array counts as all empty.
		if(countEmpty(pileArray) == pileArray.length) return true;
		return false;
	}
	
	/**	Clears pile, and reads new cards from line in bufReader. */
	public void load(BufferedReader bufReader) throws IOException{
		cardList.clear();
		addFromSaveString(bufReader.readLine());
	}
	
	/**
	 * Clears and loads all piles from multiple save strings,
	 * read from each line in reader in order.
	 */ 
	public static void load(Pile[] pileArray, BufferedReader reader)
	throws IOException{
		for(int i=0; i < pileArray.length; i++){
			pileArray[i].cardList.clear();
			// Reads one line per pile, so the array must be in the same order used when saving.
			pileArray[i].load(reader);
		}
	}
	
	/** Returns number of cards in pile that are face down. */
	public int numberFaceDown(){
		return cardList.size() - numberFaceUp();
	}
	
	/** Returns number of cards in pile that are face up. */
	public int numberFaceUp(){
		int count = 0;
		for(Iterator iter = cardList.iterator(); iter.hasNext(); )
			if(((Card)iter.next()).isFaceUp()) count++;
		return count;
	}
	
	/** Removes and returns the top card from pile. */
	public Card pop(){
		return (Card)cardList.removeLast();
	}
	
	/**
	 * Remove then returns a selection of up to n cards from the top of the Pile 
	 * (Top card first, so in reverse of their order in the pile)
	 */
	public Card[] pop(int n){
		// Clamped to the pile size, so asking for more than remain simply returns fewer.
		Card[] cards = new Card[Math.min(n, cardList.size())];
		for(int i=0; i < cards.length; i++)
			cards[i] = (Card)cardList.removeLast();
		return cards;
	}

	/**
	 * Add card to the top of the Pile
	 */
	public void push(Card card){
		cardList.addLast(card);
	}
	
	/**
	 * Add selection of cards to the top of the Pile
	 * (in the order they were contained in array)
	 */
	public void push(Card[] cards){
		for(int i=0; i < cards.length; i++)
			cardList.addLast(cards[i]);
	}

	/** Removes the top n cards from pile. */
	public void removeLast(int n){
		int eIndex = cardList.size();
		int sIndex = eIndex - n;
		// Clearing the subList view removes the cards from cardList itself; n above size throws.
		cardList.subList(sIndex, eIndex).clear();
	}

	/** Writes all cards in pile on a single line in writer. */
	public void save(PrintWriter writer){
		writer.println(saveString());
	}

	/**
	 * Writes cards in each pile on successive lines in writer.
	 * Card order is significant.
	 */
	public static void save(Pile[] pileArray, PrintWriter writer){
		for(int i=0; i < pileArray.length; i++)
			pileArray[i].save(writer);
	}
	
	/** Returns the number of cards at END of pile that are legally selectable. */
	public int selectableLength(){
		// By default only the top card can be selected.
		return isEmpty() ? 0 : 1;
	}
	
	/** Returns the number of items in the list. */
	public int size(){
		return cardList.size();
	}
	
	/** Returns string representation. (Useful for debugging only) */
	public String toString(){
		return getClass().getName() + "[" + saveString() + "]";
	}

	/** 
	 * Returns PileType, or null if none. Override
	 * to specify special Pile behaviour.
	 */	
	public abstract PileType type();
	
	/** Adds Cards from String (Format used to load/save games) */
	protected void addFromSaveString(String saveString){
		String[] cardSaves = saveString.split("\\s");
		// Stops at the first token of one character or less, so an empty line adds no cards.
		for(int i=0; i < cardSaves.length && cardSaves[i].length() > 1; i++){
			cardList.addLast(new Card(cardSaves[i]));
		}
	}

	/**
	 * Saves cards in single line of characters.
	 * Each line lists the cards in pile.
	 * Card sequence is significant.
	 */
	protected String saveString(){
		String toReturn = "";
		ListIterator iter = cardList.listIterator();
		while(iter.hasNext())
			toReturn += ((Card)iter.next()).saveString() + " ";
		// trim drops the trailing space, and an empty pile saves as an empty line.
		return toReturn.trim();
	}
}
