package solitaire.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

import solitaire.Card;
import solitaire.PileType;
import solitaire.sharedpiles.Pile;

// Class to render the board.
public class BoardPanel extends JPanel {
  // Spacing constants.
  private static final int CARD_RADIUS = 6;
  /**
   * Shadow depth beside and below foreground cards, also added to their repaint area.
   */
  private static final int CARD_SHDW = 4;
  private static final int LINE_OFFSET = 15;
  private static final int SPACING_C_X = 10;
  private static final int SPACING_T_X = 3;
  /**
   * Vertical step between fanned cards. Painting, hit testing and repaint sizes all use it.
   */
  private static final int SPACING_T_Y = 25;
  private static final int SPACING_SEC = 30;
  private static final int MARGIN_SIZE = 45;

  // Margins.
  private static final int MIN_X = MARGIN_SIZE;
  private static final int MIN_Y_C = MARGIN_SIZE;
  /**
   * Tableaus start at 180. Rows from 45 up to here belong to the cells and stock.
   */
  private static final int MIN_Y_T = 4 * MARGIN_SIZE;

  // Colors.
  private static final Color BLUE = new Color(13, 95, 176);
  private static final Color GREEN = new Color(16, 157, 9);
  private static final Color DARK_GRAY = new Color(164, 164, 164);
  private static final Color LIGHT_GRAY = new Color(200, 200, 200);
  /**
   * Alpha 125 makes the shadow semi-transparent.
   */
  private static final Color SHADOW = new Color(0, 0, 0, 125);
  private static final Color YELLOW = new Color(255, 255, 9);

  // Fonts.
  private static final String FONT_NAME = "ARIAL";
  private static final Font LARGE_FONT = new Font(FONT_NAME, Font.BOLD, 40);
  private static final Font MEDIUM_FONT = new Font(FONT_NAME, Font.BOLD, 20);
  private static final Font SMALL_FONT = new Font(FONT_NAME, Font.PLAIN, 18);

  // Other vars.
  private final IconLoader iconLoader;           // To load icons.
  /**
   * Read and written under this panel's monitor.
   */
  private Animation moveAnimation;
  private CardLoader cardLoader;                 // To load card images.
  private int cardHeight;                        // Card image height.
  private int cardWidth;                         // Card image width.
  /**
   * Number of cards taken from the top of selPile.
   */
  private int selNum = 0;                        // 0 = nothing selected.
  private int selOffsetX;                        // The offset from the click point to the card origin.
  private int selOffsetY;                        // The offset from the click point to the card origin.
  private int selX;                              // The nominal click point.
  private int selY;                              // The nominal click point.
  private int revIndex;                          // The index of the tableau pile top card to reveal.
  private int[] cMinXs;                          // Array of minimum spacing points for all cell section cell groups.
  private int[] sMinXs;                          // Array of minimum spacing points for all stacks section stock groups.
  private int[] tMinXs;                          // Array of minimum spacing points for all tableaus section tableau groups.
  private float tSpacing;                        // The variable spacing of tableau groups.
  private Pile revPile;                          // The tableau pile to reveal the top card of.
  private Pile selPile;                          // The selected pile.
  private Pile sPile;                            // The stock pile.
  private Pile[][] cPileArrays;                  // Array (cells and/or foundations) of arrays of piles.
  private Pile[][] tPileArrays;                  // Array of arrays of piles in tableaus section.

  /*
     CONSTRUCTOR
   */

  public BoardPanel(final CardLoader cloader, final IconLoader iLoader) {
    super();
    this.setBackground(BoardPanel.GREEN);
    this.setCardLoader(cloader);
    this.iconLoader = iLoader;
  }

  /*
     PUBLIC METHODS
   */

  /*
     PUBLIC ANIMATION METHODS
   */

  public synchronized void animationSet(final Animation animation) {
    this.moveAnimation = animation;
  }

  public synchronized void animationClear() {
    this.moveAnimation = null;
  }

  /*
     PUBLIC QUERY METHODS
   */

  public int getSelLenAt(final int xLoc, final int yLoc) {
    // Number of cards a press here would pick up: 0 above the card area, 1 for a non-empty cell,
    // or the count from the pressed card to the top of a tableau.
    if (yLoc < BoardPanel.MIN_Y_C) {
      return 0;
    } else if (yLoc < BoardPanel.MIN_Y_T) {
      final Pile pile = this.findPileInCells(xLoc);
      return (pile != null && !pile.isEmpty()) ? 1 : 0;
    } else {
      final Pile pile = this.findPileInTableaus(xLoc);
      if (pile == null) {
        return 0;
      }
      return this.atYLocTableauSeqLen(yLoc, pile.size());
    }
  }

  /**
   * indexAdj picks a card relative to the top of a tableau: 0 gives the top card and negative
   * values move toward the base. For example, size 5 with indexAdj -2 gives y = 180 + 25 * 2 =
   * 230.
   */
  public Point getLocation(final Pile pile,
                           final int indexAdj) {
    final PileType type = pile.type();
    if (type == PileType.STOCK) {
      // The stock origin moves one pixel left and two up per five cards, the same offset
      // isLocInStock tests. For example, 23 cards gives adjX 4 and the point (41, 37).
      final int adjX = this.sPile.size() / 5;
      return new Point(MARGIN_SIZE - adjX, MARGIN_SIZE - adjX * 2);
    } else if (type == PileType.CELL) {
      // Go from 0 to length -1.
      for (int i = 0; i < this.cPileArrays.length; i++) {
        for (int j = 0; j < this.cPileArrays[i].length; j++) {
          if (pile == this.cPileArrays[i][j]) {
            final int xLoc = this.cMinXs[i] + j * (this.cardWidth + BoardPanel.SPACING_C_X);
            final int yLoc = BoardPanel.MIN_Y_C;
            return new Point(xLoc, yLoc);
          }
        }
      }
    } else if (type == PileType.TABLEAU) {
      // Go from 0 to length -1.
      for (int i = 0; i < this.tPileArrays.length; i++) {
        for (int j = 0; j < this.tPileArrays[i].length; j++) {
          if (pile == this.tPileArrays[i][j]) {
            final int xLoc = (int) (this.tMinXs[i] + j * (this.cardWidth + this.tSpacing));
            final int yLoc = BoardPanel.MIN_Y_T + BoardPanel.SPACING_T_Y * (this.tPileArrays[i][j].size() - 1 + indexAdj);
            return new Point(xLoc, yLoc);
          }
        }
      }
    }
    // Reached for a pile not passed to setPiles, or for any type other than STOCK, CELL or
    // TABLEAU.
    throw new IllegalStateException("Pile of type " + pile.description() + " not found");
  }

  /**
   * The stock is tested before the y cutoff because its offset card can rise above MIN_Y_C, by two
   * pixels for every five cards.
   */
  public Pile getPileAt(final int xLoc, final int yLoc) {
    if (this.isLocInStock(xLoc, yLoc)) {
      return this.sPile;    // Select the whole stock in one shot.
    }
    if (yLoc < BoardPanel.MIN_Y_C) {
      return null;  // Can't get piles above card area.
    } else if (yLoc < BoardPanel.MIN_Y_T) {
      // We're in the Cell section.
      return (yLoc <= BoardPanel.MIN_Y_C + this.cardHeight) ? this.findPileInCells(xLoc) : null;
    } else {
      // We're in the Tableau section.
      final Pile pile = this.findPileInTableaus(xLoc);
      if (pile == null || this.atYLocTableauIndex(yLoc, pile.size()) < 0) {
        return null;
      }
      return pile;
    }
  }

  /**
   * Probes the four corners of the dragged top card, using the offset from setSelected. Entries
   * may be null or repeat the same pile.
   */
  public Pile[] getPilesAt(final int xLoc, final int yLoc) {
    final Pile[] piles = new Pile[4];
    final int topX = xLoc - this.selOffsetX;
    final int topY = yLoc - this.selOffsetY;
    piles[0] = this.getPileAt(topX, topY);
    piles[1] = this.getPileAt(topX + this.cardWidth, topY);
    piles[2] = this.getPileAt(topX, topY + this.cardHeight);
    piles[3] = this.getPileAt(topX + this.cardWidth, topY + this.cardHeight);
    return piles;
  }

  /*
     PUBLIC MUTATOR METHODS
   */

  public void repaintForegroundCardsAt(final int numCards,
                                       final int oldX,
                                       final int oldY,
                                       final int newX,
                                       final int newY) {
    // Border of (2) for graphics artifacts.
    final int height = (numCards - 1) * BoardPanel.SPACING_T_Y + this.cardHeight + BoardPanel.CARD_SHDW + 2;
    this.repaint(oldX - 1, oldY - 1, this.cardWidth + BoardPanel.CARD_SHDW + 2, height);
    this.repaint(newX - 1, newY - 1, this.cardWidth + BoardPanel.CARD_SHDW + 2, height);
  }

  /**
   * The chosen card stays drawn on top until setNoSelectedOrRevealed clears revPile. An empty slot
   * reveals nothing.
   */
  public void revealCardAt(final int xLoc, final int yLoc) {
    final Pile pile = this.findPileInTableaus(xLoc);
    if (pile == null || pile.isEmpty()) {
      return;
    }
    final int cIndex = this.atYLocTableauIndex(yLoc, pile.size());
    if (cIndex < 0) {
      return;
    }
    this.revPile = pile;
    this.revIndex = cIndex;
    this.repaint();
  }

  /**
   * Card size comes from the loader and layout follows on the next paint. The constructor passes
   * through here too, so the first loader is always taken.
   */
  public void setCardLoader(final CardLoader loader) {
    if (loader != this.cardLoader) {
      this.cardLoader = loader;
      this.cardHeight = loader.imageHeight();
      this.cardWidth = loader.imageWidth();
      this.repaint();
    }
  }

  public void setNoSelectedOrRevealed() {
    this.revPile = null;
    this.selPile = null;
    this.selNum = 0;
    this.repaint();
  }

  public void setPiles(final Pile[][] cellPileArrs, final Pile[][] tableauPileArrs, final Pile stock) {
    this.sPile = stock;
    this.cPileArrays = cellPileArrs;
    this.tPileArrays = tableauPileArrs;
    this.setUp();
  }

  public void setSelected(final Pile pile,
                          final int number,
                          final int xLoc,
                          final int yLoc) {
    if ((pile != null && !pile.isEmpty()) || number == 0) {
      this.selPile = pile;
      this.selNum = number;
      // A null pile with a count of zero clears the selection and has no location to offset from.
      if (pile != null) {
        // 1 - number aims at the lowest selected card. Selecting 3 from a pile of 5 gives index 5 -
        // 1 - 2 = 2.
        final Point point = this.getLocation(pile, 1 - number);
        // Shift 5 pixels to the upper left to indicate it isn't flying.
        this.selOffsetX = xLoc - point.x + 5;
        this.selOffsetY = yLoc - point.y + 5;
      }
      this.repaint();
    }
  }

  public void updatePosSelectedCard(final int xLoc, final int yLoc) {
    // The old rectangle is built from the previous selX and selY, so they may only be overwritten
    // after the repaint calls.
    if (this.selNum > 0 && !this.selPile.isEmpty()) {
      final int oldXAdj = this.selX - this.selOffsetX;
      final int oldYAdj = this.selY - this.selOffsetY;
      final int newXAdj = xLoc - this.selOffsetX;
      final int newYAdj = yLoc - this.selOffsetY;
      this.repaintForegroundCardsAt(this.selNum, oldXAdj, oldYAdj, newXAdj, newYAdj);
      this.selX = xLoc;
      this.selY = yLoc;
    }
  }

  /*
     PROTECTED METHODS
   */

  protected void paintBorder(final Graphics graphics) {
    final Graphics2D graphics2D = (Graphics2D) graphics;
    final Rectangle paneBounds = this.getBounds();
    graphics2D.setPaint(Color.BLACK);
    graphics2D.drawLine(0, 0, paneBounds.width, 0);
    // height - 1 is the last pixel row.
    graphics2D.drawLine(0, paneBounds.height - 1, paneBounds.width, paneBounds.height - 1);
  }

  protected void paintComponent(final Graphics graphics) {
    super.paintComponent(graphics);
    final Graphics2D graphics2D = (Graphics2D) graphics;

    // Order sets stacking: piles first, then animated cards, then the selection on top.
    this.paintPiles(graphics2D);
    this.paintAnimatedCards(graphics2D);
    this.paintSelectedCards(graphics2D);
  }

  /*
     PRIVATE METHODS
   */

  // Check to see if an at console location is in tableau.
  // Return the card index in the tableau.
  // If not in a card, return -1.
  private int atYLocTableauIndex(final int clickY, final int tSize) {
    if (clickY < BoardPanel.MIN_Y_T) {
      return -1;
    } else {
      // Each card owns a SPACING_T_Y band. For example, y = 240 gives (240 - 180) / 25 = 2.
      int index = (clickY - BoardPanel.MIN_Y_T) / BoardPanel.SPACING_T_Y;
      // Past the last band, the top card's full height still counts. With 3 cards and cardHeight
      // 96, yMax = 180 + 50 + 96 = 326. An empty pile maps its slot to index 0.
      if (index >= tSize) {
        final int maxIndex = Math.max(tSize - 1, 0);
        final int yMax = BoardPanel.MIN_Y_T + maxIndex * BoardPanel.SPACING_T_Y + this.cardHeight;
        index = (clickY <= yMax) ? maxIndex : -1;
      }
      return index;
    }
  }

  // Check to see how long of a sequence has been selected in a tableau at a y location.
  // Return a value from 1 to n.
  // If not in a card, return 0.
  private int atYLocTableauSeqLen(final int clickY, final int tSize) {
    final int index = this.atYLocTableauIndex(clickY, tSize);
    // For example, size 5 with index 2 selects 3 cards. An empty pile gives 0 - 0 = 0.
    return (index < 0) ? 0 : tSize - index;
  }

  // Check to see if an at console location is in a card.
  private boolean isLocInCardAt(final int clickX, final int clickY, final int cardX, final int cardY) {
    // Both edges are inclusive.
    if (clickX < cardX || clickX > cardX + this.cardWidth || clickY < cardY || clickY > cardY + this.cardHeight) {
      return false;
    } else {
      return true;
    }
  }

  // Check to see whether an at console location is in the stock.
  private boolean isLocInStock(final int xLoc, final int yLoc) {
    if (this.sPile == null) {
      return false;
    } else {
      final int adjX = this.sPile.size() / 5;
      return this.isLocInCardAt(xLoc, yLoc, BoardPanel.MIN_X - adjX, BoardPanel.MIN_Y_C - adjX * 2);
    }
  }

  // Display a group of cells.
  private void displayCells(final Pile[] cells, final int xLoc, final Graphics2D graphics2D) {
    // Assume all cell piles of same type.
    final int size = cells.length;
    // An empty group, or one whose first entry is null, is not drawn.
    if (size <= 0 || cells[0] == null) {
      return;
    }
    for (int i = 0; i < size; i++) {
      final int currXLoc = xLoc + i * (this.cardWidth + BoardPanel.SPACING_C_X);
      this.renderCell(cells[i], currXLoc, BoardPanel.MIN_Y_C, graphics2D);
    }
    // The title spans from the first card's left edge to the last card's right edge and takes an
    // "s" for more than one pile.
    this.renderCellTitle(cells[0].description() + (size > 1 ? "s" : ""), xLoc, xLoc + size * this.cardWidth + (size - 1) * BoardPanel.SPACING_C_X, graphics2D);
  }

  // Display the stock.
  private void displayStock(final Pile pile, final Graphics2D graphics2D) {
    int currX = BoardPanel.MIN_X;
    int currY = BoardPanel.MIN_Y_C;
    this.renderCellTitle(pile.description(), currX, currX + this.cardWidth, graphics2D);
    // Draw a series of cards to display size.  Roughly one per 5 cards.
    if (!pile.isEmpty()) {
      // One back per five cards, with at least one, each one pixel left and two up. For example,
      // 12 cards draws 2 backs.
      int number = pile.size() / 5;
      if (number == 0) {
        number = 1;
      }
      for (int i = 0; i < number; i++) {
        this.renderCardBack(currX, currY, graphics2D);
        currX -= 1;
        currY -= 2;
      }
      // Show how many are actually left.
      graphics2D.setFont(BoardPanel.SMALL_FONT);
      final FontMetrics metrics = graphics2D.getFontMetrics();
      // Use exact size.
      graphics2D.setPaint(BoardPanel.YELLOW);
      // Exact count beside the stock, with its baseline one ascent below the top.
      graphics2D.drawString("" + pile.size(), BoardPanel.MIN_X + this.cardWidth + 5, BoardPanel.MIN_Y_C + metrics.getAscent());
    } else {
      this.renderCard(null, pile.emptyChar(), BoardPanel.MIN_X, BoardPanel.MIN_Y_C, graphics2D);
    }
  }

  // Display a group of tableaus.
  private void displayTableaus(final Pile[] tableaus,
                               final int xLoc,
                               final float xSpacing,
                               final Graphics2D graphics2D) {
    // We're in the tableaus section.  Assume all tableau piles of same type.
    for (int i = 0; i < tableaus.length; i++) {
      final int currXLoc = xLoc + (int) (i * (this.cardWidth + xSpacing));
      this.renderTableau(tableaus[i], currXLoc, graphics2D);
    }
  }

  // Find the pile at an at console x location in a cell.
  private Pile findPileInCell(final int cellIndex, final int xLoc) {
    // Integer division picks the slot and the second test rejects clicks in the gap after a card.
    // With cardWidth 71 the slot is 81 wide, so an offset of 75 returns null.
    final int pileIndex = (xLoc - this.cMinXs[cellIndex]) / (this.cardWidth + BoardPanel.SPACING_C_X);
    return (pileIndex < this.cPileArrays[cellIndex].length &&
            (xLoc < this.cMinXs[cellIndex] + pileIndex * (this.cardWidth + BoardPanel.SPACING_C_X) + this.cardWidth)) ?
           this.cPileArrays[cellIndex][pileIndex] : null;
  }

  // Find the pile at an at console x location within the cells.
  private Pile findPileInCells(final int xLoc) {
    if (this.cPileArrays == null) {
      return null;
    }
    // Groups are scanned from the right and the first whose left edge lies before xLoc wins. This
    // depends on cMinXs ascending, which setUpStacksAndCells produces.
    for (int i = this.cMinXs.length - 1; i >= 0; i--) {
      if (xLoc > this.cMinXs[i]) {
        return this.findPileInCell(i, xLoc);
      }
    }
    return null;
  }

  // Find the pile at an at console x location in a tableau.
  private Pile findPileInTableau(final int tableauIndex, final int xLoc) {
    // The float quotient is truncated toward zero. Callers only pass xLoc > tMinXs, so the index
    // is never negative.
    final int pileIndex = (int) ((xLoc - this.tMinXs[tableauIndex]) / (this.cardWidth + this.tSpacing));
    return (pileIndex < this.tPileArrays[tableauIndex].length &&
            (xLoc < this.tMinXs[tableauIndex] + pileIndex * (this.cardWidth + this.tSpacing) + this.cardWidth)) ?
           this.tPileArrays[tableauIndex][pileIndex] : null;
  }

  // Find the pile at an at console x location within the tableaus.
  private Pile findPileInTableaus(final int xLoc) {
    if (this.tPileArrays == null) {
      return null;
    }
    // Same right-to-left search as for cells. tMinXs ascends by construction.
    for (int i = this.tMinXs.length - 1; i >= 0; i--) {
      if (xLoc > this.tMinXs[i]) {
        return this.findPileInTableau(i, xLoc);
      }
    }
    return null;
  }

  // Number of cards of a pile to paint in place, leaving out selected or animated ones.
  private synchronized int numberShownInPile(final Pile pile) {
    // Cards being dragged or animated are left out so they are drawn only once, in the foreground.
    // A selection takes precedence over an animation on the same pile, and the result is clamped
    // at 0.
    int numShown = pile.size();
    if (this.selNum > 0 && pile == this.selPile) {
      numShown -= this.selNum;
    } else if (this.moveAnimation != null && pile == this.moveAnimation.getPile()) {
      numShown -= this.moveAnimation.numCards();
    }
    return (numShown > 0) ? numShown : 0;
  }

  private void paintPiles(final Graphics2D graphics2D) {
    // Layout is recomputed on every paint so it follows the current width and card size.
    this.setUp();
    if (this.sPile != null) {
      this.displayStock(this.sPile, graphics2D);
    }
    if (this.cPileArrays != null) {
      for (int i = 0; i < this.cPileArrays.length; i++) {
        this.displayCells(this.cPileArrays[i], this.cMinXs[i], graphics2D);
      }
    }
    if (this.tPileArrays != null) {
      for (int i = 0; i < this.tPileArrays.length; i++) {
        this.displayTableaus(this.tPileArrays[i], this.tMinXs[i], this.tSpacing, graphics2D);
      }
    }
  }

  private synchronized void paintAnimatedCards(final Graphics2D graphics2D) {
    // Skipped when the animating pile is also the selected pile, so its top cards are not painted
    // twice.
    if (this.moveAnimation != null && (this.selNum <= 0 || this.moveAnimation.getPile() != this.selPile)) {
      this.renderForegroundCards(this.moveAnimation.getCards(), this.moveAnimation.getX(), this.moveAnimation.getY(), graphics2D);
    }
  }

  // Paint the selected cards.
  private void paintSelectedCards(final Graphics2D graphics2D) {
    if (this.selNum <= 0) {
      return;
    }
    // The pile's monitor is held across the size check and getLast. If fewer than selNum cards
    // remain, nothing is drawn.
    synchronized (this.selPile) {
      if (this.selPile.size() < this.selNum) {
        return;
      }
      this.renderForegroundCards(this.selPile.getLast(this.selNum),
                                 this.selX - this.selOffsetX,
                                 this.selY - this.selOffsetY,
                                 graphics2D);
    }
  }

  // Render a card when no overlay char is needed.
  private void renderCard(final Card card, final int xLoc, final int yLoc, final Graphics2D graphics2D) {
    this.renderCard(card,'?', xLoc, yLoc, graphics2D);
  }

  // Method to render a card.
  private void renderCard(final Card card,
                          final char emptyChar,
                          final int xLoc,
                          final int yLoc,
                          final Graphics2D graphics2D) {
    // Cards outside the clip are skipped, which keeps the partial repaints from
    // repaintForegroundCardsAt cheap.
    if (!graphics2D.getClipBounds().intersects(xLoc, yLoc, this.cardWidth, this.cardHeight)) {
      return;
    }
    if (card == null) {   // Card is empty.
      this.renderCardEmpty(emptyChar, xLoc, yLoc, graphics2D);
    } else if (card.isFaceUp()) {   // Card is face up.
      this.renderCardFace(card, xLoc, yLoc, graphics2D);
    } else {                        // Card is face down.
      this.renderCardBack(xLoc, yLoc, graphics2D);
    }
  }

  // Draw a card back at the x and y locations.
  private void renderCardBack(final int xLoc, final int yLoc, final Graphics2D graphics2D) {
    if (this.cardLoader.isReadyCardBack()) {
      graphics2D.drawImage(this.cardLoader.getImageCardBack(), xLoc, yLoc, this);
    } else {
      graphics2D.setPaint(BoardPanel.BLUE);
      graphics2D.fillRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
      graphics2D.setPaint(Color.BLACK);
      graphics2D.drawRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
      graphics2D.setPaint(Color.WHITE);
      graphics2D.drawRoundRect(xLoc + 1, yLoc + 1, this.cardWidth - 2, this.cardHeight - 2, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
    }
  }

  // Method to show an empty card.
  // Draw a box on the rack and a filler for the space.
  private void renderCardEmpty(final char emptyChar, final int xLoc, final int yLoc, final Graphics2D graphics2D) {
    graphics2D.setPaint(BoardPanel.DARK_GRAY);
    graphics2D.fillRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
    graphics2D.setPaint(Color.BLACK);
    graphics2D.drawRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
    graphics2D.setPaint(Color.WHITE);
    graphics2D.drawRoundRect(xLoc + 1, yLoc + 1, this.cardWidth - 2, this.cardHeight - 2, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
    Image image = null;
    // Unknown chars, or icons not yet loaded, fall back to drawing the char itself.
    switch (emptyChar) {
      case 'A':
        image = this.iconLoader.ace;
        break;
      case 'K':
        image = this.iconLoader.king;
        break;
      case '?':
        image = this.iconLoader.anySuit;
        break;
      case 'N':
        image = this.iconLoader.noRedeal;
        break;
      case 'X':
        image = this.iconLoader.noPlace;
        break;
      case 'D':
        image = this.iconLoader.discard;
        break;
      case 'R':
        image = this.iconLoader.redeal;
        break;
      default:
        // No image.
        break;
    }
    if (image != null && this.iconLoader.isReady(image)) {
      this.renderCardOverlayImage(image, true, xLoc, yLoc, graphics2D);
    } else {
      this.renderCardEmptyChar(emptyChar, xLoc, yLoc, graphics2D);
    }
  }

  // Render the empty char centered on a card.
  private void renderCardEmptyChar(final char emptyChar, final int xLoc, final int yLoc, final Graphics2D graphics2D) {
    graphics2D.setFont(BoardPanel.LARGE_FONT);
    final FontMetrics metrics = graphics2D.getFontMetrics();
    final String emptyString = "" + emptyChar;
    final int adjXLoc = xLoc + this.cardWidth / 2 - metrics.stringWidth(emptyString) / 2;
    // Centres the glyph box vertically on the card.
    final int adjYLoc = yLoc + metrics.getHeight() / 2 + this.cardHeight / 2 - metrics.getDescent();
    graphics2D.setPaint(BoardPanel.LIGHT_GRAY);
    graphics2D.drawString(emptyString, adjXLoc, adjYLoc);
  }

  // Draw a card face at the x and y location based on whether
  // the card image is ready or not.
  private void renderCardFace(final Card card, final int xLoc, final int yLoc, final Graphics2D graphics2D) {
    if (this.cardLoader.isReady(card)) {
      graphics2D.drawImage(this.cardLoader.getImage(card), xLoc, yLoc, this);
    } else {
      graphics2D.setPaint(Color.WHITE);
      graphics2D.fillRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
      graphics2D.setPaint(Color.BLACK);
      graphics2D.drawRoundRect(xLoc, yLoc, this.cardWidth, this.cardHeight, BoardPanel.CARD_RADIUS, BoardPanel.CARD_RADIUS);
      // Create font here since not used for anything else.
      graphics2D.setFont(new Font("COURIER NEW", Font.BOLD, 20));
      final FontMetrics metrics = graphics2D.getFontMetrics();
      final String cardAbbrev = card.abbrev();
      graphics2D.setColor(card.isBlack() ? Color.BLACK : Color.RED);
      graphics2D.drawString(cardAbbrev, xLoc + 3, yLoc + metrics.getAscent());
      graphics2D.drawString(cardAbbrev, xLoc + this.cardWidth - metrics.stringWidth(cardAbbrev) - 3, yLoc + this.cardHeight - 3);
      graphics2D.setColor(Color.BLACK);
      graphics2D.setFont(new Font("VERDANA", Font.PLAIN, 11));
      graphics2D.drawString("Pic Loading", xLoc + 3, (yLoc + yLoc + this.cardHeight) / 2);
    }
  }

  // Method to display a cell.
  private void renderCell(final Pile cell,
                          final int xLoc,
                          final int yLoc,
                          final Graphics2D graphics2D) {
    // The top card still shown, so the card under a dragged one appears.
    final int renderIndex = this.numberShownInPile(cell) - 1;
    this.renderCard(renderIndex >= 0 ? cell.cardAt(renderIndex) : null, cell.emptyChar(), xLoc, yLoc, graphics2D);
    if (cell.isComplete()) {
      this.renderCardOverlayImage(this.iconLoader.done, false, xLoc, yLoc, graphics2D);
    }
  }

  // Render the cell title.
  private void renderCellTitle(final String title, final int minXLoc, final int maxXLoc, final Graphics2D graphics2D) {
    graphics2D.setFont(BoardPanel.MEDIUM_FONT);
    final FontMetrics metrics = graphics2D.getFontMetrics();
    final int lineMinX = minXLoc - BoardPanel.LINE_OFFSET;
    final int lineMaxX = maxXLoc + BoardPanel.LINE_OFFSET;
    final int lineTopY = BoardPanel.MIN_Y_C - BoardPanel.LINE_OFFSET;
    final int lineBtmY = BoardPanel.MIN_Y_C + this.cardHeight + BoardPanel.LINE_OFFSET;
    final int tXLoc = (minXLoc + maxXLoc) / 2 - metrics.stringWidth(title) / 2;
    final int tYLoc = lineTopY - 5;
    // Render the shadow.
    graphics2D.setPaint(Color.BLACK);
    graphics2D.drawString(title, tXLoc + 1, tYLoc + 2);
    graphics2D.drawLine(lineMinX + 1, lineTopY + 1, lineMaxX - 1, lineTopY + 1);
    graphics2D.drawLine(lineMinX + 1, lineBtmY - 1, lineMaxX - 1, lineBtmY - 1);
    graphics2D.setPaint(BoardPanel.YELLOW);
    graphics2D.drawString(title, tXLoc, tYLoc);
    graphics2D.drawLine(lineMinX, lineTopY, lineMaxX, lineTopY);
    graphics2D.drawLine(lineMinX, lineBtmY, lineMaxX, lineBtmY);
  }

  // Method to render overlay images.
  private void renderCardOverlayImage(final Image image,
                                      final boolean drawBox,
                                      final int xLoc,
                                      final int yLoc,
                                      final Graphics2D graphics2D) {
    if (this.iconLoader.isReady(image)) {
      final int height = this.iconLoader.getHeight(image);
      final int width = this.iconLoader.getWidth(image);
      final int minX = xLoc + this.cardWidth / 2 - width / 2;
      final int minY = yLoc + this.cardHeight / 2 - height / 2;
      // Draw a box behind the image.
      if (drawBox) {
        graphics2D.setPaint(Color.WHITE);
        // Three pixels of padding around the icon.
        graphics2D.fillRoundRect(minX - 3, minY - 3, width + 6, height + 6, 9, 9);
        graphics2D.setPaint(Color.BLACK);
        graphics2D.drawRoundRect(minX - 3, minY - 3, width + 6, height + 6, 9, 9);
      }
      graphics2D.drawImage(image, minX, minY, this);
    }
  }

  // Method to display a series of foreground cards from an array.
  private void renderForegroundCards(final Card[] cards,
                                     final int xLoc,
                                     final int yLoc,
                                     final Graphics2D graphics2D) {
    if (cards.length < 1) {
      return;
    }
    for (int i = 0; i < cards.length; i++) {
      this.renderCard(cards[i], xLoc, yLoc + i * BoardPanel.SPACING_T_Y, graphics2D);
    }
    final int xMax = xLoc + this.cardWidth;
    final int yMax = yLoc + this.cardHeight + (cards.length - 1) * BoardPanel.SPACING_T_Y;
    // The shadow traces the right and bottom edges of the whole fanned stack.
    final int[] xPoints = { xMax, xMax + BoardPanel.CARD_SHDW, xMax + BoardPanel.CARD_SHDW, xMax, xLoc + BoardPanel.CARD_SHDW, xLoc + 2, xMax };
    final int[] yPoints = { yLoc + 2, yLoc + BoardPanel.CARD_SHDW, yMax, yMax + BoardPanel.CARD_SHDW, yMax + BoardPanel.CARD_SHDW, yMax, yMax };
    graphics2D.setPaint(BoardPanel.SHADOW);
    graphics2D.fillPolygon(xPoints, yPoints, 7);
  }

  // Method to render a tableau.
  private void renderTableau(final Pile tableau,
                             final int xLoc,
                             final Graphics2D graphics2D) {
    final int size = this.numberShownInPile(tableau);
    final int totalHeight = this.cardHeight + Math.max(size - 1, 0) * BoardPanel.SPACING_T_Y;
    // The whole fanned column is tested against the clip before any card is drawn.
    if (!graphics2D.getClipBounds().intersects(xLoc, BoardPanel.MIN_Y_T, this.cardWidth, totalHeight)) {
      return;
    }
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        this.renderCard(tableau.cardAt(i), xLoc, BoardPanel.MIN_Y_T + i * BoardPanel.SPACING_T_Y, graphics2D);
      }
    } else {
      this.renderCard(null, tableau.emptyChar(), xLoc, BoardPanel.MIN_Y_T, graphics2D);
    }
    // Draw the revealed card on top of the cards covering it.
    if (tableau == this.revPile) {
      final Card revCard = tableau.cardAt(this.revIndex);
      this.renderCard(revCard, xLoc, BoardPanel.MIN_Y_T + this.revIndex * BoardPanel.SPACING_T_Y, graphics2D);
    }
  }

  // Set up the arrays of x locations based on the pile groups.
  // REQ: All piles set before call.
  private void setUp() {
    final Rectangle bounds = this.getBounds();
    // For example, width 800 gives maxX 754 and xSpaceTotal 709.
    final int maxX = bounds.width - BoardPanel.MIN_X - 1;
    final int xSpaceTotal = maxX - BoardPanel.MIN_X;
    this.setUpStacksAndCells(xSpaceTotal);
    this.setUpTableaus(xSpaceTotal);
  }

  // Set up the arrays of x locations for the stacks and cells.
  // Split off from setUp to reduce complexity.
  private void setUpStacksAndCells(final int xSpaceTotal) {
    if (this.cPileArrays == null) {
      return;
    }
    final int[] reqSpaces = new int[this.cPileArrays.length];
    int xSpaceFree = xSpaceTotal;
    if (this.sPile != null) {
      // The stock takes one card width plus a gap at the left of the row.
      xSpaceFree -= this.cardWidth + BoardPanel.SPACING_C_X;
    }
    for (int i = 0; i < this.cPileArrays.length; i++) {
      // n cards with n - 1 gaps. For example, 4 cards of width 71 gives 4 * 81 - 10 = 314.
      reqSpaces[i] = this.cPileArrays[i].length * (this.cardWidth + BoardPanel.SPACING_C_X) - BoardPanel.SPACING_C_X;
      xSpaceFree -= reqSpaces[i];
    }

    // Spread the free space over the separators.
    int numSeps = this.cPileArrays.length - 1;
    if (this.sPile != null) {
      numSeps++;
    }
    // The leftover space is split evenly over the separators, counting the one after the stock,
    // and never drops below SPACING_SEC. If the width is too small the row simply runs past the
    // margin.
    final int xSep = Math.max((numSeps > 0) ? (xSpaceFree / numSeps) : 0, BoardPanel.SPACING_SEC);

    // Calc the x's for the piles.
    int currPos = BoardPanel.MIN_X;
    if (this.sPile != null) {
      currPos += this.cardWidth + BoardPanel.SPACING_C_X + xSep;
    }
    this.cMinXs = new int[this.cPileArrays.length];
    for (int i = 0; i < this.cPileArrays.length; i++) {
      this.cMinXs[i] = currPos;
      currPos += reqSpaces[i] + xSep;
    }
  }

  // Set up the arrays of x locations for the tableaus.
  // Split off from setUp to reduce complexity.
  private void setUpTableaus(final int xSpaceTotal) {
    if (this.tPileArrays == null) {
      return;
    }
    int numTableauPiles = 0;
    for (int i = 0; i < this.tPileArrays.length; i++) {
      numTableauPiles += this.tPileArrays[i].length;
    }
    // Space left after every card and the fixed gaps between groups.
    int xSpaceFree = xSpaceTotal - (this.tPileArrays.length - 1) * BoardPanel.SPACING_SEC - numTableauPiles * this.cardWidth;
    // Spread over the gaps between all tableau piles. For example, 709 - 7 * 71 = 212 over 6 gaps
    // is about 35.3 pixels.
    this.tSpacing = xSpaceFree / ((float) numTableauPiles - 1);
    // Never closer than SPACING_T_X, so narrow panels overflow rather than overlap piles.
    if (this.tSpacing < BoardPanel.SPACING_T_X) {
      this.tSpacing = BoardPanel.SPACING_T_X;
    }

    final float[] reqSpaces = new float[this.tPileArrays.length];
    for (int i = 0; i < this.tPileArrays.length; i++) {
      reqSpaces[i] = this.tPileArrays[i].length * (this.cardWidth + this.tSpacing) - this.tSpacing;
      xSpaceFree -= reqSpaces[i];
    }

    float currPos = BoardPanel.MIN_X;
    this.tMinXs = new int[this.tPileArrays.length];
    for (int i = 0; i < this.tPileArrays.length; i++) {
      // Each group start is truncated to whole pixels while currPos keeps the fraction.
      this.tMinXs[i] = (int) currPos;
      // Groups are separated by the pile spacing plus SPACING_SEC.
      currPos += reqSpaces[i] + this.tSpacing + BoardPanel.SPACING_SEC;
    }
  }

}
