/*
 * Main editor window: the constructor lays out the code editor, button panel, case panel and the
 * board's pin panel in a BorderLayout and keeps them in public static fields. Running and
 * uploading hand the editor text to NylonApp.lang. Uploading also compresses the first display's
 * recorded frames into a bit stream, writes it as C arrays to frameData/frames.c, runs an external
 * compile on that file and passes the HEX file to a Loader. Move and activation events update LEFT
 * and TOP and re-place the simulated displays around the frame.
 */
package env;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;

import nyl.LanguageAdditions;

public class NylonEnv extends Frame
{
	/**
	 * Frame position, set by place and refreshed on move and activation; arrangeDisplays uses it
	 * to put a single display beside the frame.
	 */
	public static int LEFT, TOP;
	private static Dimension screen, size;

	private static boolean haveFocus = true;
	public static CodeArea editor;
	public static TopPanel buttons;
	public static RightPanel hpcase;

	static Color mud = new Color(58,49,39);
	static Font mono_spaced = new Font("Monospaced", 
		Font.PLAIN, 12);
	Calendar calendar;
	String today, extracode = "";
	/**
	 * Folder and name of the last file saved or opened, used to preselect the next dialog; set
	 * only after a successful save or read.
	 */
	String lastDir, lastFile;
	String frameDir, frameFile;
	
	public NylonEnv()
	{
		if(calendar == null)
			calendar = Calendar.getInstance();
		
		// The second header line is month.day.year, with the month plus one because Calendar
		// counts months from zero; it is built once, so clearEditor reuses the construction date.
		today = "// nylon\n// " 
			+ (calendar.get(Calendar.MONTH)+1) + "." 
			+ calendar.get(Calendar.DAY_OF_MONTH) + "."
			+ calendar.get(Calendar.YEAR);

		editor = new CodeArea(today + extracode, 20, 53);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
 
		try { init(); } catch(Exception e) { e.printStackTrace(); }      

		hpcase = new RightPanel( this );
		add(hpcase, BorderLayout.EAST);

		buttons = new TopPanel( this );
		add(buttons, BorderLayout.NORTH);

		editor.setFont(mono_spaced);
		add(editor, BorderLayout.CENTER);

		// the board's outputs, inputs and analog sliders
		add(NylonApp.board.pins, BorderLayout.WEST);
		NylonApp.board.pins.addMouseListener(NylonApp.board.pins);
		NylonApp.board.pins.addMouseMotionListener(NylonApp.board.pins);

		show();
	}
	/**
	 * Moves the frame and stores the same position in LEFT and TOP for arrangeDisplays.
	 */
	public void place( int x, int y )
	{
		setLocation(x, y);
		LEFT = x;
		TOP = y;
	}

	private void run(String code)
	{
		NylonApp.lang.setCode(code);
	
		// the displays are reset before the program starts, so that its first frames and its
		// choice of display are kept
		byte[] message = new byte[2];
		message[0] = LanguageAdditions.COMMAND;
		message[1] = LanguageAdditions.RESET;		
		NylonApp.board.displayAll(message);
	
		NylonApp.board.defaultDisplay();
		NylonApp.lang.run();
	}
	public void goRun()
	{
		String code = editor.getText();
		run(code);
	}
	public void goPause(boolean doPause)
	{
		NylonApp.lang.pause(doPause);
	}
	public void upload()
	{
		// the program first, compiled to BasicX and downloaded, then the recorded frames
		NylonApp.lang.setCode(editor.getText());
		NylonApp.lang.upload();
		Loader loader = new Loader();
		saveFrames();
		File frame_file = new File("frameData","frames.c");
		if(frame_file.exists())
		{
			try{
				Runtime rt = Runtime.getRuntime();
				// the loader below reads the HEX file, so it waits for the compiler to finish
				rt.exec("ccsc frameData/frames.c").waitFor(); //compile first
			}
			// without a compile the loader would send an old HEX file
			catch(java.io.IOException e){System.out.println("Error executing compile"); return;}
			catch(InterruptedException e){System.out.println("Compile interrupted"); return;}

			// Command-line style arguments for the loader; the last one names the HEX file it
			// reads.
			String[] args = new String[]{
										"JavaPicLoader",
										"-S19200",
										"frameData/frames.HEX"
										};
			// A result of 0 is reported as a failure, anything else as success.
			if(loader.main_method(args) == 0)
				System.out.println("Problems with main_method");
			else
				System.out.println("main_method executed succesfully");
		}
		else
			System.out.println("Cannot compile frames.c - frames not saved to file");

	}
	public void saveCode()
	{
		String code = editor.getText();

		FileDialog fd = new FileDialog(new Frame(),
			"save nylon code...", FileDialog.SAVE);
		fd.setDirectory(lastDir);
		fd.setFile(lastFile);
		fd.show();
		String directory = fd.getDirectory();
		String filename = fd.getFile();
		if (filename == null)
			return;
		// Any typed extension is replaced, so song.txt and song both become song.nyl.
		filename = stripPostfix(filename) + ".nyl";
		File file = new File(directory, filename);
		try
		{
			FileWriter writer = new FileWriter(file);
			writer.write(code);
			writer.flush();
			writer.close();
			lastDir = directory;
			lastFile = filename;
			displayMessage("done saving file " + filename);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			displayMessage("problems saving file");
		}
	}
	//----------------------------------------------------------
	public void openCode()
	{
		FileDialog fd = new FileDialog(new Frame(),
			"open nylon code", FileDialog.LOAD);
		// Offers only names whose last dot-separated part is exactly nyl, so song.NYL is hidden.
		fd.setFilenameFilter(
			new FilenameFilter() {
				public boolean accept( File dir, String name ) {
					return( getPostfix(name).equals("nyl")
						);
				}
			}
		);

		fd.setDirectory(lastDir);
		fd.setFile(lastFile);
		fd.show();
		String directory = fd.getDirectory();
		String filename = fd.getFile();
		if (filename == null)
			return;
		File file = new File(directory, filename);
		try {
			FileInputStream input = new FileInputStream(file);
			// Sizes the array from the file length and fills it with one read call per byte; new
			// String then decodes it with the default charset.
			int length = (int) file.length();
			byte[] data = new byte[length];
			int count = 0;
			while(count != length)
				data[count++] = (byte) input.read();
			input.close();
			editor.setText(new String(data));
			lastDir = directory;
			lastFile = filename;
		} catch(FileNotFoundException e1){e1.printStackTrace();
		} catch(IOException e2){e2.printStackTrace();}
	}
	//----------------------------------------------------------
	public void clearEditor()
	{
		editor.setText(today + extracode);
	}
	//----------------------------------------------------------
	public Dimension getPreferredSize()
	{
		return new Dimension(670, 475);
	}
	//----------------------------------------------------------
	private void init() throws Exception
	{
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(600, 460));
		this.setTitle("n y l o n");
	}

	// Overriden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) 
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			System.exit(0);
		if (e.getID() == WindowEvent.WINDOW_ACTIVATED)
		{
			// haveFocus alternates: toFront below can cause another activation, and because the
			// flag is set, that activation only clears it and returns instead of arranging again.
			// Since the flag starts true, the first activation is skipped too.
			if (haveFocus)
			{
				haveFocus = false;
				return;
			}

			LEFT = getLocation().x;
			TOP = getLocation().y;
			NylonApp.arrangeDisplays();
			this.toFront();
			haveFocus = true;
			requestFocus();
		}
	}
	protected void processComponentEvent(ComponentEvent e)
	{
		super.processComponentEvent(e);
		// Re-places the displays on every move so a single display follows the frame.
		if (e.getID() == ComponentEvent.COMPONENT_MOVED) 
		{
			//retrieve the new location
			LEFT = getLocation().x;
			TOP = getLocation().y;
			NylonApp.arrangeDisplays();
		}
	}
	//----------------------------------------------------------
	public void displayMessage(String message)
	{
		buttons.displayMessage(message);
	}
	//----------------------------------------------------------
	public void debug(String message)
	{
		buttons.displayMessage(message);
	}
	//----------------------------------------------------------
	public static void arrangeDisplays( SimBoard board, int usedDisps )
	{
		// A single display sits left of the frame with a 10-pixel gap, top aligned: LEFT 300 and
		// width 200 give x 90. A count of zero or less places nothing.
		if( usedDisps == 1 )
		{
			int w = 0, h = 0;
			int x, y;

			w = board.displays[0].WIDTH;
			h = board.displays[0].HEIGHT;
			x = LEFT;
			y = TOP;
			board.displays[0].correctLocation(x - w - 10, y);
			board.displays[0].showMe();
		}
		else
		if( usedDisps > 1 )
		{
			// Several displays fill rows starting at (30,30) with 20-pixel gaps; w is the width
			// used so far in the row and h its tallest display.
			int x, y, w = 0, h = 0;
			x = 30;
			y = 30;

			// displays wrap to a new row at the screen's right edge
			if( screen == null )
				screen = Toolkit.getDefaultToolkit().getScreenSize();
	
			for( int i = 0; i < usedDisps; i++ )
			{
				// Wraps before passing the screen's right edge: on a 1024-wide screen with
				// 200-wide displays, the fifth gives 30 + 880 + 200 = 1110, so it starts a new row
				// h + 20 lower.
				if( x + w + board.displays[i].WIDTH > screen.width )
				{
					y = y + h + 20;
					w = h = 0;
				}
				board.displays[i].correctLocation(x + w, y);
				board.displays[i].showMe();
				w = w + board.displays[i].WIDTH + 20;
				if( h < board.displays[i].HEIGHT )
					h = board.displays[i].HEIGHT;
			}
		}
	}
	//Stuff for file extension stripping
	public static String getPostfix( String fileName )
	{
		// Returns the part after the last dot: song.v2.nyl gives nyl, a name with no dot comes
		// back whole, and an empty or all-dot name gives an empty string.
		StringTokenizer st = new StringTokenizer(fileName, ".");
		String str = "";
		while( st.hasMoreTokens() )
			str = st.nextToken();
		return str;
	}
	//----------------------------------------------------------
	public static String stripPostfix( String fileName )
	{
		String temp;
		// A dotless name is its own postfix and is returned unchanged; otherwise the postfix and
		// its dot are cut, so song.v2.nyl becomes song.v2.
		if( ((temp = getPostfix(fileName)).equals(fileName)) )
			return fileName;
		else
			return fileName.substring(0, 
				fileName.length() - temp.length() - 1);
	}
	//----------------------------------------------------------
	private static int MAX_BYTES = 6330;
	private static int MAX_FRAMES = 255;
	private static int MAX_OUT = 200000;
	private static int MAX_MOVIE_VARS = 29;
	private static int W = 10;
	private static int H = 14;
	private static boolean PRINT_WRITE_BITS = false;

	private int framesEncoded = 0;
	private int bitsUsed = 0;
	private int[][] nextChange = new int[W][H];
	/**
	 * Each bit is stored twice: as a boolean in outBuff and packed eight per char in MOVIE, which
	 * is what gets written; MOVIE's 16000 chars hold 128000 bits.
	 */
	private boolean[] outBuff = new boolean[MAX_OUT];
	private char[] MOVIE = new char[16000];
	//----------------------------------------------------------
	public void saveFrames()
	{
		compressFrames();
		writeCompressedMovie();
	}
	//----------------------------------------------------------
	private void compressFrames()
	{
		int frame_num = 0, x, y, nFrame;
		// lastState starts at 0 on each call and carries from a frame's last pixel into the next
		// frame's first, so each pixel is coded against the one visited before it.
		int lastState = 0, curPixel;
		// frames[0][0][0] holds the frame count; frames 1 to that count hold pixel values indexed
		// [x][y].
		int[][][] frames = NylonApp.board.displays[0].getFrameBuff();
			
		frame_num = frames[0][0][0];
		bitsUsed = framesEncoded = 0;

		nFrame = 1;
		while( nFrame < frame_num + 1 )
		{
			// Pixels are visited row by row, with y outer: an unchanged pixel costs bit 0, a
			// change where diff is 1 costs 10, and any other change costs 11. For values 0, 1 and
			// 2, diff is 1 for 0 to 1, 1 to 2 and 2 to 0, so 10 marks a step along that cycle and
			// 11 a step back.
			for( y = 0; y < H; y++ )
				for( x = 0; x < W; x++ )
				{
					curPixel = frames[nFrame][x][y];
					if( curPixel == lastState )
						writeBits(0, 1);
					else
					if( diff(lastState, curPixel) == 1)
					{
						writeBits(1, 1);
						writeBits(0, 1);
					}
					else
					{
						writeBits(1, 1);
						writeBits(1, 1);
					}
					
					lastState = curPixel;
				}
			// The limit is checked only after whole frames, so a frame can add up to 140 pixels
			// times 2 = 280 bits past it; 50920 bits is 6365 bytes, which fits within the 29 times
			// 256 = 7424 bytes written later.
			if( bitsUsed > MAX_BYTES*8 || nFrame > MAX_FRAMES )
			{
				System.out.println("bits used: " + bitsUsed);
				framesEncoded = nFrame;
				return;
			}
			nFrame++;
		}
		// A full pass leaves framesEncoded at frame_num + 1, which writeCompressedMovie writes
		// back as frame_num by subtracting one.
		framesEncoded = nFrame;
	}
	//----------------------------------------------------------
	private boolean writeBits(int value, int nBits)
	{
		int remainder = value, i;
		double divider, maxVal = Math.pow(2, nBits) - 1;

		if( value > maxVal )
		{
			System.out.println("Write bits error. " + nBits + 
				" bits are not enough to encode " + value + ".\n" );
			return false;
		}

		for( i = 0; i < nBits; i++ )
		{
			outBuff[bitsUsed + i] = false;
			setMovieBit( bitsUsed + i, false );
		}

		// Sets bits most significant first by subtracting powers of two, so value 5 in 3 bits
		// gives 101. Values above 2^nBits - 1 were already rejected above with nothing written.
		for( i = nBits - 1; i >= 0; i-- )
		{
			divider = Math.pow(2, i);
			if( remainder >= divider )
			{
				remainder -= divider;
				outBuff[bitsUsed + (nBits - (i + 1))] = true;
				
				setMovieBit( bitsUsed + (nBits - (i + 1)), true );
			}
		}
		if( PRINT_WRITE_BITS )
		{
			System.out.println("Bit addr: " + value + ", Bin val: ");
			for( i = 0; i < nBits; i++ )
				System.out.println(outBuff[bitsUsed + i] + "");
			System.out.println("\n");
		}


		bitsUsed += nBits;
		return true;
	}
	//----------------------------------------------------------
	private int diff(int from, int to)
	{
		// A from value above 1 counts as -1: diff(2, 0) is 1 and diff(0, 2) is 2, which makes 2 to
		// 0 a one-step change.
		int aFrom;
		if( from > 1 )
			aFrom = -1;
		else
			aFrom = from;
		return( to - aFrom );
	}
	//----------------------------------------------------------
	private void setMovieBit( int bitNum, boolean value )
	{
		// Stream bit 0 is the high bit of MOVIE[0]; bit 10 lands in MOVIE[1] at offset 5, mask
		// 0x20.
		int movieByte = bitNum / 8;
		int bitOffset = 7 - (bitNum%8);
		
		if( value )
			MOVIE[movieByte] |= ( 1  << bitOffset );
		else
			MOVIE[movieByte] &= ~( 1 << bitOffset );
	}
	//----------------------------------------------------------
	private boolean writeCompressedMovie()
	{
		int i, movieVar, byteStart, bytesInVar, bytesLeft, bytesUsed;
		int lineBreakCounter = 0;
		CharArrayReader charray;
		File file;
		BufferedWriter writer;
		String movieVarSub;

		int BREAK_AT = 20;

		charray = new CharArrayReader(MOVIE);

		file = new File("frameData","frames.c");

		try
		{
			writer = new BufferedWriter(new FileWriter(file));	
			byteStart = 0;
			bytesLeft = (bitsUsed % 8 == 0 ? 
				bitsUsed / 8 : bitsUsed / 8 + 1);

			bytesUsed = bytesLeft;
			
			//write head, plus frame information
			MPLAB_filebegin(writer);
			writer.write( "//Movie data\n" );
			writer.write( "unsigned long frames = " + (framesEncoded-1) + ";\n" );

			movieVarSub = "";
			// Always writes MAX_MOVIE_VARS arrays, MOVIE00 to MOVIE28, of up to 256 bytes each;
			// arrays with no data left are written as a single zero.
			for( movieVar = 0; movieVar < MAX_MOVIE_VARS; movieVar++ )
			{
				lineBreakCounter = 0;

				bytesInVar = (bytesLeft > 256 ? 256 : bytesLeft);
				bytesLeft -= bytesInVar;

				movieVarSub = ((movieVar/10) + "") + ((movieVar%10) + "");
				if( bytesInVar == 0 )
				{
					writer.write( "const unsigned int MOVIE" + movieVarSub + 
						"[1] = {0};\n" );
				}
				else
				{
					writer.write( "const unsigned int MOVIE" + movieVarSub + 
							"[" + bytesInVar + "] = {");

					// Bytes come from the reader in order, so byteStart only bounds the loop. Each
					// value but the last is written as a decimal number and a comma, with a line
					// break after every 21 values, and the last value closes the array.
					for( i = byteStart; i < byteStart + bytesInVar - 1; i++ )
					{
						writer.write( charray.read() + ", " );
						lineBreakCounter++;
						if( lineBreakCounter > BREAK_AT )
						{
							lineBreakCounter = 0;
							writer.write
								( "\n                                  " );
						}
					}
					writer.write( " " + charray.read() + "};\n" );
				}
				byteStart += bytesInVar;			
			}
			MPLAB_fileend(writer);
			writer.flush();
			writer.close();
			displayMessage( "done uploading to hotpants" );
		}
		catch(IOException e)
		{
			e.printStackTrace();
			displayMessage("problems saving file");
		}
		return true;
	}
	
	private void MPLAB_filebegin(BufferedWriter writer) throws IOException
	{
		File startfile = new File("frameData","MPLAB_filetop.txt");

		String theline;
		if( startfile.exists() && startfile.canRead() )
		{
			BufferedReader reader = new BufferedReader( new FileReader(startfile) );
			while(reader.ready())
			{
				theline = reader.readLine();
				if(theline != null)
					writer.write(theline+"\n");
			}
			reader.close();
		}
		writer.write( "\n\n//====================== START DATA =============================================\n\n" );
	}

	private void MPLAB_fileend(BufferedWriter writer) throws IOException
	{
		File endfile = new File("frameData","MPLAB_filebottom.txt");
		String theline;
		writer.write( "\n\n//====================== END DATA =============================================\n\n" );
		if( endfile.exists() && endfile.canRead() )
		{
			BufferedReader reader = new BufferedReader( new FileReader(endfile) );
			while(reader.ready())
			{
				theline = reader.readLine();
				if(theline != null)
					writer.write(theline+"\n");
			}
			reader.close();
		}
	}
}
