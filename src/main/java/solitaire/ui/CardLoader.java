package solitaire.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.AbstractMap;
import java.util.HashMap;

import solitaire.Card;
import solitaire.Deck;

/** Loads all the card images from the appropriate image directory
 * 
 *
 */
public class CardLoader {

  /**
   * Card images are tracked under their hashCode. The back uses this ID, so isReadyCardBack checks
   * only the back as long as no card hashes to -1.
   */
  private static final int CARD_BACK_INDEX = -1;
  private final AbstractMap imageMap = new HashMap();
  private final Image backImage;
  /**
   * The width and height are stored as given, not measured from the loaded images.
   */
  private final int imageHeight;
  private final int imageWidth;
  private final int style;
  private final MediaTracker mediaTracker;

  /** Constructs a new image loader for the specified image style
   * 
   * @param component the component to attach the images to
   * @param styleIndex the index of the style to load
   * @param cardWidth the expected card width
   * @param cardHeight the expected card height
   */
  public CardLoader(Component component, int styleIndex, int cardWidth,
                      int cardHeight) {

    mediaTracker = new MediaTracker(component);
    style = styleIndex;
    imageWidth = cardWidth;
    imageHeight = cardHeight;
    // The path is relative to the working directory.
    backImage = Toolkit.getDefaultToolkit().getImage("cards/deck" + style + "/back.gif");
    mediaTracker.addImage(backImage, CARD_BACK_INDEX);
    component.prepareImage(backImage, component);
    // Requests every card of a fresh deck, so images start loading and are cached before the first
    // paint.
    Card[] cards = (new Deck()).getCards();
    for (int i = 0; i < cards.length; i++) {
      component.prepareImage(getImage(cards[i]), component);
    }
  }

  /** Returns the card image associated with the specified card
   * 
   * @param card the card to display
   * @return the card's image
   */
  public Image getImage(Card card) {
    // The cache is keyed by Card, so lookups depend on Card's equals and hashCode.
    Image image = (Image)imageMap.get(card);
    if (image == null) {
      image = Toolkit.getDefaultToolkit().getImage("cards/deck" + style + "/"
                                                   + card.abbrev().toLowerCase()
                                                   + ".gif");
      // Cards with equal hashCodes share a tracker ID, and isReady then reports on them together.
      mediaTracker.addImage(image, card.hashCode());
      imageMap.put(card, image);
    }
    return image;
  }

  /** Returns the card back image
   * 
   * @return the card back image
   */
  public Image getImageCardBack() {
    return backImage;
  }

  /** Returns the image height of this loader
   *
   * @return the image height
   */
  public int imageHeight() {
    return imageHeight;
  }

  /** Returns the image width of this loader.
   *
   * @return the image width
   */
  public int imageWidth() {
    return imageWidth;
  }

  /** Returns whether card's image is ready to display
   * 
   * @param card the card to check
   * @return true if the card's image is ready to display, false otherwise
   */
  public boolean isReady(Card card) {
    int hash = card.hashCode();
    // checkID without the load flag starts no loading. It is true once every image under the ID
    // has finished, including failures, which isErrorID excludes.
    return mediaTracker.checkID(hash) && !mediaTracker.isErrorID(hash);
  }

  /** Returns whether the card deck back image is ready to display
   * 
   * @return true if the back image is ready to display, false otherwise
   */
  public boolean isReadyCardBack() {
    return mediaTracker.checkID(CARD_BACK_INDEX) &&
           !mediaTracker.isErrorID(CARD_BACK_INDEX);
  }
}
