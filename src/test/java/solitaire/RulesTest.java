/*
 * Checks the card and pile rules on pile objects built directly from save strings, with no board.
 * A single FreeCell case goes through a joined game, because there the limit on run length depends
 * on the whole layout. The last tests cover reading and writing the save strings of cards and
 * piles. A save string is a rank character, a suit character and an optional U or D, and a card
 * with no letter loads face up. The helpers cards and pile turn space-separated save strings into
 * a card array and push that array onto a fresh pile.
 */
package solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

import solitaire.games.auntmary.AuntMaryTableauPile;
import solitaire.games.bristol.BristolTableauPile;
import solitaire.games.freecell.FreeCellGame;
import solitaire.games.freecell.FreeCellTableauPile;
import solitaire.games.klondike.KlondikeTableauPile;
import solitaire.games.yukon.YukonTableauPile;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.CellPile;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.Pile;
import solitaire.sharedpiles.TableauPile;

public class RulesTest
{
	@Test
	public void foundationBuildsUpItsSuitFromTheAceAndACellHoldsOneCard()
	{
		Pile foundation = new FoundationPile();
		// An empty foundation takes only an ace.
		assertFalse(foundation.canLegallyPush(cards("2S")));
		assertTrue(foundation.canLegallyPush(cards("AS")));
		foundation.push(cards("AS"));
		assertTrue(foundation.canLegallyPush(cards("2S")));
		assertFalse(foundation.canLegallyPush(cards("2H")));
		assertFalse(foundation.canLegallyPush(cards("3S")));
		// The foundation takes one card at a time, even when the two cards are the right ones in
		// order.
		assertFalse(foundation.canLegallyPush(cards("2S 3S")));

		Pile cell = new CellPile();
		// A cell takes only a single card, and only while it is empty.
		assertFalse(cell.canLegallyPush(cards("5H 4S")));
		assertTrue(cell.canLegallyPush(cards("5H")));
		cell.push(cards("5H"));
		assertFalse(cell.canLegallyPush(cards("4S")));
	}

	@Test
	public void emptyColumnsTakeOnlyKingsButAFreecellColumnTakesAnyCard()
	{
		Pile[] columns = { new KlondikeTableauPile(), new YukonTableauPile(), new AuntMaryTableauPile(),
				new BristolTableauPile() };
		for (int i = 0; i < columns.length; i++)
		{
			// Each of these empty columns accepts the King and refuses the Queen.
			assertTrue(columns[i].canLegallyPush(cards("KH")));
			assertFalse(columns[i].canLegallyPush(cards("QH")));
		}
		assertTrue(new FreeCellTableauPile().canLegallyPush(cards("5H")));
	}

	@Test
	public void tableausTakeTheNextLowerRankByTheirOwnRules()
	{
		// Klondike, Yukon and Aunt Mary: face up, one rank lower, opposite colour.
		Pile[] piles = { pile(new KlondikeTableauPile(),"8S"), pile(new YukonTableauPile(),"8S"),
				pile(new AuntMaryTableauPile(),"8S") };
		for (int i = 0; i < piles.length; i++)
		{
			// The whole run 7H 6C is accepted onto the 8S. A black seven, a six that skips a rank
			// and a face-down seven are each refused.
			assertTrue(piles[i].canLegallyPush(cards("7H 6C")));
			assertFalse(piles[i].canLegallyPush(cards("7C")));
			assertFalse(piles[i].canLegallyPush(cards("6H")));
			assertFalse(piles[i].canLegallyPush(cards("7HD")));
		}
		// Bristol: one card at a time, whatever its colour.
		Pile bristol = pile(new BristolTableauPile(),"8S");
		assertTrue(bristol.canLegallyPush(cards("7C")));
		assertTrue(bristol.canLegallyPush(cards("7H")));
		// Bristol refuses a two-card push even when each step would suit it.
		assertFalse(bristol.canLegallyPush(cards("7H 6C")));
		assertFalse(bristol.canLegallyPush(cards("6H")));
		// Freecell: the whole run alternates colour and steps down.
		Pile freecell = pile(new FreeCellTableauPile(),"8S");
		assertTrue(freecell.canLegallyPush(cards("7H 6C")));
		// FreeCell checks every step of the run, so the second heart in a row is refused.
		assertFalse(freecell.canLegallyPush(cards("7H 6H")));
		assertFalse(freecell.canLegallyPush(cards("7C")));
	}

	@Test
	public void faceDownTopCardTakesNoCardUntilItIsTurnedUp()
	{
		Pile[] piles = { pile(new KlondikeTableauPile(),"8SD"), pile(new YukonTableauPile(),"8SD"),
				pile(new AuntMaryTableauPile(),"8SD") };
		for (int i = 0; i < piles.length; i++)
		{
			assertFalse(piles[i].canLegallyPush(cards("7H")));
			// flip turns the covering card face up, after which the same push is accepted.
			piles[i].getLast().flip();
			assertTrue(piles[i].canLegallyPush(cards("7H")));
		}
	}

	@Test
	public void freecellRunLengthIsLimitedByFreeCellsAndColumns() throws Exception
	{
		// No free cell and one empty column: two cards onto a card, one onto the empty column.
		AbstractGame game = Boards.join(new FreeCellGame(),2,1,false);
		// The four cells are full, and tableau 2 (the seventh entry) is the only empty column.
		// Tableau 0 holds the run 9H 8S 7H, and tableau 1 holds the Ten of Clubs.
		Boards.load(game,Boards.position(16,"KDU","KSU","QDU","QCU",
				"9HU 8SU 7HU","TCU","","9DU","2CU","3CU","4CU","5CU"));
		Pile[] tableaus = (Pile[])Boards.field(game,"tableaus");
		TwoPileMove three = new TwoPileMove(tableaus[0],tableaus[1],3,false);
		// The pile rules alone allow the three-card run on the Ten, but the game refuses it
		// because of the free space it counts.
		assertTrue(three.isLegal());
		assertFalse(game.move(three));
		// Two cards onto the empty column are refused even though they fit onto a card.
		assertFalse(game.move(new TwoPileMove(tableaus[0],tableaus[2],2,false)));
		assertTrue(game.move(new TwoPileMove(tableaus[0],tableaus[3],2,false)));
		// Once the two cards have moved, the Nine of Hearts alone goes onto the empty column.
		assertTrue(game.move(new TwoPileMove(tableaus[0],tableaus[2],1,false)));
	}

	@Test
	public void cardsReadTheirSaveStringsAndRefuseBadOnes()
	{
		// A new deck's cards are all face down, and each save string must read back as an equal
		// card that is still face down.
		Card[] deck = new Deck().getCardsFaceDown();
		for (int i = 0; i < deck.length; i++)
		{
			Card card = new Card(deck[i].saveString());
			assertEquals(deck[i],card);
			assertFalse(card.isFaceUp());
		}
		Card ten = new Card("TH");
		assertEquals("Ten of Hearts",ten.description());
		assertTrue(ten.isFaceUp());
		// A trailing D is kept in the save string, so a face-down card writes the same text it was
		// read from.
		assertEquals("QSD",new Card("QSD").saveString());
		String[] bad = { "1S", "AX", "ASQ" };
		for (int i = 0; i < bad.length; i++)
			try
			{
				new Card(bad[i]);
				// fail runs only if the constructor accepted the bad string.
				fail(bad[i]);
			}
			catch (IllegalArgumentException e)
			{
				;
			}
	}

	@Test
	public void pilesSaveAndLoadALineEach() throws Exception
	{
		Pile[] piles = { pile(new TableauPile(),"ASD TC"), new TableauPile() };
		StringWriter text = new StringWriter();
		Pile.save(piles,new PrintWriter(text));
		// A face-up card is written with a U even when it was read without one, and an empty pile
		// writes an empty line.
		assertEquals("ASD TCU\n\n",text.toString());
		Pile[] loaded = { new TableauPile(), pile(new TableauPile(),"KH") };
		// The second target pile already holds a card, so loading it shows that its old contents
		// are replaced.
		Pile.load(loaded,new BufferedReader(new StringReader(text.toString())));
		assertEquals(piles[0],loaded[0]);
		assertFalse(loaded[0].cardAt(0).isFaceUp());
		assertTrue(loaded[1].isEmpty());
	}

	// -------------------------------------------------------------------------

	private static Card[] cards(String saves)
	{
		String[] split = saves.split(" ");
		Card[] cards = new Card[split.length];
		for (int i = 0; i < split.length; i++)
			cards[i] = new Card(split[i]);
		return cards;
	}

	private static Pile pile(Pile pile, String saves)
	{
		pile.push(cards(saves));
		return pile;
	}
}
