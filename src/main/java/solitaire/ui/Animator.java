package solitaire.ui;

import java.awt.Point;
import java.util.Collection;
import java.util.LinkedList;

import solitaire.AbstractGame;
import solitaire.moves.FlipMove;
import solitaire.moves.Move;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.Pile;

/** A class used to animate all game moves on a solitaire game board.
 *
 *
 */
public class Animator extends Thread {

  private static boolean animEnabled = true;
  private final AbstractGame game;
  private final BoardPanel panel;
  private final LinkedList moveList = new LinkedList();
  /**
   * A counter rather than a flag. showAnimation stores the value at start and stops as soon as it
   * changes, so nothing needs to be reset after a kill.
   */
  private volatile int killIndex = 0;

  /** Constructs a new animation object.
   * 
   * @param displayedGame the game to perform the moves
   * @param canvas the canvas that displays the game
   */
  public Animator(AbstractGame displayedGame, BoardPanel canvas) {
    game = displayedGame;
    panel = canvas;
    // A daemon thread does not keep the JVM alive. It is started here so it is already waiting
    // before the first perform.
    setDaemon(true);
    start();
  }  

  /** Returns whether the moves should be animated or performed instantly.
   *
   * @return true if animations are enabled, false otherwise
   */
  public static boolean isEnabled() {
    return animEnabled;
  }

  /** Returns whether there are moves remaining that need to be animated.
   *
   * @return true if there are moves left, false otherwise
   */
  public boolean movesToProcess() {
    synchronized(moveList) {
      return (!moveList.isEmpty());
    }
  }

  /** Instructs the animator to begin a sequence of animated moves.  This method
   * will create a copy of the specified move collection.  An IllegalStateException
   * will be thrown by this method if the move list has not been finished
   * or cleared before making this call.
   *
   * @param moveCollection the collection of moves to perform
   */
  public void perform(Collection moveCollection) {
    validateMoveList();
    synchronized(moveList) {
      moveList.addAll(moveCollection);
      // With animations off, the moves run at once on the caller's thread. The list is therefore
      // empty again when run() wakes.
      if (!animEnabled) finishMoves();
    }
    // Wakes the wait on this in run().
    synchronized(this) {
      notify();
    }
  }

  /** Instructs the animator to begin a single animated move.  An
   * IllegalStateException will be thrown by this method if the move list
   * has not been finished or cleared before making this call.
   *
   * @param move the move to perform
   */
  public void perform(Move move) {
    validateMoveList();
    synchronized(moveList) {
      moveList.addLast(move);
      if (!animEnabled) finishMoves();
    }
    synchronized(this) {
      notify();
    }
  }

  /** Kills the animation process.
   * 
   * @param finishMoves true if all moves should be flushed, false otherwise
   */
  public void killAnimation(boolean finishMoves) {
    killIndex++;
    if (finishMoves) {
      finishMoves();
    }
    else {
      synchronized(moveList) {
        moveList.clear();
      }
    }
  }

  /** The main processing block of the animator.
   */
  public void run() {

    try {
      Move move;

      while(true) {
        // Loops so a wakeup that arrives with nothing queued goes back to waiting. The list is
        // checked while holding this, so a perform's notify cannot land between check and wait.
        synchronized(this) {
          while (moveList.isEmpty()) {
            wait();
          }
        }

        synchronized(moveList) {
          // killAnimation or finishMoves may have emptied the list since the check above.
          if (moveList.isEmpty()) continue;
          // The head is only read here. It stays queued while it animates, so movesToProcess stays
          // true and validateMoveList rejects new sequences.
          move = (Move)moveList.getFirst();
        }
        
        if (  (move instanceof TwoPileMove) &&
              !animate((TwoPileMove)move)) {
          // False means the animation was killed. The list has already been cleared or flushed, so
          // the loop restarts instead of performing the move.
          continue;
        }

        if (  (move instanceof FlipMove) &&
              !animate((FlipMove)move)) {
          continue;
        }

        // A kill during the last frame may have emptied the list, so the head is re-read rather
        // than reusing move.
        synchronized(moveList) {
          if (moveList.isEmpty()) continue;
          move = (Move)moveList.removeFirst();
        }

        // Throws IllegalStateException if the game rejects the move, which ends this thread.
        performMove(move);
        SoundLoader.playAutoMove();
        panel.repaint();
      }
    }
    catch(InterruptedException e) {
      // An interrupt is rethrown unchecked and stops the animator.
      throw new RuntimeException("Animator Interrupted");
    }
  }

  /** Sets whether animations are to be shown.
   *
   * @param enabled true if animations are to be shown, false otherwise
   */
  public static void setEnabled(boolean enabled) {
    animEnabled = enabled;
  }

  /** Animates a flip move.  Returns true if the animation should continue
   * processing false otherwise.
   *
   * @param fMove the flipMove to be animated
   * @return true if the processing should continue, false otherwise
   */
  private boolean animate(FlipMove fMove) throws InterruptedException {
    Pile pile = fMove.getPile();
    // A flip nudges the single top card 5 pixels up and left, a step of -0.625 per frame.
    Point point = panel.getLocation(pile, 0);
    return showAnimation(new Animation(pile, 1, point.x, point.y, point.x - 5,
                                       point.y - 5), fMove);
  }

  /** Animates a two pile move.  Returns true if the animation should continue
   * processing, false otherwise.
   *
   * @param tpMove the two pile move to be animated
   * @return true if the processing should continue, false otherwise
   */
  private boolean animate(TwoPileMove tpMove) throws InterruptedException {
    int numCards = tpMove.size();
    // The start point is the panel location at offset 1 - numCards of the source pile, for example
    // -2 when three cards move.
    Point sPoint = panel.getLocation(tpMove.getSrcPile(), 1 - numCards);
    Point ePoint = panel.getLocation(tpMove.getDstPile(), 1);
    return showAnimation(new Animation(tpMove.getSrcPile(), numCards,
                                       sPoint, ePoint), tpMove);
  }

  /** Finishes any animations in progress by performing all remaining
   * moves.
   */
  private void finishMoves() {
    // Holds the lock for the whole flush so run() cannot take the head while moves are being
    // performed here.
    synchronized(moveList) {
      while (!moveList.isEmpty()) {
        performMove((Move)moveList.removeFirst());
      }
    }
  }

  /** Actually performs the specified move.
   *
   * @param move the move to perform
   */
  private void performMove(Move move) {
    synchronized(move) {
      if (!game.performMove(move)) {
        throw new IllegalStateException("Move Failure");
      }
    }
  }

  /** Runs through each of the frames of the displayed animation.  Returns
   * true if the animation should continue, false otherwise.
   * @param animation the animation to show
   * @param move the move associated with the animation
   *
   * @return true if the animation may continue, false otherwise
   */
  private boolean showAnimation(Animation animation, Move move)
    throws InterruptedException {

    // A kill is detected by comparing against this snapshot.
    int origIndex = killIndex;
    panel.animationSet(animation);
    int oldX = animation.getX();
    int oldY = animation.getY();
    int numCards = animation.numCards();

    try {
      do {
        panel.repaintForegroundCardsAt(numCards, oldX, oldY, animation.getX(),
                                       animation.getY());
        oldX = animation.getX();
        oldY = animation.getY();
        // Checked between painting and waiting, so a kill stops the animation within one frame
        // delay.
        if (killIndex != origIndex) return false;
        synchronized(this) {
          // Waits on this with a timeout, so each frame lasts at most FRAME_DELAY ms. A notify on
          // this ends the frame early.
          wait(Animation.FRAME_DELAY);
        }
      } while (!animation.update());
    }
    finally {
      // Clears the panel's animation on every exit: normal arrival, kill or interrupt.
      panel.animationClear();
    }
    return true;
  }

  /** Ensures that the move list is cleared of all moves prior to commencing
   * the performing of a move sequence.
   */
  private void validateMoveList() {
    synchronized(moveList) {
      if (!moveList.isEmpty()) throw new IllegalStateException("Moves Not Finished or Cleared");
    }
  }
}
