/*
 * Accepts only single-card pushes: a king onto an empty pile, or otherwise a card passing
 * isDecRank against the top card, with no colour or face-up test. Pushes of more than one card are
 * refused.
 */
package solitaire.games.bristol;

import solitaire.Card;
import solitaire.sharedpiles.TableauPile;

public class BristolTableauPile extends TableauPile
{
  public boolean canLegallyPush(
      Card  card )
  {
    if ( card == null )
    {
      return false;
    }

    if ( isEmpty() )
    {
      return card.isKing();
    }

    return card.isDecRank( getLast() );
  }

  //---------------------------------------------------------- canLegallyPush ---

  @Override
  public boolean canLegallyPush(
      Card[]  cards )
  {
    if ( cards.length != 1 )
    {
      return false;
    }

    return canLegallyPush( cards[ 0 ] );
  }

  //--------------------------------------------------------- emptyChar ---

  @Override
  public char emptyChar()
  {
    return 'K';
  }
}
