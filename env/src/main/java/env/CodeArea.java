/*
 * Wraps an AWT TextArea with code-editing keystrokes and a way to select a whole line by number.
 * Each constructor builds a CodeEditorListener, which registers itself on the area for key and
 * mouse-motion events, so no other wiring is needed. On key press the listener first clears any
 * highlight left from paren matching, then handles select-all, ')' matching, auto-indent on Enter
 * and tab expansion. When ')' is typed, the match highlight and the caret position to return to
 * are kept in the listener's fields until the next key press.
 */
package env;

import java.awt.Cursor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class CodeArea extends TextArea {

  /**
   * Constructor
   */
  public CodeArea() {
    new CodeEditorListener( this );
  }
  
  /**
   * Constructor
   */
  public CodeArea(String text, int rows, int columns) {
    super(text, rows, columns);
    new CodeEditorListener( this );
  }

  public void selectLine(int line) {
    if (line < 1) {
      System.out.println("Bad line: " + line);
      return;
    }

    int lineCnt   = 1;
    int selStart  = 0;
    int selEnd    = 0;
    char[] contents = this.getText().toCharArray();
    boolean finished = false;
    if (line == lineCnt) finished = true;
    while(!finished) {
      if (selStart > contents.length - 1) {
        return;
      }
      if (contents[selStart] == '\n') {
        lineCnt++;
      }
      if (lineCnt == line) {
        finished = true;
      }
      selStart++;
    }

    finished = false;
    selEnd = selStart;
    // The end of the text counts like a newline, so the last line's selection stops at the text's
    // length.
    while(!finished) {
      if (selEnd > contents.length - 1 || contents[selEnd] == '\n') {
        lineCnt++;
      }
      if (lineCnt != line) {
        finished = true;
      }
      else {
        selEnd++;
      }
    }

    this.select( selStart, selEnd );
  }

  public class CodeEditorListener extends KeyAdapter
      implements MouseMotionListener {

    /**
     * Caps how deep an auto-indent can go, and supplies the spaces that replace a tab.
     */
    final static String spaces = "                                    ";
    String tabString;
    String newline = System.getProperty("line.separator");
    boolean expandTabs   = true;
    int     tabSize      = 2;
    boolean autoIndent   = true;
    boolean balanceParens= true;
    boolean balancing    = false;
    TextArea tc;
    int selectionStart, selectionEnd, position;

    /**
     * Constructor
     */
    public CodeEditorListener( TextArea textComponent) {
      tabString =  spaces.substring( 0, tabSize );
      tc = textComponent;
      tc.addKeyListener( this );
      tc.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e) {
      tc.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
    public void mouseDragged(MouseEvent e) { }

    public void keyPressed(KeyEvent event) {
      // Runs before every key is handled, so the '(' highlight lasts only until the next key.
      deselect();
      char c = event.getKeyChar();
      switch(c) {
        case (char)1: {
                        tc.selectAll();
                        break;
                      }
        case ')': {
                    if (balanceParens)
                    {
                      // The caret will sit just past the inserted ')'; deselect() moves it back
                      // here.
                      position = tc.getCaretPosition() + 1;

                      char[] contents = tc.getText().toCharArray();
                      int    counter  = 1;
                      int    index    = tc.getCaretPosition() - 1;
                      boolean error   = false;

                      //check for special case
                      if (index == -1) {
                        counter = 0;
                        error = true;
                      }
                      // Walks left from the caret. Each ')' adds one and each '(' takes one away,
                      // until the count reaches zero at the matching '('. Because the index is
                      // decremented after the match is found, it ends one left of it. For "(a"
                      // with the caret at 2, the match is at 0 and the index ends at -1.
                      while(counter != 0) {
                        if (contents[index] == ')') {
                          counter++;
                        }
                        if (contents[index] == '(') {
                          counter--;
                        }
                        if (--index == -1 && counter != 0) {
                          error = true;
                          break;
                        }
                      }
                      
                      // No match, or the caret is at the start: it beeps and clears the selection,
                      // but the ')' is still inserted.
                      if (error) {
                        Toolkit.getDefaultToolkit().beep();
                        tc.select(0,0);
                        tc.setCaretPosition(position);
                      }
                      tc.insert( ")", position - 1 );
                      event.consume();
                      if (!error) {
                        // index + 1 is the matching '('. The insertion point lies to its right, so
                        // the '(' keeps its position after the insert.
                        selectionStart = index + 1;
                        selectionEnd   = index + 2;
                        
                        tc.select( selectionStart, selectionEnd );
                        balancing = true;
                      }
                    }
                    break;}
        case '\n':{
                    if (autoIndent) {
                      char[] contents = tc.getText().toCharArray();
                      int index = tc.getCaretPosition() - 1;
                      int spaceCount = 0;
                      boolean finished = false;
                      // Scans back to the previous line break. The count resets at every non-space
                      // character, so it ends as the leading spaces of the current line; "  x = 1"
                      // gives 2.
                      while(index != -1 && !finished) {
                        if (contents[index] == '\r' || contents[index] == '\n') {
                          finished = true;
                        }
                        else {
                          spaceCount = 
                            (contents[index] == ' ') 
                            ? spaceCount + 1 : 0;
                        }
                        index--;
                      }
                      String insertion = "\n" + spaces.substring(0,Math.min(spaceCount, spaces.length()));
                      int oldCaret = tc.getSelectionStart();
                      // Replaces any selection with the newline and indent, then puts the caret
                      // after them.
                      tc.replaceRange(
                          insertion,  
                          oldCaret,
                          tc.getSelectionEnd() );
                      tc.setCaretPosition( oldCaret + insertion.length() );
                      event.consume();
                    }
                    break;}
        case '\t':{
                    if (expandTabs) {
                      // Replaces any selection with tabSize spaces, and consumes the event so no
                      // tab character is added.
                      tc.replaceRange(
                          tabString,  
                          tc.getSelectionStart(),
                          tc.getSelectionEnd() );
                      event.consume();
                    }
                    break;}
      }
    }


    /**
     * The ')' was inserted when its key was pressed; the character typed after the press would
     * otherwise replace the highlighted '('.
     */
    public void keyTyped(KeyEvent event) {
      if (balanceParens && event.getKeyChar() == ')')
        event.consume();
    }

    protected void deselect() {
      // Moves the caret back only if the highlight is still the one it set. A selection the user
      // has changed is left alone.
      if (balancing && tc != null) {
        if (
            selectionStart == tc.getSelectionStart() &&
            selectionEnd   == tc.getSelectionEnd()
           )
        {
          tc.setCaretPosition( position );
        }
        balancing = false;
      }
    }

    public void focusGained(FocusEvent event) {}
    public void focusLost(FocusEvent event) {}
  }
}
