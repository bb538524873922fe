/*
 * Drives a real, shown GameFrame through its menu items and buttons, found by their text, and
 * checks the current game through reflection on the frame's private fields. Each test gets a new
 * frame built with 42, with animation off and sounds on, and the frame is disposed afterwards.
 * Dialogs and file choosers opened by an action are answered by the Boards thread, in order, from
 * Boards.answers, so an answer must be queued before the action that asks for it. Saved files go
 * to a temporary folder that the rule clears.
 */
package solitaire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static solitaire.Boards.field;
import static solitaire.Boards.save;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solitaire.AbstractGame;
import solitaire.Boards;
import solitaire.Solitaire;
import solitaire.sharedpiles.Pile;

public class WindowJobsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameFrame frame;

	@Before
	public void open()
	{
		Animator.setEnabled(false);
		SoundLoader.setEnabled(true);
		Boards.shown.clear();
		frame = new GameFrame(42);
		frame.setUpAndShow();
	}

	@After
	public void close()
	{
		frame.dispose();
	}

	@Test
	public void startPrintsTheUsageForAWordAndOpensTheWindowForANumber() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The frame count is taken first so the test can check that a word argument opens no
		// window.
		int frames = Frame.getFrames().length;
		System.setOut(new PrintStream(printed,true));
		try
		{
			Solitaire.main(new String[] {"abc"});
		}
		finally
		{
			// System.out is restored in finally, so a failure inside main cannot leave output
			// captured.
			System.setOut(out);
		}
		assertEquals("USAGE: java Solitaire [OPTIONAL seed]",printed.toString().trim());
		assertEquals(frames,Frame.getFrames().length);

		Solitaire.main(new String[] {"42"});
		Frame[] all = Frame.getFrames();
		// The newest frame is taken to be the last one that getFrames returns.
		GameFrame started = (GameFrame)all[all.length - 1];
		try
		{
			assertTrue(started.isShowing());
			assertEquals("Solitaire - " + GameFrame.GAME_NAMES[started.gameIndex],started.getTitle());
			assertEquals(42,game(started).getSeed());
		}
		finally
		{
			started.dispose();
		}
	}

	@Test
	public void gameMenuSwitchesGamesAndNewRandomStartsANewGame() throws Exception
	{
		for (int i = 0; i < GameFrame.GAME_NAMES.length; i++)
		{
			choose("Game",GameFrame.GAME_NAMES[i]);
			assertEquals("Solitaire - " + GameFrame.GAME_NAMES[i],frame.getTitle());
			// The board on show must be the frame's own board for game i, and the seed stays 42
			// across the switches.
			assertSame(((BoardPanel[])field(frame,"displayPanels"))[i],board());
			assertEquals(42,game(frame).getSeed());
		}
		long now = System.currentTimeMillis();
		choose("Game","New Random");
		// The new seed must be no smaller than the time in milliseconds read just before the
		// click.
		assertTrue(game(frame).getSeed() >= now);
	}

	@Test
	public void restartNewAndNumberedGames() throws Exception
	{
		choose("Game","Klondike");
		String dealt = save(game(frame));
		// An empty item text matches the first item of the Move menu, so this makes whatever move
		// is listed first.
		choose("Move","");
		assertFalse(dealt.equals(save(game(frame))));
		press("Restart Game");
		assertEquals(dealt,save(game(frame)));
		press("New Game");
		assertFalse(dealt.equals(save(game(frame))));

		// The number is queued before the button is pressed, because the input dialog is answered
		// from this list.
		Boards.answers.add("7");
		press("Play Numbered Game");
		assertEquals(7,game(frame).getSeed());
		String seven = save(game(frame));
		choose("Move","");
		Boards.answers.add("7");
		choose("File","Play Game by Number");
		assertEquals(seven,save(game(frame)));
		// A word is not a game number, so the board stays on game 7 and an error dialog is
		// recorded.
		Boards.answers.add("seven");
		press("Play Numbered Game");
		assertEquals(seven,save(game(frame)));
		assertEquals("Invalid Game Number: ERROR: games seed not valid.",
				Boards.shown.get(Boards.shown.size() - 1));
	}

	@Test
	public void savedGameLoadsBackAndPicksItsGame() throws Exception
	{
		choose("Game","Freecell");
		String freecell = save(game(frame));
		// The chooser gets a name without an extension; the files checked below carry the game's
		// extension added to it.
		Boards.answers.add(new File(folder.getRoot(),"other"));
		choose("File","Save Game to File");
		choose("Game","Klondike");
		String dealt = save(game(frame));
		Boards.answers.add(new File(folder.getRoot(),"deal"));
		choose("File","Save Game to File");
		File saved = new File(folder.getRoot(),"deal.kdk.sol");
		assertTrue(saved.exists());

		choose("Move","");
		Boards.answers.add(saved);
		// Loading restores the saved deal from a board that has moved since.
		choose("File","Load Game from File");
		assertEquals(dealt,save(game(frame)));
		assertEquals("Loaded Game #42 From File",status());

		// Loading a file saved from another game switches the window to that game.
		Boards.answers.add(new File(folder.getRoot(),"other.fcl.sol"));
		choose("File","Load Game from File");
		assertEquals("Solitaire - Freecell",frame.getTitle());
		assertEquals(freecell,save(game(frame)));

		File bad = folder.newFile("bad.kdk.sol");
		FileWriter writer = new FileWriter(bad);
		// A first line that is not a number makes the load fail, leaving the board as it was.
		writer.write("not a number\n");
		writer.close();
		Boards.answers.add(bad);
		choose("File","Load Game from File");
		assertEquals(dealt,save(game(frame)));
		assertEquals("Game Load Failed (File Error)",status());

		// A file that fails after its seed and first pile leaves the board and its history as
		// they were.
		choose("Move","");
		String moved = save(game(frame));
		writer = new FileWriter(bad);
		// The file has seed 7 and an empty first pile, and then fails to read its second pile.
		writer.write("7\n\nZZ\n");
		writer.close();
		Boards.answers.add(bad);
		choose("File","Load Game from File");
		assertEquals(moved,save(game(frame)));
		// The undo still returns to the deal, so the failed load kept the move history.
		press("Undo");
		assertEquals(dealt,save(game(frame)));
	}

	@Test
	public void undoAndRedoAreEnabledOnlyWhenThereIsSomethingToUndoOrRedo() throws Exception
	{
		choose("Game","Klondike");
		String dealt = save(game(frame));
		// A new deal has nothing to undo or redo.
		assertUndoRedo(false,false);
		choose("Move","");
		String moved = save(game(frame));
		assertUndoRedo(true,false);
		press("Undo");
		assertEquals(dealt,save(game(frame)));
		assertUndoRedo(false,true);
		// The menu items and the toolbar buttons are used in turn, to show that both act on the
		// same history.
		choose("Edit","Redo");
		assertEquals(moved,save(game(frame)));
		assertUndoRedo(true,false);
		choose("Edit","Undo");
		assertUndoRedo(false,true);
		press("Redo");
		assertEquals(moved,save(game(frame)));
	}

	@Test
	public void optionsToggleAnimationDeckStyleAndSounds() throws Exception
	{
		choose("Game","Klondike");
		AbstractGame game = game(frame);
		String dealt = save(game);
		choose("Move","");
		String moved = save(game);

		choose("Options","Toggle Animation");
		// With animation on, moves run on the animator thread, so the board is awaited, not read
		// at once.
		assertTrue(Animator.isEnabled());
		press("Restart Game");
		awaitBoard(game,dealt);
		choose("Move","");
		awaitBoard(game,moved);
		choose("Options","Toggle Animation");
		assertFalse(Animator.isEnabled());

		BoardPanel board = board();
		choose("Options","Toggle Deck Style");
		// The deck styles differ in card width, 72 against 70, which shows which style the board
		// is using.
		assertEquals(72,((Integer)field(board,"cardWidth")).intValue());
		choose("Options","Toggle Deck Style");
		assertEquals(70,((Integer)field(board,"cardWidth")).intValue());

		choose("Options","Toggle Sounds");
		assertFalse(SoundLoader.isEnabled());
		press("Restart Game");
		choose("Move","");
		// With sounds off, moves still give the same board.
		assertEquals(moved,save(game));
		choose("Options","Toggle Sounds");
		assertTrue(SoundLoader.isEnabled());
		press("Undo");
		assertEquals(dealt,save(game));
	}

	@Test
	public void rightClickShowsACoveredCardUntilReleasedAndNothingOnAnEmptySlot() throws Exception
	{
		choose("Game","Klondike");
		// Tableau 0 holds a face-down five under the Nine of Hearts, and tableau 1 is empty.
		game(frame).loadGame(new StringReader(Boards.position(13,"","","5SD 9HU")));
		BoardPanel board = board();
		Pile[] tableaus = (Pile[])field(game(frame),"tableaus");
		Point covered = board.getLocation(tableaus[0],-1);
		rightButton(MouseEvent.MOUSE_PRESSED,covered.x + 10,covered.y + 10);
		assertSame(tableaus[0],field(board,"revPile"));
		// A right press on the covered card records its pile and index 0 for display.
		assertEquals(0,((Integer)field(board,"revIndex")).intValue());
		// Painting runs the board's drawing code while a card is being revealed.
		paint(board);
		rightButton(MouseEvent.MOUSE_RELEASED,covered.x + 10,covered.y + 10);
		assertNull(field(board,"revPile"));

		int emptyX = board.getLocation(tableaus[1],0).x + 10;
		// A right press on an empty tableau records no card, even after a paint.
		rightButton(MouseEvent.MOUSE_PRESSED,emptyX,covered.y + 10);
		paint(board);
		assertNull(field(board,"revPile"));
		rightButton(MouseEvent.MOUSE_RELEASED,emptyX,covered.y + 10);
	}

	@Test
	public void automaticMovesOffReachTheFirstDealOfAGameNotShownBefore() throws Exception
	{
		// Automatic moves are turned off before the next game is first shown.
		choose("Options","Toggle Automatic Moves");
		// Bristol and Klondike always deal from the stock by themselves.
		choose("Game",frame.gameIndex == 3 ? "Bristol" : "Klondike");
		// The chosen game's history must be empty, so its first deal made no automatic move.
		assertTrue(((List)field(game(frame),"movesDone")).isEmpty());
	}

	// -------------------------------------------------------------------------

	private void assertUndoRedo(boolean canUndo, boolean canRedo)
	{
		// The toolbar button and the Edit menu item must agree.
		assertEquals(canUndo,button("Undo").isEnabled());
		assertEquals(canUndo,item("Edit","Undo").isEnabled());
		assertEquals(canRedo,button("Redo").isEnabled());
		assertEquals(canRedo,item("Edit","Redo").isEnabled());
	}

	/**
	 * Waits until the animator has brought the board to the given save text and finished the
	 * move that did.
	 */
	private static void awaitBoard(AbstractGame game, String board) throws Exception
	{
		// The poll gives up after ten seconds, and the assertion below then reports the board
		// actually reached.
		for (long end = System.currentTimeMillis() + 10000;
				!board.equals(save(game)) && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		// The assertion takes the game's lock, so it runs only once the animator has left the move
		// that produced the board.
		synchronized (game)
		{
			assertEquals(board,save(game));
		}
	}

	private BoardPanel board()
	{
		return (BoardPanel)Boards.find(frame.getContentPane(),BoardPanel.class,null);
	}

	private void choose(String menu, String item)
	{
		item(menu,item).doClick();
	}

	private static AbstractGame game(GameFrame frame) throws Exception
	{
		// The frame keeps one game per index, and gameIndex picks the one on show.
		return ((AbstractGame[])field(frame,"games"))[frame.gameIndex];
	}

	/**
	 * The first item of the menu whose text starts with the menu's name and the item's text.
	 */
	private AbstractButton item(String menu, String item)
	{
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenu found = bar.getMenu(i);
			// Menus and items are both matched by prefix, so the first match wins.
			if (found.getText().startsWith(menu))
				for (int j = 0; j < found.getItemCount(); j++)
					if (found.getItem(j) != null && found.getItem(j).getText().startsWith(item))
						return found.getItem(j);
		}
		// An unmatched name fails at once, naming the menu and the item, not later with a null.
		throw new IllegalArgumentException(menu + " > " + item);
	}

	private static void paint(BoardPanel board)
	{
		// The board is drawn into an offscreen image of its own size, so painting needs no screen.
		Graphics graphics = new BufferedImage(board.getWidth(),board.getHeight(),BufferedImage.TYPE_INT_RGB)
			.getGraphics();
		graphics.setClip(0,0,board.getWidth(),board.getHeight());
		board.paint(graphics);
	}

	private JButton button(String text)
	{
		return (JButton)Boards.find(frame.getContentPane(),JButton.class,text);
	}

	private void press(String text)
	{
		button(text).doClick();
	}

	private void rightButton(int id, int x, int y)
	{
		BoardPanel board = board();
		// The event carries both the button 3 mask and button 3, and it reaches the board's own
		// mouse listeners through dispatchEvent.
		board.dispatchEvent(new MouseEvent(board,id,System.currentTimeMillis(),InputEvent.BUTTON3_DOWN_MASK,x,y,1,
				false,MouseEvent.BUTTON3));
	}

	private String status() throws Exception
	{
		// Each game has its own status label, so the label is chosen by the current gameIndex.
		return ((JLabel[])field(frame,"statusLabels"))[frame.gameIndex].getText();
	}
}
