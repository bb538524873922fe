/*
 * Lets any card onto an empty pile, checks whole runs for isDecRankOpColor order, and reports how
 * long the top run is.
 */
package solitaire.games.freecell;

import solitaire.Card;
import solitaire.sharedpiles.TableauPile;

public class FreeCellTableauPile extends TableauPile
{
  public boolean canLegallyPush(
      Card  card )
  {
    if ( card == null )
    {
      return false;
    }

    if ( ( ! isEmpty() ) && ( ! card.isDecRankOpColor( getLast() ) ) )
    {
      return false;
    }

    return true;
  }

  //---------------------------------------------------------- canLegallyPush ---

  @Override
  public boolean canLegallyPush(
      Card[]  cards )
  {
    if ( ( cards == null ) || ( cards.length == 0 ) )
    {
      return false;
    }

    // Test the cards against one another beginning at the bottom:

    for ( int i = 0; i < cards.length - 1; i++ )
    {
      // Each upper card is tested against the one below it before cards[0] is checked against the
      // pile's top.
      if ( ! cards[ i + 1 ].isDecRankOpColor( cards[ i ] ) )
      {
        return false;
      }
    }

    return canLegallyPush( cards[ 0 ] );
  }

  //---------------------------------------------------- selectableLength ---

  @Override
  public int selectableLength()
  {
    int size = size();

    if ( size == 0 ) return 0;
    if ( size == 1 ) return 1;

    // Test the cards against one another beginning at the top:

    int i = size - 1;

    // Walks down while each card relates to the one beneath it. With five cards whose top three
    // are in order, i goes 4, 3, 2 and stops at the break, so 5 - 2 = 3 is returned.
    while ( ( i > 0 ) && cardAt( i ).isDecRankOpColor( cardAt( i - 1 ) ) )
    {
      i--;
    }

    return size - i;
  }
}
