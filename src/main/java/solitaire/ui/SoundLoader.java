package solitaire.ui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.URL;

/** Loads all the sound files from the appropriate sound directory
 */
public class SoundLoader {

  /**
   * Clips load once, when the class is initialised. A clip that fails to load stays null and is
   * skipped by playClip.
   */
  private static final AudioClip AUTO_MOVE = getClip("automove");
  private static final AudioClip FAILURE = getClip("failure");
  private static final AudioClip SELECT = getClip("select");
  private static final AudioClip SHUFFLE = getClip("shuffle");
  private static final AudioClip SUCCESS = getClip("success");
  private static boolean soundsEnabled = true;

  private SoundLoader() {}

  /** Returns true if the playback of sounds is enabled, false otherwise
   *
   * @return true if sound is enabled, false otherwise
   */
  public static boolean isEnabled() {
    return soundsEnabled;
  }

  /** Plays the auto-move sound clip
   */
  public static void playAutoMove() {
    playClip(AUTO_MOVE);
  }

  /** Plays the select sound clip
   */
  public static void playSelect() {
    playClip(SELECT);
  }

  /** Plays the move failure sound clip
   */
  public static void playFailure() {
    playClip(FAILURE);
  }

  /** Plays the shuffle sound clip
   */
  public static void playShuffle() {
    playClip(SHUFFLE);
  }

  /** Plays the move success sound clip
   */
  public static void playSuccess() {
    playClip(SUCCESS);
  }

  /** Plays the appropriate sound clip indicating the specified result
   *
   * @param success true if the success clip should be played, false if the failure
   * clip should be played
   */
  public static void playResult(boolean success) {
    if (success) playSuccess();
    else playFailure();
  }

  /** Sets whether or not sounds should be enabled
   * 
   * @param enabled true if the sounds should be enabled, false otherwise
   */
  public static void setEnabled(boolean enabled) {
    soundsEnabled = enabled;
  }

  /** Toggles whether or not sounds should be enabled.
   */
  public static void toggle() {
    soundsEnabled = !soundsEnabled;
  }

  /** Returns an audio clip with the specified name
   *
   * @param clipName the clip to load
   * @return the loaded clip
   */
  private static AudioClip getClip(String clipName) {
    try {
      // Builds a file URL from the current working directory, not the classpath, so the sounds
      // folder must sit under the directory the program runs from.
      URL url = new URL("file:"
                        + new File(".").getCanonicalPath()
                        + "/sounds/"
                        + clipName
                        + ".wav");
      return Applet.newAudioClip(url);
    }
    catch(Exception e) {
      // Any failure is printed and treated as a missing clip instead of stopping class
      // initialisation.
      e.printStackTrace();
    }
    return null;
  }

  /** Plays the specified clip as long as it is not null
   * @param clip the audio clip to play
   */
  private static void playClip(AudioClip clip) {
    // Plays nothing when sound is off or the clip failed to load.
    if (soundsEnabled && clip != null) clip.play();
  }
}
