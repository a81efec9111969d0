package env;

/**
 * The ManorTron board.
 */

public class ManorTron extends SimBoard {
 /**
  * Four inputs, eight outputs, three analog inputs and four displays. Every input starts out true.
  */
 public ManorTron () {
  // set up the specifics
  setNumInputs (4);
  setNumOutputs (8);
  setNumAnalogIn (3);
  setNumDisplays (4);

  // set all inputs
  for (int i = 0; i < numInputs; i++)
   setInput (i, true);

  // create the pins interface
  pins = new BoardPins (this);
 }

 public void draw () {
  pins.update ();
 }

 public String getName () {
  return "ManorTron";
 }

}
