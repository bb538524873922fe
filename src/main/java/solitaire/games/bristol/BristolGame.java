/*
 * Runs a game with one stock, three discards, eight tableaus and four foundations. A stock click
 * deals across the discards in one MultiDstMove. Automatic moves refill the discards once all
 * three are empty and send cards from discards and tableaus to the foundations, and users move
 * cards from discards or tableaus onto tableaus.
 */
package solitaire.games.bristol;

import solitaire.AbstractGame;
import solitaire.Deck;
import solitaire.PileType;
import solitaire.moves.MultiDstMove;
import solitaire.sharedpiles.DiscardPile;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.NoRedealStockPile;
import solitaire.sharedpiles.Pile;

public class BristolGame extends AbstractGame
{
  // Piles:
  private Pile[] discards    = new DiscardPile    [3];
  private Pile[] foundations = new FoundationPile [4];
  private Pile[] stocks      = new NoRedealStockPile[1];
  private Pile[] tableaus    = new BristolTableauPile[8];

  //---------------------------------------------------------- move ---

  @Override
  public void move(
      Pile  srcPile )
  {
    super.move( srcPile );

    if ( srcPile.type() == PileType.STOCK )
    {
      move( new MultiDstMove( stocks[ 0 ], discards, false ) );
    }
  }

  //------------------------------------------------ dealPiles ---

  @Override
  protected void dealPiles(
      Deck  deck )
  {
    for ( int i = 0; i < tableaus.length; i++ )
    {
      // Each of the eight tableaus gets three cards and no face-down call, 24 cards in all, before
      // the stock is filled.
      tableaus[ i ].push( deck.getCards( 3 ) );
    }

    stocks[ 0 ].push( deck.getCards() );
  }

  //------------------------------------ findAutomaticMoves ---

  @Override
  protected void findAutomaticMoves()
  {
    do
    {
      // The refill waits until every discard is empty, checked through Pile.isEmpty over the whole
      // array. The loop then repeats while discards or tableaus send a card up, and tableaus are
      // tried only in passes where the discards sent none.
      if ( Pile.isEmpty( discards ) && ( ! stocks[ 0 ].isEmpty() ) )
      {
        processAutomaticMove( new MultiDstMove( stocks[ 0 ], discards, true ) );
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
      addUserMove( new MultiDstMove( stocks[ 0 ], discards, false ) );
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
