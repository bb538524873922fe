package solitaire.games.freecell;

import solitaire.AbstractGame;
import solitaire.Deck;
import solitaire.PileType;
import solitaire.moves.Move;
import solitaire.moves.TwoPileMove;
import solitaire.sharedpiles.CellPile;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.Pile;

/**
 * Four cells, four foundations and eight tableaus. The whole deck goes to the tableaus, with no
 * stock.
 */
public class FreeCellGame extends AbstractGame
{
  // Piles:
  private Pile[] cells       = new CellPile      [4];
  private Pile[] foundations = new FoundationPile[4];
  private Pile[] tableaus    = new FreeCellTableauPile[8];

  //------------------------------------------------ dealPiles ---

  @Override
  protected void dealPiles(
      Deck  deck )
  {
    // Four piles of 7 and four of 6: 28 + 24 = 52 cards.
    for ( int i = 0; i < 4; i++ )
    {
      tableaus[ i ].push( deck.getCards( 7 ) );
    }

    for ( int i = 4; i < 8; i++ )
    {
      tableaus[ i ].push( deck.getCards( 6 ) );
    }
  }

  //------------------------------------ findAutomaticMoves ---

  @Override
  protected void findAutomaticMoves()
  {
    while ( processAutomaticMoves( tableaus,  foundations ) ||
            processAutomaticMoves( cells,     foundations ) );
  }

  //------------------------------------ findUserMoves ---

  @Override
  protected void findUserMoves()
  {
    addUserMoves( cells,    tableaus );
    addUserMoves( tableaus, tableaus );
    addUserMoves( tableaus, cells );
  }

  //------------------------------------- getPileArrsFoundation ---

  @Override
  protected Pile[][] getPileArrsFoundation()
  {
    return new Pile[][] { foundations };
  }

  //-------------------------------------- getPileArrsUser ---

  @Override
  protected Pile[][] getPileArrsUser()
  {
    return new Pile[][] { cells, tableaus };
  }

  //------------------------------------- validateUserMove ---

  @Override
  protected boolean validateUserMove(
      Move      move )
  {
    if ( move instanceof TwoPileMove )
    {
      TwoPileMove tpMove = (TwoPileMove)move;

      Pile srcPile = tpMove.getSrcPile();
      Pile dstPile = tpMove.getDstPile();

      // Only tableau-to-tableau runs are capped by free space; every other move passes here.
      if ( ( srcPile.type() == PileType.TABLEAU ) &&
           ( dstPile.type() == PileType.TABLEAU ) )
      {
        // An empty destination can't also serve as a staging tableau, hence the smaller cap.
        int maxLen = dstPile.isEmpty() ?
            maxSeqLenToEmpty() : maxSeqLen();

        if ( tpMove.size() <= maxLen )
        {
          return true;
        }

        return false;
      }
    }

    return true;
  }

  //---------------------------------------------- maxSeqLen ---

  // Return the maximum number of cards that can be moved as a
  // sequence from a tableau to another, non-empty tableau.
  // This max depends on the number of empty tableaus and
  // empty free cells.

  private int maxSeqLen()
  {
    // E.g. 2 empty cells and 1 empty tableau: (2 + 1) × 2^1 = 6 cards.
    return (int)( ( Pile.countEmpty( cells    ) + 1 ) *
        Math.pow( 2,  Pile.countEmpty( tableaus ) ) );
  }

  //------------------------------------------- maxSeqLenToEmpty ---

  // Return the maximum number of cards that can be moved as a
  // sequence from a tableau to an empty tableau. The destination
  // tableau does not count as a free tableau here.

  private int maxSeqLenToEmpty()
  {
    // Same case onto an empty tableau: (2 + 1) × 2^0 = 3. Called only when the destination is
    // empty, so the exponent is never negative.
    return (int)( ( Pile.countEmpty( cells    ) + 1 ) *
            Math.pow( 2,  Pile.countEmpty( tableaus ) - 1 ) );
  }
}
