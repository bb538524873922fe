/*
 * Accepts a face-up king on an empty pile, or a face-up card that passes isDecRankOpColor against
 * a face-up top card. Any face-up run may be picked up.
 */
package solitaire.games.klondike;

import solitaire.Card;
import solitaire.sharedpiles.TableauPile;

public class KlondikeTableauPile extends TableauPile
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

    return underCard.isFaceUp() && card.isDecRankOpColor( underCard );
  }

  //---------------------------------------------------------- canLegallyPush ---

  @Override
  public boolean canLegallyPush(
      Card[]  cards )
  {
    // Only cards[0], the card landing on the top, is tested; the order of the cards above it is
    // left unchecked here.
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
