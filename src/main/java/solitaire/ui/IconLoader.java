package solitaire.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.AbstractMap;
import java.util.HashMap;

import javax.swing.ImageIcon;

/** Loads all the icon images from the appropriate image directory.<br>
 * 
 *
 */

public class IconLoader {

  /**
   * All icons are requested once in the constructor and never replaced.
   */
  public final Image ace;
  public final Image anySuit;
  public final Image discard;
  public final Image done;
  public final Image frown;
  public final Image king;
  public final Image noPlace;
  public final Image noRedeal;
  public final Image redeal;
  public final Image smile;
  public final Image sol32;
  public final Image sol48;
  public final Image spade;

  private final AbstractMap imageMap = new HashMap();
  private final MediaTracker mediaTracker;
  private final Component component;

  /** Constructs a new icon loader and starts loading all icon images
   *
   * @param component the component to attach the images to
   */
  public IconLoader(Component component) {
    mediaTracker = new MediaTracker(component);
    this.component = component;

    ace = getImage("ace");
    anySuit = getImage("anysuit");
    discard = getImage("discard");
    done = getImage("done");
    frown = getImage("frown");
    king = getImage("king");
    noPlace = getImage("noplace");
    noRedeal = getImage("noredeal");
    redeal =getImage("redeal");
    smile = getImage("smile");
    sol32 = getImage("sol32");
    sol48 = getImage("sol48");
    spade = getImage("spade");
  }

  /** Creates an image icon from an Image object.
   *
   * @return an image icon from an image object
   * @param image the source image
   */
  public ImageIcon getIcon(Image image) {
    // ImageIcon(Image) waits for the image to finish loading, so this call may block.
    return new ImageIcon(image);
  }

  /** Returns the image height of the specified image
   *
   * @return the image height
   * @param image the image to check
   */
  public int getHeight(Image image) {
    // Returns -1 while the height is not yet known, and component is notified once it is.
    return image.getHeight(component);
  }

  /** Returns the image width of the specified image.
   *
   * @return the image width
   * @param image the image to check
   */
  public int getWidth(Image image) {
    // Returns -1 while the width is not yet known.
    return image.getWidth(component);
  }

  /** Returns whether the image is ready to display
   * @param image the image to check
   * @return true if the image is ready to display, false otherwise
   */
  public boolean isReady(Image image) {
    int hash = image.hashCode();
    // Looks up the tracker ID assigned in getImage, so the image should be one obtained from this
    // loader.
    return mediaTracker.checkID(hash) && !mediaTracker.isErrorID(hash);
  }

  /** Locates the icon images from the icons subdirectory
   * 
   * @param imageName the name of the image to locate
   * @return the associated icon image
   */
  private Image getImage(String imageName) {
    Image image = (Image)imageMap.get(imageName);
    if(image == null) {
      image = Toolkit.getDefaultToolkit().getImage("icons/" + imageName +
                                                   ".gif");
      // Starts loading in the background, and component is the observer notified as data arrives.
      component.prepareImage(image, component);
      // The image's own hashCode serves as its tracker ID, matching the lookup in isReady.
      mediaTracker.addImage(image, image.hashCode());
    }
    return image;
  }
}
