/*
 * Runs a game with one stock, one discard, six tableaus and four foundations. A stock click turns
 * one card onto the discard. Automatic moves keep the discard filled and feed the foundations, and
 * users move cards from the discard or tableaus onto tableaus. No move here returns cards to the
 * stock.
 */
package solitaire.games.auntmary;

import solitaire.AbstractGame;
import solitaire.Deck;
import solitaire.PileType;
import solitaire.moves.BlindTwoPileMove;
import solitaire.sharedpiles.DiscardPile;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.NoRedealStockPile;
import solitaire.sharedpiles.Pile;

public class AuntMaryGame extends AbstractGame
{
  // Piles:
  private Pile[] discards    = new DiscardPile     [1];
  private Pile[] foundations = new FoundationPile  [4];
  private Pile[] stocks      = new NoRedealStockPile[1];
  private Pile[] tableaus    = new AuntMaryTableauPile[6];

  //-------------------------------------------------------- move ---

  @Override
  public void move(
      Pile  srcPile )
  {
    super.move( srcPile );

    if ( ( srcPile.type() == PileType.STOCK ) && ( ! stocks[ 0 ].isEmpty() ) )
    {
      moveAnimated( new BlindTwoPileMove( stocks[ 0 ], discards[ 0 ], 1, false ) );
    }
  }

  //------------------------------------------------ dealPiles ---

  @Override
  protected void dealPiles(
      Deck  deck )
  {
    // Pile i gets i face-down cards and 6 - i face-up ones, so each tableau holds six: pile 0 is
    // all face-up and pile 5 has five down and one up, 36 cards in all.
    for ( int i = 0; i < tableaus.length; i++ )
    {
      tableaus[ i ].push( deck.getCardsFaceDown( i ) );
      tableaus[ i ].push( deck.getCards        ( 6 - i ) );
    }

    stocks[ 0 ].push( deck.getCards() );
  }

  //------------------------------------ findAutomaticMoves ---

  @Override
  protected void findAutomaticMoves()
  {
    do
    {
      // Refilling at the top of every pass replaces a discard card that the previous pass sent to
      // a foundation. Because || short-circuits, tableaus are tried only in passes where the
      // discard sent nothing up.
      if ( discards[ 0 ].isEmpty() && ( ! stocks[ 0 ].isEmpty() ) )
      {
        processAutomaticMove( new BlindTwoPileMove( stocks[ 0 ], discards[ 0 ], 1, true ) );
      }
    }
    while ( processAutomaticMoves( discards,  foundations ) ||
            processAutomaticMoves( tableaus,  foundations ) );
  }

  //------------------------------------- findUserMoves ---

  @Override
  protected void findUserMoves()
  {
    if ( ! stocks[ 0 ].isEmpty() )
    {
      addUserMove( new BlindTwoPileMove( stocks[ 0 ], discards[ 0 ], 1, false ) );
    }

    addUserMoves( discards,  tableaus );
    addUserMoves( tableaus,  tableaus );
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
    return new Pile[][] { stocks, discards, tableaus };
  }
}
