/*
 * Accepts a face-up king on an empty pile, or a face-up card passing isDecRankOpColor against a
 * face-up top card.
 */
package solitaire.games.yukon;

import solitaire.Card;
import solitaire.sharedpiles.TableauPile;

public class YukonTableauPile extends TableauPile
{
  public boolean canLegallyPush(
      Card  card )
  {
    if ( ( card == null ) || ( ! card.isFaceUp() ) )
    {
      return false;
    }

    if ( isEmpty() )
    {
      return card.isKing();
    }

    Card underCard = getLast();

    if ( underCard.isFaceUp() && card.isDecRankOpColor( underCard ) )
    {
      return true;
    }

    return false;
  }

  //---------------------------------------------------------- canLegallyPush ---

  @Override
  public boolean canLegallyPush(
      Card[]  cards )
  {
    // Only cards[0] is tested. Because selectableLength offers every face-up card, a face-up stack
    // may move whatever the order of the cards above its bottom card.
    if ( ( cards    != null  ) &&
         ( cards.length > 0  ) && canLegallyPush( cards[ 0 ] ) )
    {
      return true;
    }

    return false;
  }

  //--------------------------------------------------------- emptyChar ---

  @Override
  public char emptyChar()
  {
    return 'K';
  }

  //---------------------------------------------------- selectableLength ---

  @Override
  public int selectableLength()
  {
    return numberFaceUp();
  }
}
