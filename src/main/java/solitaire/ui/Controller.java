package solitaire.ui;

import java.awt.event.MouseEvent;

import solitaire.AbstractGame;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.Pile;

/** A controller for the card game panel, in charge of translating mouse
 * actions into game moves.<br>
 * 
 *
 */
public class Controller {
  
  private final AbstractGame game;
  private final BoardPanel dispPanel;
  private boolean moveBegun = false;
  private int moveSize;
  private Pile fromPile;

  /** Constructs a new controller for the specified game and display panel.
   * 
   * @param currentGame the current game object
   * @param display the display panel
   */
  public Controller(AbstractGame currentGame, BoardPanel display) {
    game = currentGame;
    dispPanel = display;
  }

  /** Performs a move based on where the mouse was clicked.
   * 
   * @param event the mouse event
   */
  public void handleClick(MouseEvent event) {
    if (event.getButton() == MouseEvent.BUTTON1) {
      // A click ends any drag-style move begun by the press.
      moveBegun = false;
      Pile pile = dispPanel.getPileAt(event.getX(), event.getY());
      if (pile != null) {
        game.move(pile);
        dispPanel.repaint();
      }
    }
  }

  /** Updates the location of a move in progress.
   * 
   * @param event the mouse event
   */
  public void handleDrag(MouseEvent event) {
    dispPanel.updatePosSelectedCard(event.getX(), event.getY());
  }

  /** Selects a pile, if a move was attempted.
   * 
   * @param event the mouse event
   */
  public void handlePress(MouseEvent event) {
    
    int xLoc = event.getX();
    int yLoc = event.getY();
    if (event.getButton() == MouseEvent.BUTTON1) {
      // PRIMARY BUTTON - Attempt a move
      fromPile = dispPanel.getPileAt(xLoc, yLoc);
      if (fromPile == null) return;
      moveSize = dispPanel.getSelLenAt(xLoc, yLoc);
      // The selection must be between 1 and the pile's selectable length. Otherwise moveBegun
      // stays false and the release attempts nothing.
      if (moveSize <= 0 || moveSize > fromPile.selectableLength()) return;
      dispPanel.setSelected(fromPile, moveSize, xLoc, yLoc);
      moveBegun = true;
      SoundLoader.playSelect();
    }
    else {
      // SECONDARY BUTTON - Turn dealt cards slightly
      dispPanel.revealCardAt(xLoc, yLoc);
    }
  }

  /** Ends a two pile move by releasing the mouse button.
   * 
   * @param event the mouse event
   */
  public void handleRelease(MouseEvent event) {

    int xLoc = event.getX();
    int yLoc = event.getY();
    // Selection and reveal are cleared on any button release, even if no move began.
    dispPanel.setNoSelectedOrRevealed();
    boolean success = false;

    if (moveBegun && (event.getButton() == MouseEvent.BUTTON1)) {
      moveBegun = false;
      // Tries each pile under the release point in order, and the first accepted move wins.
      Pile[] toPiles = dispPanel.getPilesAt(xLoc, yLoc);
      for (int i = 0; i < toPiles.length; i++) {
        if (game.move(new TwoPileMove(fromPile, toPiles[i], moveSize, false))) {
          success = true;
          break;
        }
      }
      // A sound plays only when a primary-button move had begun.
      SoundLoader.playResult(success);
    }
  }
}
