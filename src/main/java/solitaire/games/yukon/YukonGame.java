/*
 * Runs a game with seven tableaus, four foundations and no stock, so all cards are dealt up front.
 * Automatic moves send tableau cards to the foundations until none moves, and users move cards
 * only between tableaus.
 */
package solitaire.games.yukon;

import solitaire.AbstractGame;
import solitaire.Deck;
import solitaire.sharedpiles.FoundationPile;
import solitaire.sharedpiles.Pile;

public class YukonGame extends AbstractGame
{
  // Piles:
  private Pile[] foundations = new FoundationPile[4];
  private Pile[] tableaus    = new YukonTableauPile [7];

  //------------------------------------------------ dealPiles ---

  @Override
  protected void dealPiles(
      Deck  deck )
  {
    tableaus[ 0 ].push( deck.getCards        ( 1 ) );

    // Pile 0 holds one face-up card, and each pile i from 1 to 6 gets i face-down cards under five
    // face-up ones, so 1 + 21 + 30 = 52 cards are dealt.
    for ( int i = 1; i < tableaus.length; i++ )
    {
      tableaus[ i ].push( deck.getCardsFaceDown( i ) );
      tableaus[ i ].push( deck.getCards        ( 5 ) );
    }
  }

  //------------------------------------ findAutomaticMoves ---

  @Override
  protected void findAutomaticMoves()
  {
    while ( processAutomaticMoves( tableaus,  foundations ) );
  }

  //------------------------------------- findUserMoves ---

  @Override
  protected void findUserMoves()
  {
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
    return new Pile[][] { tableaus };
  }
}
