package env;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class NylonApp {
 
 boolean packFrame = false;
 public static NylonEnv frame;
 public static Lang lang;
 public static ManorTron board;
 private static Dimension screenSize;
 private static Dimension size;
 private static int display_count;

 /**
  * The static fields are set here and used by the static methods, so one NylonApp must be
  * constructed first.
  */
 public NylonApp() {
  board = new ManorTron();
  // create the frame
  frame = new NylonEnv();
  // create the lang display object;
  lang = new Lang ();
  // establish initial display count
  display_count = board.displayCount;

  //Validate frames that have preset sizes
  //Pack frames that have useful preferred size info, e.g. from their layout
  if (packFrame) {
   frame.pack();
  } else {
   frame.validate();
  }

  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  size = frame.getSize();
  // The frame is clamped to the screen so the offsets below are never negative.
  if (size.height > screenSize.height) {
   size.height = screenSize.height;
  }
  if (size.width > screenSize.width) {
   size.width = screenSize.width;
  }

  // The free space is split two-thirds left and one-third top, e.g. 800x600 on 1280x1024 gives
  // left 320 and top 141.
  int left = (screenSize.width - size.width) * 2 / 3;
  int top = (screenSize.height - size.height) / 3;

  frame.place (left, top);
  frame.setVisible(true);
 }

 public static void main(String[] args) {
  new NylonApp();
  NylonApp.addDisplay ();
 } //main

 public static void addDisplay () {
  // At most board.numDisplays displays. The count is mirrored into board.displayCount.
  if (display_count < board.numDisplays) {
   SimDisp newDisp = new SimDisp (new Frame ());
   board.attachDisplay (display_count, newDisp);
   display_count++;
   board.displayCount = display_count;
   NylonApp.arrangeDisplays();
  } else {
   frame.displayMessage ("too many displays, attach failed");
  }
 }

 public static void removeDisplay () {
  // Removes the newest display. Nothing happens at zero, and the remaining displays are not
  // rearranged.
  if (display_count > 0) {
   board.displays[display_count - 1].unAttach();
   display_count--;
   board.displayCount = display_count;
  }
 }

 public static void arrangeDisplays () {
  NylonEnv.arrangeDisplays (board, display_count);
 }

 public static void displayMessage (String message) {
  frame.displayMessage (message);
 }

 // send a message to the debugger
 public static void debug (String message) {
  frame.debug (message);
 }
} //class NylonApp
