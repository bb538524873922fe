package solitaire.ui;

import java.awt.Point;

import solitaire.Card;
import solitaire.sharedpiles.Pile;

/** The animation class encapsulates a single card animation.<br>
 *
 *
 */
public class Animation {

  /**
   * Each update moves one eighth of the remaining start-to-end distance, so a move normally takes
   * eight steps plus a final snap.
   */
  public static final float FRAC_DST  = 8;
  public static final int FRAME_DELAY = 30;
  private final Card[] cards;
  private final Pile pile;
  private final int stopX;
  private final int stopY;
  private final float dx;
  private final float dy;
  private float xLoc;
  private float yLoc;

  /** Constructs a new animation from the appropriate view of pile, starting
   * at the screen position (startX, startY) and ending at (endX, endY).
   *
   * @param dispPile the pile to be animated
   * @param numCards the number of cards to be animated
   * @param startX the animation's starting X location
   * @param startY the animation's starting Y location
   * @param endX the animation's ending X location
   * @param endY the animation's ending Y location
   */
  public Animation(Pile dispPile, int numCards, int startX, int startY,
                   int endX, int endY) {
    // Locks the pile so another thread cannot change it while the top cards are copied out. An
    // empty pile gives a zero-length array, and getLast is not called on it.
    synchronized (dispPile) {  // just prior to animation's creation
      cards = dispPile.isEmpty() ? new Card[0] : dispPile.getLast(numCards);
    }
    pile = dispPile;
    xLoc = startX;
    yLoc = startY;
    stopX = endX;
    stopY = endY;
    // A float step avoids losing short distances: 0 to 100 gives dx 12.5, so x runs 12.5, 25, ...,
    // 100, and the next call snaps and reports arrival.
    dx = (stopX - startX)/FRAC_DST;
    dy = (stopY - startY)/FRAC_DST;
  }

  /** Constructs a new animation from the appropriate view of pile, starting
   * at the screen position sPoint and ending at ePoint.
   *
   * @param dispPile the pile to be animated
   * @param numCards the number of cards to be animated
   * @param sPoint the animation's start point
   * @param ePoint the animation's end point
   */
  public Animation(Pile dispPile, int numCards, Point sPoint, Point ePoint) {
    this(dispPile, numCards, sPoint.x, sPoint.y, ePoint.x, ePoint.y);
  }

  /** Returns a reference to the array of animated cards
   *
   * @return the array of cards associated with this animation
   */
  public Card[] getCards() {
    return cards;
  }

  /** Returns the pile being animated
   *
   * @return the pile being animated
   */
  public Pile getPile() {
    return pile;
  }

  /** Returns the animation's current X location
   * 
   * @return the current X location
   */
  public int getX() {
    // Truncates the float position toward zero.
    return (int)xLoc;
  }

  /** Returns the animation's current Y location
   *
   * @return the current Y location
   */
  public int getY() {
    return (int)yLoc;
  }

  /** Returns the number of cards in this animation
   *
   * @return the number of cards being animated
   */
  public int numCards() {
    return cards.length;
  }

  /** Updates the animation's screen location
   *
   * @return true if the end point has been reached, false otherwise
   */
  public boolean update() {
    boolean arrived = true;
    // A zero step snaps at once, because the distance test would always hold and the animation
    // would never end. Once less than one step remains, the axis snaps to the stop value so
    // rounding cannot overshoot.
    if ((Math.abs(dx) > 0) && (Math.abs(xLoc - stopX) >= Math.abs(dx))) {
      xLoc += dx;
      arrived = false;
    }
    else xLoc = stopX;

    if ((Math.abs(dy) > 0) && (Math.abs(yLoc - stopY) >= Math.abs(dy))) {
      yLoc += dy;
      arrived = false;
    }
    else yLoc = stopY;
    // True only after both axes have snapped on the same call.
    return arrived;
  }
}
