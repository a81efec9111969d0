package env;

/**
 * Base class for all displays.
 */
public abstract class Display {
  /**
   * This method is used to paint the information in the display object.
   */
  public abstract void draw();

  /**
   * This method is used to change the state of the display.
   */
  public abstract void process(byte[] message);
}
