/*
 * Runs a game with one redealable stock, one discard, seven tableaus and four foundations. A stock
 * click turns one card, or once the stock is empty it sends the discard back as a redeal.
 * Automatic moves keep the discard filled and feed the foundations, and users move cards from the
 * discard or tableaus onto tableaus.
 */
package solitaire.games.klondike;

import solitaire.AbstractGame;
import solitaire.Deck;
import solitaire.PileType;
import solitaire.moves.BlindTwoPileMove;
import solitaire.moves.RedealMove;
import solitaire.sharedpiles.DiscardPile;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.Pile;
import solitaire.sharedpiles.RedealStockPile;

public class KlondikeGame extends AbstractGame
{
  // Piles:
  private Pile[] discards    = new DiscardPile     [1];
  private Pile[] foundations = new FoundationPile  [4];
  private Pile[] stocks      = new RedealStockPile [1];
  private Pile[] tableaus    = new KlondikeTableauPile[7];

  //---------------------------------------------------------- move ---

  @Override
  public void move(
      Pile    pile )
  {
    super.move( pile );

    // The redeal branch runs only when the stock is empty and the discard still has cards; with
    // both empty the click does nothing more.
    if ( pile.type() == PileType.STOCK )
    {
      if ( ! stocks[ 0 ].isEmpty() )
      {
        moveAnimated( new BlindTwoPileMove( stocks[ 0 ], discards[ 0 ], 1, false ) );
      }
      else if ( ! discards[ 0 ].isEmpty() )
      {
        move( new RedealMove( discards[ 0 ], stocks[ 0 ], false ) );
      }
    }
  }

  //------------------------------------------------ dealPiles ---

  @Override
  protected void dealPiles(
      Deck  deck )
  {
    for ( int i = 0; i < tableaus.length; i++ )
    {
      // Pile i gets i face-down cards and one face-up card, so piles grow from one to seven cards,
      // 28 in all.
      tableaus[ i ].push( deck.getCardsFaceDown( i ) );
      tableaus[ i ].push( deck.getCards        ( 1 ) );
    }

    stocks[ 0 ].push( deck.getCards() );
  }

  //------------------------------------ findAutomaticMoves ---

  @Override
  protected void findAutomaticMoves()
  {
    do
    {
      // Refilling each pass replaces a discard card just sent up. Tableaus are tried only in
      // passes where the discard sent nothing, since || short-circuits.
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
    // The user list mirrors the stock click: a turn while the stock has cards, otherwise a redeal
    // if the discard is non-empty.
    if ( ! stocks[ 0 ].isEmpty() )
    {
      addUserMove( new BlindTwoPileMove( stocks[ 0 ], discards[ 0 ], 1, false ) );
    }
    else if ( ! discards[ 0 ].isEmpty() )
    {
      addUserMove( new RedealMove( discards[ 0 ], stocks[ 0 ], false ) );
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
