package solitaire;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import solitaire.moves.FlipMove;
import solitaire.moves.Move;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.Pile;
import solitaire.ui.Animator;
import solitaire.ui.BoardPanel;
import solitaire.ui.GameFrame;

public abstract class AbstractGame
{
	/**
	 * Move history, with the most recent move last. It holds both user and automatic moves.
	 */
	private final LinkedList movesDone = new LinkedList();
	/**
	 * Redo stack. Its last element is the next user move to redo, and the automatic moves that
	 * followed that move sit just before it.
	 */
	private final LinkedList movesUndone = new LinkedList();
	/**
	 * Automatic moves found by the current search, in execution order.
	 */
	private final List autoMoves = new ArrayList();
	/**
	 * User moves currently offered, kept sorted. move(int) and the move menu both index into this
	 * order.
	 */
	private final List validMoves = new ArrayList();

	private Animator animator;
	private BoardPanel boardPanel;
	private boolean autoEnabled = true;
	/**
	 * Whether the last updateUI found the game over, so that the dialog shows once per ending.
	 */
	private boolean gameOverShown;
	private GameFrame gameFrame;
	private int gameIndex = -1;
	private long deckSeed;

	public synchronized boolean canRedo()
	{
		return !movesUndone.isEmpty();
	}

	public synchronized boolean canUndo()
	{
		// Automatic moves alone, such as those made right after a deal, do not enable undo. At
		// least one user move must be in the history.
		return containsUserMove(movesDone);
	}

	public int getNumValidMoves()
	{
		return validMoves.size();
	}

	public int getScore()
	{
		// The score is the number of cards on the foundation piles, which updateUI reports out of
		// 52.
		Pile[][] pileArrays = getPileArrsFoundation();
		int score = 0;
		for (int i = 0; i < pileArrays.length; i++)
			score += Pile.countTotalCards(pileArrays[i]);
		return score;
	}

	public long getSeed()
	{
		return deckSeed;
	}

	public boolean isGameOver()
	{
		// Game is over when no moves are left to process and none are available
		if (!animator.movesToProcess() && validMoves.isEmpty())
			return true;
		return false;
	}

	public boolean isGameWon()
	{
		// Won only when every user pile is empty, meaning all cards ended up on the foundations.
		Pile[][] pileArrays = getPileArrsUser();
		for (int i = 0; i < pileArrays.length; i++)
			if (!Pile.isEmpty(pileArrays[i]))
				return false;
		return true;
	}

	public void initalize(int index, long seed, GameFrame ui, BoardPanel display)
	{
		// gameIndex, gameFrame and the animator must be set before newGame, because dealing sets
		// the status text, stops animation and updates the frame.
		gameIndex = index;
		gameFrame = ui;
		animator = new Animator(this,display);
		initalizePiles();
		initalizeDisplay(display);
		newGame(seed);
	}

	public boolean initialized()
	{
		// gameIndex stays -1 until initalize runs.
		if (gameIndex >= 0)
			return true;
		return false;
	}

	public synchronized boolean loadGame(Reader reader)
	{
		// The load layout matches saveGame: the seed on the first line, then every pile array in
		// getPileArrays order.
		animator.killAnimation(false);
		// The board as it stands, put back if the file fails partway through.
		StringWriter oldGame = new StringWriter();
		saveGame(oldGame);

		try
		{
			BufferedReader bufReader = new BufferedReader(reader);
			deckSeed = Long.parseLong(bufReader.readLine());
			Pile[][] pileArrays = getPileArrays();
			for (int i = 0; i < pileArrays.length; i++)
				Pile.load(pileArrays[i],bufReader);
			bufReader.close();
			// History is cleared only after every pile has loaded. Any exception, including a bad
			// seed line, puts back the seed and piles, reports failure and returns false without
			// clearing it, and the reader is closed only on success.
			movesDone.clear();
			movesUndone.clear();
			setStatusText(new StringBuffer("Loaded Game #").append(deckSeed).append(" From File").toString());
			update();
			return true;
		}
		catch (Exception e)
		{
			try
			{
				BufferedReader oldReader = new BufferedReader(new StringReader(oldGame.toString()));
				deckSeed = Long.parseLong(oldReader.readLine());
				Pile[][] pileArrays = getPileArrays();
				for (int i = 0; i < pileArrays.length; i++)
					Pile.load(pileArrays[i],oldReader);
			}
			catch (IOException ioe)
			{
				;
			}
			setStatusText("Game Load Failed (File Error)");
			return false;
		}
	}

	public boolean move(int moveIndex)
	{
		// Out-of-range indexes are ignored and return false.
		if (moveIndex >= 0 && moveIndex < validMoves.size())
		{
			moveAnimated((Move)(validMoves.get(moveIndex)));
			return true;
		}
		return false;
	}

	public synchronized boolean move(Move move)
	{
		if (!validateMove(move))
			return false;

		// Unlike move(int), this executes immediately rather than through the animator.
		animator.killAnimation(true);
		return performMove(move);
	}

	public void move(Pile pile)
	{
		// Only flips a face-down top card. An empty pile or a face-up top card does nothing.
		if (!pile.isEmpty() && !pile.getLast().isFaceUp())
			move(new FlipMove(pile));
	}

	public synchronized boolean performMove(Move move)
	{
		if (!validateMove(move))
			return false;

		setStatusText(new StringBuffer((move.isAutomatic() ? "Automatically Moved " : "Moved "))
					.append(move.description()).toString());
		move.execute();
		// Any new move invalidates the redo stack.
		movesUndone.clear();
		movesDone.add(move);
		// Automatic moves do not start another automatic search. Only a user move can set off a
		// new chain.
		if (!move.isAutomatic())
			updateMovesAutomatic();
		updateMovesUser();
		updateUI();
		return true;
	}

	public void newGame()
	{
		// The time-based seed is shown in the status text, so the same deal can be replayed with
		// newGame(seed).
		newGame(System.currentTimeMillis());
	}

	public void newGame(long seed)
	{
		setStatusText(new StringBuffer("New Game (#").append(seed).append(")").toString());
		deckSeed = seed;
		deal();
	}

	public boolean redo()
	{
		if (canRedo())
		{
			performRedo();
			updateMovesUser();
			updateUI();
			return true;
		}
		return false;
	}

	public void restartGame()
	{
		setStatusText(new StringBuffer("Restarted Game (#").append(deckSeed).append(")").toString());
		// The same seed gives the same shuffle, so the original layout is dealt again.
		deal();
	}

	public void saveGame(Writer writer)
	{
		PrintWriter printWriter = new PrintWriter(writer);
		// Must stay in step with loadGame's reading order.
		printWriter.println(deckSeed);
		Pile[][] pileArrays = getPileArrays();
		for (int i = 0; i < pileArrays.length; i++)
			Pile.save(pileArrays[i],printWriter);
		// Closing the PrintWriter also closes the writer passed in. A PrintWriter keeps its write
		// errors to itself, so one is thrown here for the caller to report.
		printWriter.close();
		if (printWriter.checkError())
			throw new IllegalStateException("Save Failure");
	}

	public void setAutoMovesEnabled(boolean enabled)
	{
		autoEnabled = enabled;
	}

	public boolean undo()
	{
		if (canUndo())
		{
			performUndo();
			updateMovesUser();
			updateUI();
			return true;
		}
		return false;
	}

	// -------------------------------------------------------------------------

	/**
	 * May be overridden by subclasses.
	 * @param move a <TT>Move</TT>
	 * @return always <CODE>true</CODE>
	 */
	protected boolean validateAutomaticMove(Move move)
	{
		return true;
	}

	/**
	 * May be overridden by subclasses.
	 * @param move a <TT>Move</TT>
	 * @return always <CODE>true</CODE>
	 */
	protected boolean validateUserMove(Move move)
	{
		return true;
	}

	protected void addUserMove(Move move)
	{
		validMoves.add(move);
	}

	protected void addUserMoves(Pile[] srcPiles, Pile[] dstPiles)
	{
		for (int i = 0; i < srcPiles.length; i++)
			for (int j = srcPiles[i].size(); j > 0; j--)
			{
				boolean foundEmptyDest = false;
				for (int k = 0; k < dstPiles.length; k++)
				{
					// A pile never moves onto itself.
					if (srcPiles[i] == dstPiles[k])
						continue;
					if (srcPiles[i].canLegallyPop(j) && dstPiles[k].canLegallyPush(srcPiles[i].getLast(j)))
					{
						// Only the first empty destination is offered per source and run length.
						// For example, with three empty cells a single card yields one move, not
						// three.
						if (dstPiles[k].isEmpty())
						{
							if (foundEmptyDest)
								continue;
							foundEmptyDest = true;
						}
						Move move = new TwoPileMove(srcPiles[i],dstPiles[k],j,false);
						if (validateUserMove(move))
							validMoves.add(move);
					}
				}
			}
	}

	protected abstract void dealPiles(Deck deck);

	protected abstract void findAutomaticMoves();

	protected abstract void findUserMoves();

	protected abstract Pile[][] getPileArrsFoundation();

	protected abstract Pile[][] getPileArrsUser();

	/**
	 * Interrupts the currently running automove (if there is one) and immediately starts the
	 * new one.
	 */

	protected synchronized void moveAnimated(Move move)
	{
		animator.killAnimation(true);
		if (validateMove(move))
			animator.perform(move);
	}

	/**
	 * Adds automatic moves to the list of moves to be processed.
	 */

	protected void processAutomaticMove(Move move)
	{
		autoMoves.add(move);
		// Executed at once so that later searches see the new board. updateMovesAutomatic rolls
		// these back before animating them.
		move.execute();
	}

	protected boolean processAutomaticMoves(Pile[] srcPiles, Pile[] dstPiles)
	{
		boolean moveFound = false;

		// Repeat full passes until one finds nothing, since a move from a later source can open a
		// space for an earlier one.
		for (;;)
		{
			boolean moveFoundInLoop = false;

			for (int i = 0; i < srcPiles.length; i++)
			{
				while (!srcPiles[i].isEmpty())
				{
					// An exposed face-down card is flipped as its own automatic move, even when it
					// then has nowhere to go.
					if (!srcPiles[i].getLast().isFaceUp())
						processAutomaticMove(new FlipMove(srcPiles[i]));
					Card card = srcPiles[i].getLast();
					int index = Pile.findSpaceFor(dstPiles,card);
					if (index < 0)
						break;
					Move move = new TwoPileMove(srcPiles[i],dstPiles[index],1,true);
					if (validateAutomaticMove(move))
					{
						processAutomaticMove(move);
						moveFoundInLoop = true;
						moveFound = true;
					}
					else
						break;
				}
			}

			if (!moveFoundInLoop)
				break;
		}

		// True if any card was moved. Flips alone do not count.
		return moveFound;
	}

	// -------------------------------------------------------------------------

	private static boolean containsUserMove(Collection collection)
	{
		for (Iterator iter = collection.iterator(); iter.hasNext();)
			if (!((Move)(iter.next())).isAutomatic())
				return true;
		return false;
	}

	private synchronized void deal()
	{
		// Reset board
		animator.killAnimation(false);
		// Clear the history and piles first, so a redeal starts from an empty board.
		movesDone.clear();
		movesUndone.clear();
		Pile[][] pileArrays = getPileArrays();
		for (int i = 0; i < pileArrays.length; i++)
			Pile.clear(pileArrays[i]);
		// Deck(seed) is deterministic, so the seed alone defines the deal.
		dealPiles(new Deck(deckSeed));
		// Update User Interface
		update();
	}

	private Pile getPile(PileType type)
	{
		Pile testArrays[][] = getPileArrays();
		for (int i = 0; i < testArrays.length; i++)
			if (testArrays[i].length > 0
					&& testArrays[i][0].type() == type)
				return testArrays[i][0];
		return null;
	}

	private Pile[][] getPileArrays()
	{
		Pile[][] uArrays = getPileArrsUser();
		Pile[][] fArrays = getPileArrsFoundation();
		// User arrays come first, then foundations. This order fixes the save file layout.
		Pile[][] allArrays = new Pile[uArrays.length + fArrays.length][];
		System.arraycopy(uArrays,0,allArrays,0,uArrays.length);
		System.arraycopy(fArrays,0,allArrays,uArrays.length,fArrays.length);
		return allArrays;
	}

	private Pile[][] getPileArrays(PileType type)
	{
		Pile testArrays[][] = getPileArrays();
		List arrList = new ArrayList();
		for (int i = 0; i < testArrays.length; i++)
			if (testArrays[i].length > 0
					&& testArrays[i][0].type() == type)
				arrList.add(testArrays[i]);
		return ((Pile[][])(arrList.toArray(new Pile[0][])));
	}

	private String[] getUserMoveDescrips()
	{
		int size = validMoves.size();
		String[] descriptions = new String[size];
		for (int i = 0; i < size; i++)
			descriptions[i] = ((Move)(validMoves.get(i))).description();
		return descriptions;
	}

	private void initalizeDisplay(BoardPanel display)
	{
		boardPanel = display;
		display.setPiles(getPileArrays(PileType.CELL),getPileArrays(PileType.TABLEAU),getPile(PileType.STOCK));
	}

	private void initalizePiles()
	{
		Pile[][] pileArrays = getPileArrays();
		for (int i = 0; i < pileArrays.length; i++)
			Pile.initialize(pileArrays[i]);
	}

	private synchronized void performRedo()
	{
		// Interrupt animation no matter whether there is anything to redo
		// or not, because we don't want to interfere with state once we
		// check for things to do. This is especially important on the off
		// chance that an animation we're breaking finishes just before we
		// look for stuff to redo, and so trigger the automoves section to
		// process redos as it performs them. With no animation running,
		// we guarantee those can't happen during the following processing.

		animator.killAnimation(false);
		if (movesUndone.isEmpty())
			throw new IllegalStateException("Nothing to redo)");

		// REDO first move

		Move firstMove = (Move)movesUndone.removeLast();
		setStatusText(new StringBuffer("Move ").append(firstMove.description()).append(" REDONE").toString());
		firstMove.execute();
		movesDone.addLast(firstMove);

		// REDO any AUTOMOVES

		while (!movesUndone.isEmpty())
		{
			Move move = (Move)movesUndone.getLast();
			if (!move.isAutomatic())
				break;
			move.execute();
			movesUndone.removeLast();
			movesDone.addLast(move);
		}
	}

	private synchronized void performUndo()
	{
		// Interrupt animation no matter whether there is anything to undo
		// or not, because we don't want to interfere with state once we
		// check for things to undo. This is especially important on the
		// off chance that an animation we're breaking finishes just before
		// we look for stuff to undo, and so trigger the automoves section
		// to process undos as it performs them. With no animation running,
		// we guarantee those can't happen during the following processing.

		animator.killAnimation(false);
		if ( movesDone.isEmpty())
			throw new IllegalStateException("Nothing to Undo)");

		// UNDO first move and all subsequent AUTOMOVES

		for ( ; ; )
		{
			Move move = (Move)movesDone.removeLast();
			// Appended in undo order, so the user move ends up last, where performRedo takes it
			// first.
			movesUndone.addLast(move);
			move.undo();
			if (!move.isAutomatic())
			{
				setStatusText(new StringBuffer("Move ").append(move.description()).append(" UNDONE").toString());
				break;
			}
			if (movesDone.isEmpty())
				break;
		}
	}

	private void setStatusText(String text)
	{
		gameFrame.setStatusText(gameIndex,text);
	}

	private void update()
	{
		// A new deal or load may be over at once, even when the board before it was.
		gameOverShown = false;
		updateMovesAutomatic();
		updateMovesUser();
		updateUI();
	}

	private void updateMovesAutomatic()
	{
		if (autoEnabled)
		{
			autoMoves.clear();
			findAutomaticMoves();
			if (!autoMoves.isEmpty())
			{
				// The search has already executed these moves. Undoing them in reverse restores
				// the board, so the animator can replay each one from the start.
				for (ListIterator iter = autoMoves.listIterator(autoMoves.size());
						iter.hasPrevious(); )
					((Move)(iter.previous())).undo();
				animator.perform(autoMoves);
			}
		}
	}

	private void updateMovesUser()
	{
		validMoves.clear();
		findUserMoves();
		// The sorted order sets the menu numbering used by move(int).
		Collections.sort(validMoves);
	}

	private void updateUI()
	{
		gameFrame.setCanRedo(gameIndex,canRedo());
		gameFrame.setCanUndo(gameIndex,canUndo());
		gameFrame.setMoveMenu(gameIndex,getUserMoveDescrips());
		gameFrame.setScore(gameIndex,getScore(),52); // TODO GENERALIZE the 52
		// With animation off, automatic moves run inside the move, deal or load that set them off,
		// and the last one's updateUI has already shown the dialog when the outer one gets here.
		boolean gameOver = isGameOver();
		if (gameOver && !gameOverShown)
			gameFrame.showGameOver(gameIndex,isGameWon());
		gameOverShown = gameOver;
	}

	private boolean validateMove(Move move)
	{
		// Legality is checked first, so the subclass hook only sees legal moves; which hook runs
		// depends on whether the move is automatic.
		if (!move.isLegal())
			return false;

		return (move.isAutomatic())
			? validateAutomaticMove(move)
			: validateUserMove(move);
	}
}
