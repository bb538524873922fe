/*
 * Tests game behaviour end to end through the Boards helpers. Each test joins a game to a board of
 * its own and often loads a position from save text. It then drives the game by calling move and
 * undo directly, or by handing mouse events to a Controller, and checks the save text pile by
 * pile. Animation is off by default so moves finish in the calling thread; the two animator tests
 * turn it on and use extra threads that hold the game's lock to reach the timing windows they
 * check. Dialog results are read from Boards.shown, which the answering thread fills.
 */
package solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solitaire.Boards.join;
import static solitaire.Boards.line;
import static solitaire.Boards.load;
import static solitaire.Boards.mouse;
import static solitaire.Boards.panel;
import static solitaire.Boards.pile;
import static solitaire.Boards.position;
import static solitaire.Boards.save;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.JMenu;

import org.junit.Before;
import org.junit.Test;

import solitaire.games.auntmary.AuntMaryGame;
import solitaire.games.bristol.BristolGame;
import solitaire.games.freecell.FreeCellGame;
import solitaire.games.klondike.KlondikeGame;
import solitaire.games.yukon.YukonGame;
import solitaire.moves.Move;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.Pile;
import solitaire.ui.Animator;
import solitaire.ui.Controller;

public class GameJobsTest
{
	/**
	 * Four empty foundations in assertDeal's face-down/face-up count format, ending every expected
	 * layout.
	 */
	private static final String NO_FOUNDATION = " 0/0 0/0 0/0 0/0";

	@Before
	public void setUp()
	{
		// Animation is a static switch and the animator tests turn it on, so each test resets it
		// here.
		Animator.setEnabled(false);
		// shown is static and shared by all tests, so it is cleared to let each test see only its
		// own dialogs.
		Boards.shown.clear();
	}

	@Test
	public void eachGameDealsItsLayoutAndTheSameNumberDealsTheSameGame() throws Exception
	{
		// Each pair is face-down/face-up cards of one pile in save order. For example, Klondike's
		// 24-card stock plus seven tableaus holding 1 to 7 cards is 24 + 28 = 52, and tableau i
		// has i cards face down under one face up.
		assertDeal(new AuntMaryGame(),0,"0/16 0/0 0/6 1/5 2/4 3/3 4/2 5/1" + NO_FOUNDATION);
		assertDeal(new BristolGame(),1,"0/28 0/0 0/0 0/0 0/3 0/3 0/3 0/3 0/3 0/3 0/3 0/3" + NO_FOUNDATION);
		assertDeal(new FreeCellGame(),2,"0/0 0/0 0/0 0/0 0/7 0/7 0/7 0/7 0/6 0/6 0/6 0/6" + NO_FOUNDATION);
		assertDeal(new KlondikeGame(),3,"0/24 0/0 0/1 1/1 2/1 3/1 4/1 5/1 6/1" + NO_FOUNDATION);
		assertDeal(new YukonGame(),4,"0/1 1/5 2/5 3/5 4/5 5/5 6/5" + NO_FOUNDATION);
	}

	@Test
	public void dragMovesALegalCardAndADropWhereItIsNotLegalChangesNothing() throws Exception
	{
		// Klondike saves 13 piles: stock 0, discard 1, tableaus 2 to 8, foundations 9 to 12.
		// Tableau k is therefore line k + 2.
		AbstractGame game = join(new KlondikeGame(),3,1,true);
		load(game,position(13,"","","KSU","QHU","QSU"));
		Controller controller = new Controller(game,panel(game));
		// The Queen of Spades dropped on the King of Spades is the same colour, so both lines stay
		// unchanged.
		drag(controller,game,2,0);
		assertEquals("KSU",line(game,2));
		assertEquals("QSU",line(game,4));
		// The Queen of Hearts is red on black and one rank lower, so she joins the king and her
		// own tableau is left empty.
		drag(controller,game,1,0);
		assertEquals("KSU QHU",line(game,2));
		assertEquals("",line(game,3));

		// An undo during the drag sends the taken discard card back to the stock; the drop moves
		// nothing.
		AbstractGame auntMary = join(new AuntMaryGame(),0,3,false);
		// Turning a stock card gives the discard pile a card to press on.
		clickOn(auntMary,pile(auntMary,"stocks",0));
		Point discard = panel(auntMary).getLocation(pile(auntMary,"discards",0),0);
		Point dst = panel(auntMary).getLocation(pile(auntMary,"tableaus",0),0);
		controller = new Controller(auntMary,panel(auntMary));
		mouse(controller,auntMary,MouseEvent.MOUSE_PRESSED,discard.x + 10,discard.y + 10,MouseEvent.BUTTON1);
		auntMary.undo();
		// This is taken after the undo, so the comparison shows that the release changes nothing
		// beyond what the undo did.
		String undone = save(auntMary);
		mouse(controller,auntMary,MouseEvent.MOUSE_RELEASED,dst.x + 20,dst.y + 20,MouseEvent.BUTTON1);
		assertEquals(undone,save(auntMary));
	}

	@Test
	public void clickingTheStockTurnsDealsOrRedealsCards() throws Exception
	{
		// Aunt Mary and Klondike turn the top card onto the discard pile.
		AbstractGame[] games = { join(new AuntMaryGame(),0,3,false), join(new KlondikeGame(),3,3,false) };
		for (int i = 0; i < games.length; i++)
		{
			// Each card's save string is three characters, and cards are joined by a space with
			// the top card last.
			String stock = line(games[i],0);
			clickOn(games[i],pile(games[i],"stocks",0));
			// Dropping the last four characters removes the top card and its space; those last
			// three characters must now be the discard pile's whole line.
			assertEquals(stock.substring(0,stock.length() - 4),line(games[i],0));
			assertEquals(stock.substring(stock.length() - 3),line(games[i],1));
		}
		// Bristol deals one card onto each of its three discard piles.
		AbstractGame bristol = join(new BristolGame(),1,3,false);
		// The last three cards of the stock line are its top three.
		String[] stock = line(bristol,0).split(" ");
		clickOn(bristol,pile(bristol,"stocks",0));
		assertEquals(stock.length - 3,line(bristol,0).split(" ").length);
		// The top stock card lands on discard pile 1, the next on pile 2 and the third on pile 3.
		for (int i = 1; i <= 3; i++)
			assertEquals(stock[stock.length - i],line(bristol,i));
		// Klondike turns the discard pile back into the stock once the stock is empty.
		AbstractGame klondike = join(new KlondikeGame(),3,3,false);
		// The stock is empty and the discard holds three cards; the redeal gives them back to the
		// stock in reversed order.
		load(klondike,position(13,"","2CU 3DU 4HU"));
		clickOn(klondike,pile(klondike,"stocks",0));
		assertEquals("4HU 3DU 2CU",line(klondike,0));
		assertEquals("",line(klondike,1));
	}

	@Test(timeout = 10000)
	public void uncoveredAceGoesUpByItselfOnlyWithAutomaticMovesOn() throws Exception
	{
		// Tableau 0 holds the Ace of Hearts under the Queen of Diamonds, and tableau 2 holds a
		// face-down five. Moving the queen onto the King of Spades uncovers the ace.
		String position = position(13,"","","AHU QDU","KSU","5SD");
		AbstractGame game = join(new KlondikeGame(),3,1,true);
		load(game,position);
		game.move(new TwoPileMove(pile(game,"tableaus",0),pile(game,"tableaus",1),1,false));
		assertEquals("",line(game,2));
		assertEquals("AHU",line(game,9));
		assertEquals(1,game.getScore());

		game = join(new KlondikeGame(),3,1,false);
		load(game,position);
		game.move(new TwoPileMove(pile(game,"tableaus",0),pile(game,"tableaus",1),1,false));
		assertEquals("AHU",line(game,2));
		assertEquals(0,game.getScore());
		// Without automatic moves the face-down card stays down until it is clicked.
		assertEquals("5SD",line(game,4));
		clickOn(game,pile(game,"tableaus",2));
		assertEquals("5SU",line(game,4));

		// A game whose hook refuses the ace's automatic move leaves it where it is.
		game = join(new KlondikeGame()
		{
			// Refusing every move onto a foundation blocks the ace's automatic move while the
			// user's tableau move still passes.
			protected boolean validateAutomaticMove(Move move)
			{
				return !(move instanceof TwoPileMove && ((TwoPileMove)move).getDstPile() instanceof FoundationPile);
			}
		},3,1,true);
		load(game,position);
		game.move(new TwoPileMove(pile(game,"tableaus",0),pile(game,"tableaus",1),1,false));
		assertEquals("AHU",line(game,2));
	}

	@Test
	public void moveMenuItemMakesTheMoveItNames() throws Exception
	{
		AbstractGame game = join(new KlondikeGame(),3,1,false);
		load(game,position(13,"","","KSU","QHU","QDU"));
		// The frame's move menu at index 3 is read, the index this game was joined at. The
		// position of the item in that menu is the number passed to game.move.
		JMenu menu = ((JMenu[])Boards.field(Boards.field(game,"gameFrame"),"moveMenus"))[3];
		int item = 0;
		while (!menu.getItem(item).getText().equals("Queen of Diamonds on King of Spades"))
			item++;
		assertTrue(game.move(item));
		assertEquals("KSU QDU",line(game,2));
		assertEquals("",line(game,4));
	}

	@Test
	public void undoTakesBackAUserMoveWithItsAutomaticMovesAndRedoBringsThemBack() throws Exception
	{
		AbstractGame game = join(new KlondikeGame(),3,1,true);
		// Moving the Queen of Diamonds uncovers the Ace of Hearts, which rises by itself. One undo
		// must take back both moves.
		load(game,position(13,"","","AHU QDU","KSU","QHU"));
		String before = save(game);
		game.move(new TwoPileMove(pile(game,"tableaus",0),pile(game,"tableaus",1),1,false));
		String after = save(game);
		assertTrue(game.undo());
		assertEquals(before,save(game));
		// A loaded position starts with no history, so after one undo nothing is left to undo.
		assertFalse(game.canUndo());
		assertTrue(game.redo());
		assertEquals(after,save(game));
		assertFalse(game.canRedo());
		game.undo();
		// A fresh move after an undo drops the redo history.
		game.move(new TwoPileMove(pile(game,"tableaus",2),pile(game,"tableaus",1),1,false));
		assertFalse(game.canRedo());
	}

	@Test
	public void lastMoveEndsTheGameWonOrLostWithOneDialog() throws Exception
	{
		// The user's move sets off the automatic moves that win; with animation off they run
		// inside it.
		AbstractGame freecell = join(new FreeCellGame(),2,1,true);
		// FreeCell saves 16 piles: cells 0 to 3, tableaus 4 to 11, foundations 12 to 15. Three
		// suits are complete and hearts reach the Jack, so parking the King of Hearts uncovers the
		// Queen, and both then go up.
		load(freecell,position(16,"","","","","QHU KHU","","","","","","","",
				suit('C',13),suit('D',13),suit('S',13),suit('H',11)));
		freecell.move(new TwoPileMove(pile(freecell,"tableaus",0),pile(freecell,"cells",0),1,false));
		// The list must hold exactly one entry, so the win dialog is shown once.
		assertEquals(Arrays.asList(new String[] {"Game Over: Freecell Game Won!"}),Boards.shown);

		Boards.shown.clear();
		AbstractGame bristol = join(new BristolGame(),1,1,true);
		// Bristol saves its stock, three discards, eight tableaus and four foundations, all empty
		// here apart from two cards. Once the two is put on the three, no move is left and the
		// game is lost.
		load(bristol,position(16,"","","","","2CU","3DU"));
		bristol.move(new TwoPileMove(pile(bristol,"tableaus",0),pile(bristol,"tableaus",1),1,false));
		assertEquals(Arrays.asList(new String[]
			{"Game Over: Bristol Game Lost.  There are no valid moves remaining."}),Boards.shown);
	}

	@Test
	public void clickOnTheStockWhileItsCardIsAnimatedDoesNotFreeze() throws Exception
	{
		Animator.setEnabled(true);
		// Animation is on here, so the click's move is handed to the animator thread.
		final AbstractGame game = join(new AuntMaryGame(),0,20240,true);
		final Controller controller = new Controller(game,panel(game));
		final Point stock = panel(game).getLocation(pile(game,"stocks",0),0);
		// The first click starts the turned card flying; the second lands during its flight.
		mouse(controller,game,MouseEvent.MOUSE_CLICKED,stock.x + 10,stock.y + 10,MouseEvent.BUTTON1);
		// The second click runs on its own thread so that a deadlock shows up as a thread still
		// alive, not as a hung test.
		final Thread clicker = new Thread()
		{
			public void run()
			{
				try
				{
					mouse(controller,game,MouseEvent.MOUSE_CLICKED,stock.x + 10,stock.y + 10,MouseEvent.BUTTON1);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		// Holds the game and then asks for the move list, as the animator thread's performMove does.
		Thread animator = new Thread()
		{
			public void run()
			{
				synchronized (game)
				{
					clicker.start();
					// The loop waits until the clicker is blocked on a lock or has already
					// finished. Only then does this thread ask the game for state while still
					// holding the game's lock.
					while (clicker.isAlive() && clicker.getState() != Thread.State.BLOCKED)
						Thread.yield();
					game.isGameOver();
				}
				try
				{
					// This thread ends only after the clicker does, so it stays alive while the
					// two threads wait on each other.
					clicker.join();
				}
				catch (InterruptedException e)
				{
					;
				}
			}
		};
		// Both threads are daemons so that a deadlock they reach cannot keep the JVM running after
		// the test.
		clicker.setDaemon(true);
		animator.setDaemon(true);
		animator.start();
		// The join waits at most five seconds; an animator thread still alive after that means the
		// threads froze.
		animator.join(5000);
		assertFalse("the click froze the game",animator.isAlive());
	}

	@Test(timeout = 10000)
	public void moveQueuedAsTheAnimatorFinishesItsLastMoveIsStillAnimated() throws Exception
	{
		Animator.setEnabled(true);
		final AbstractGame game = join(new KlondikeGame(),3,1,false);
		// Two legal moves are set up: the Queen of Hearts onto the King of Spades, and the Queen
		// of Diamonds onto the King of Clubs.
		load(game,position(13,"","","KSU","QHU","KCU","QDU"));
		Animator animator = (Animator)Boards.field(game,"animator");
		final CountDownLatch release = new CountDownLatch(1);
		// Holds the game, so that the animator stops in performMove once the first card has flown.
		Thread holder = new Thread()
		{
			public void run()
			{
				synchronized (game)
				{
					try
					{
						// await leaves this thread WAITING while it still owns the game's monitor,
						// so the animator cannot enter code locked on the game.
						release.await();
					}
					catch (InterruptedException e)
					{
						;
					}
				}
			}
		};
		holder.setDaemon(true);
		holder.start();
		// The holder owns the game's lock before the first move is queued.
		while (holder.getState() != Thread.State.WAITING)
			Thread.yield();
		animator.perform(new TwoPileMove(pile(game,"tableaus",1),pile(game,"tableaus",0),1,false));
		// The animator thread is stopped where it asks for the game's lock to perform the move.
		awaitBlockedIn(animator,"performMove");
		// The animator's own lock is held, so the animator cannot check its queue between
		// finishing the first move and getting the lock.
		synchronized (animator)
		{
			// The animator finishes the first move and comes back for its lock with nothing queued.
			release.countDown();
			// The second move is queued only once the animator is blocked in run on this lock, the
			// window in which the move could be missed.
			awaitBlockedIn(animator,"run");
			animator.perform(new TwoPileMove(pile(game,"tableaus",3),pile(game,"tableaus",2),1,false));
		}
		// The test polls for up to five seconds until the queue is empty.
		for (long end = System.currentTimeMillis() + 5000;
				animator.movesToProcess() && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		assertEquals("KSU QHU",line(game,2));
		assertEquals("KCU QDU",line(game,4));
	}

	// -------------------------------------------------------------------------

	private static void assertDeal(AbstractGame game, int index, String layout) throws Exception
	{
		// Seed 9 is used, and the game is rejoined with the same seed below.
		join(game,index,9,false);
		String[] lines = save(game).split("\n",-1);
		StringBuffer found = new StringBuffer();
		// The loop skips the seed line and the empty string after the final newline, which split
		// keeps because of the -1 limit.
		for (int i = 1; i < lines.length - 1; i++)
		{
			// An empty line must count as no cards, but splitting "" gives one empty string, so it
			// is handled apart.
			String[] cards = lines[i].length() == 0 ? new String[0] : lines[i].split(" ");
			int down = 0;
			for (int j = 0; j < cards.length; j++)
				if (cards[j].endsWith("D"))
					down++;
			found.append(i > 1 ? " " : "").append(down).append('/').append(cards.length - down);
		}
		assertEquals(layout,found.toString());
		// newInstance needs a public no-argument constructor, which each game class passed in here
		// has.
		AbstractGame again = join((AbstractGame)game.getClass().newInstance(),index,9,false);
		assertEquals(save(game),save(again));
		// A different seed must give a different deal.
		assertFalse(save(game).equals(save(join((AbstractGame)game.getClass().newInstance(),index,10,false))));
	}

	private static void awaitBlockedIn(Thread thread, String method)
	{
		// The loop spins until the thread is blocked and its innermost frame is the named method.
		// That tells a wait for a lock apart from other blocking.
		while (thread.getState() != Thread.State.BLOCKED
				|| !thread.getStackTrace()[0].getMethodName().equals(method))
			Thread.yield();
	}

	private static void clickOn(AbstractGame game, Pile pile) throws Exception
	{
		Point point = panel(game).getLocation(pile,0);
		// A fresh Controller per click is enough here because a click needs no earlier press or
		// drag.
		mouse(new Controller(game,panel(game)),game,MouseEvent.MOUSE_CLICKED,point.x + 10,point.y + 10,MouseEvent.BUTTON1);
	}

	/**
	 * Drags the top card of one tableau and drops it a little below and right of the top card of
	 * another.
	 */
	private static void drag(Controller controller, AbstractGame game, int from, int to) throws Exception
	{
		Point src = panel(game).getLocation(pile(game,"tableaus",from),0);
		Point dst = panel(game).getLocation(pile(game,"tableaus",to),0);
		// The press is handed to the controller as a press and a drag, so the card is taken before
		// the move to the target.
		mouse(controller,game,MouseEvent.MOUSE_PRESSED,src.x + 10,src.y + 10,MouseEvent.BUTTON1);
		mouse(controller,game,MouseEvent.MOUSE_DRAGGED,dst.x + 20,dst.y + 20,MouseEvent.BUTTON1);
		mouse(controller,game,MouseEvent.MOUSE_RELEASED,dst.x + 20,dst.y + 20,MouseEvent.BUTTON1);
	}

	/**
	 * The save string of the first n cards of a suit, ace first.
	 */
	private static String suit(char suit, int n)
	{
		// For example, suit('H',3) gives "AHU 2HU 3HU". n must stay at 13 or less to index the
		// rank string.
		String saves = "";
		for (int i = 0; i < n; i++)
			saves += "A23456789TJQK".charAt(i) + "" + suit + "U ";
		return saves.trim();
	}
}
