package env;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Downloads an Intel HEX image to the PIC16F87x bootloader over a serial port. Every member is
 * static, but prog is allocated only by the constructor, so a Loader must be created before
 * main_method runs.
 */
public class Loader {
 
 static String VERSION = "1.20";
 static String DEF_PORT = "COM1";
 static String DEF_SPEED = "19200";
 /**
  * Opened in main_method; comend and the byte helpers use it, and comend tolerates null.
  */
 static Serial my_serial;

 static String comn = DEF_PORT;
 static String speed = DEF_SPEED;
 static String dlfile;
 static int MAX_RETRY = 50;
 /**
  * Block size in bytes, i.e. 16 program words per WRITE frame.
  */
 static int MaxBuf = 32;
 static ProgData[] prog;
 static int total;
 static int tout;
 static int debug_level_ = 0;
 /**
  * Most recent byte passed to sendbyte, kept so getbyte can send it again.
  */
 static int last = 0;

 // where a req arg came from
 static int CL_ARG = 0, ENV_ARG = 1;

 // number of words in a ROM image
 static int ROM_SIZE = 8192;

 static int MAX_LINE = 256;


 /**
  * Protocol byte values shared with the bootloader.
  */
 static int WRITE = 0xe3;	/* Command: write the following block to ROM at the given address */
 static int WOK = 0xe4;		/* Response sent after data has been written to the PIC ROM */
 static int DATA_OK = 0xe7;	/* Response sent once the block data has been received */
 static int IDENT = 0xea;	/* Sent repeatedly to find the bootloader */
 static int IDACK = 0xeb;	/* The bootloader's reply to IDENT */
 static int DONE = 0xed;	/* Last block written */


 // ----------------------------------------------------------------------
 public Loader () {

  // allocate memory for prog array
  prog = new ProgData[ROM_SIZE];

 } //constructor

 // ----------------------------------------------------------------------
 private static void StartMessage () {
  System.out.println ("HEX FILE DOWNLOADER " + VERSION + " FOR PIC16F87x\n" + "Copyright (C) 1999 Northwind Labs\n" + "Modified to work with 'http://www.loader-site.example/boot' bootloader\n\n");
 } //StartMessage

 // ----------------------------------------------------------------------
 private static void showhelp (String invokedname) {
  System.out.println ("Usage:\n" + "\t" + invokedname + " [-S" + "baud_rate" + "] [-P" + comn + "] [-DEBUG_MODE={1,2}] FILE.HEX\n");
 } //showhelp

 // ----------------------------------------------------------------------
 // Arguments can be set through the -Pcomn or -Serial through an environment
 // variable or on the command line
 private static void handle_arg (String arg, int argtype) {
  int i;
  if (arg.charAt (0) == '-') {
   // The option letter is the second character and its value follows with no space, so -PCOM2 sets
   // comn to "COM2".
   switch (arg.charAt (1)) {
   case 'p':
   case 'P':
    comn = "";
    for (i = 2; i < arg.length (); i++) comn += arg.charAt (i);
    break;
   case 'S':
   case 's':
    speed = "";
    for (i = 2; i < arg.length (); i++) speed += arg.charAt (i);
    break;
   case 'D':
    // Only these two exact spellings are accepted.
    if (arg.equals ("-DEBUG_MODE=1"))
     debug_level_ = 1;
    else if (arg.equals ("-DEBUG_MODE=2"))
     debug_level_ = 2;
    else {
     System.out.println ("Unknown argument " + arg + ":\"" +
			 ((argtype == ENV_ARG) ? "in environment" : "") +
			 "\"\n");
    }
    break;
   default:
    System.out.println ("Unknown argument " + arg + ":\"" +
			((argtype == ENV_ARG) ? "in environment" : "") +
			"\"\n");
    break;
   }
  } else if (argtype == CL_ARG) {
   if (dlfile == null) {
    dlfile = arg;
    if (dlfile.indexOf ('.') < 0)
     dlfile = dlfile.concat (".HEX");
   } else {
    System.out.println ("Extra argument ignored: \"" + arg + "\"\n");
   }
  }
 } //handle_arg

 // ----------------------------------------------------------------------
 private static int readbyte (int timeout) {
  int i;
  int val = -1;

  // Up to timeout reads. A read of 0 or a stray IDACK left over from Identify is skipped. If
  // nothing else arrives, the last value read is returned.
  for (i = 0; i < timeout; i++) {
   val = my_serial.read ();
   if (val > 0 && val != IDACK) {	// ignore the ident block
    break;
   }
  }

  return val;
 } //readbyte

 // ----------------------------------------------------------------------
 private static int getbyte () {
  int ch;
  int retry = MAX_RETRY;

  ch = tbyte (10);
  while (tout != 0) {
   while (tout != 0 && retry-- != 0) {
    ch = tbyte (10);
   }

   if (tout == 0) {
    System.out.println ("No response\n");
    sbyte (last);
    ch = tbyte (10);
    retry = MAX_RETRY;
   }
  }
  return ch;
 } //getbyte

 // ----------------------------------------------------------------------
 private static void sendbyte (int ch) {
  // Recorded before sending so a resend repeats this byte.
  last = ch;
  sbyte (ch);
  // busy-wait delay after each byte
  for (int delay = 0; delay < 0xffff; delay++) ;
 } //sendbyte

 // ----------------------------------------------------------------------
 /*
  * SendDone: Sends a notice to the PIC bootloader that we're done uploading
  *           so it can continue and execute the program. This block is acknowledged.
  */
 private static void SendDone () {
  int ch = 0;

  System.out.println("Activating program...");
  sendbyte (DONE);

  // Waits for WOK; the port is closed whichever reply arrives.
  ch = readbyte (0xffff);
  if ( ch == WOK) 
  	System.out.println(" - OK\n");
  else 
  	System.out.println( "bad write [" + ch + "]\n");
  
  comend();	
 }

 // ----------------------------------------------------------------------
 /*
  * Download: Sends ROM image, in blocks, to the PIC bootloader for writing.
  *
  * Writing commences one block at a time until EOF or an error occurs.
  * Each block write is acknowledged when written by the bootloader.
  *
  */

 private static int DownLoad() {
  int count;
  // This local last shadows the static field of the same name.
  int address, last;
  byte chk;
  int buftot;
  int[] buff = new int[MaxBuf];
  int ptr;

  if (debug_level_ == 0) 
   System.out.println("Writing: ");

  count = 0;
  while (count < total) {
   ptr = 0;
   address = prog[count].address;
   buftot = 0;
   // The checksum is the 8-bit wrapping sum of the data bytes, e.g. 0x3F + 0xFF = 0x13E, which
   // gives 0x3E.
   chk = 0;

   // Read a block of 32 bytes from program memory to send to 
   // the bootloader.
   last = address;
   // A block ends at MaxBuf bytes or at the first gap in word addresses, so each frame covers one
   // contiguous run starting at address.
   while ((buftot < MaxBuf) && (count < total)) {
    // a block only holds consecutive addresses
    if (prog[count].address != last) break;
    // High byte first, then low byte.
    buff[ptr++] = prog[count].data[0];
    buff[ptr++] = prog[count].data[1];
    chk = (byte)(chk + prog[count].data[0]);
    chk = (byte)(chk + prog[count].data[1]);
    buftot += 2;
    count++;
    last++;
   }

   if (debug_level_ == 1) {
    System.out.println("Writing 0x" + address + " - 0x" + (last - 1) + " (" + (buftot / 2) + " words)");
   }
   if (debug_level_ == 0) {
    System.out.print(".");
   }

   // Send the write command
   sendbyte(WRITE);
   // Then the start location MSB/LSB
   sendbyte(address >> 8);
   sendbyte(address);
   // Then the count of bytes
   sendbyte(buftot);
   // Then the checksum
   sendbyte(intFromByte(chk));

   // Then the data
   int loop, ch;
   for (loop = 0; loop < buftot; loop++) {
    sendbyte(buff[loop]);
   }

   // Check the data was received
   ch = readbyte(0xffff);
   if ( ch != DATA_OK) {
    System.out.println( " - data error [" + ch + "] at loop " + loop + "\n");
    System.out.println("should be " + DATA_OK);
    comend();
    return 0;
   }

   // Read acknowledgement
   ch = readbyte(0xffff);
   if ( ch != WOK ) {
    System.out.println( " - bad write [" + ch + "]\n");
    comend();
    return 0;
   }
  }
  System.out.println(" - OK\n");
  return 1;
 }

 // ----------------------------------------------------------------------
 /*
  * Identify: Looks for the bootloader on the attached PIC and comes to an
  *           and handshaking agreement.
  *
  *
  */

 static private void Identify() {
  System.out.print("Looking for bootloader ..."); 

  int inbyte;

  sendbyte (IDENT);
  // Keeps sending IDENT until a real IDACK arrives, with no upper limit on attempts.
  for (inbyte = tbyte (1); (inbyte != IDACK || tout == 1); inbyte = tbyte (1)) {
   sendbyte (IDENT);
  }

  System.out.println(" - OK\n");
 }

 // ----------------------------------------------------------------------
 // PROGRAM ENTRY 

 static int main_method (String argv[]) {
  String invokedname;

  StartMessage ();

  // check arguments
  int argc = argv.length;
  dlfile = null;
  // argv[0] is taken as the program name, so options start at index 1.
  invokedname = argv[0];
  System.out.print (invokedname);

  for (int i = 1; i < argc; i++) {
   System.out.print (" " + argv[i]);
   handle_arg (argv[i], CL_ARG);
  }

  System.out.print ("\n");


  if (debug_level_ == 1)
   System.out.println ("port = " + comn + ", SPEED = " + speed + "\n");
  if (dlfile == null) {
   System.out.println ("Hex file doesn't exist \n");
   showhelp (invokedname);
   comend ();
   return 0;
  }

  // 1) Open the serial port
  my_serial = new Serial(comn, Integer.parseInt(speed));
  
  try {
  	  my_serial.open();
  } catch (SerialConnectionException ex) {
  	  System.out.println(ex.toString());
  	  return 0;
  }

  Identify();

  System.out.println("trying to load the file " + dlfile);

  if (LoadHex (dlfile) == 0) {
   comend ();
   return 0;
  }

  // Returns 1 on success, 0 on failure, when it has closed the port.
  if (DownLoad() == 0)
   return 0;

  SendDone();

  comend ();
  return 1;
 }

 // ----------------------------------------------------------------------
 private static int gx (char c) {
  // Hex digit to value, e.g. 'b' is 11. Characters outside the hex ranges are not rejected.
  if (c >= 'a' && c <= 'f') {
   return c - 'a' + 10;
  } else if (c >= 'A' && c <= 'F') {
   return c - 'A' + 10;
  } else {
   return c - '0';
  }
 }

 // ----------------------------------------------------------------------
 private static int g2x (char[] arg, int pos) {
  // Two hex digits, high nibble first: "3F" is 63.
  return (gx (arg[pos]) << 4) + gx (arg[pos + 1]);
 }

 // ----------------------------------------------------------------------
 private static int g4x (char[] arg, int pos) {
  // Four hex digits: "1A2B" is 0x1A2B, i.e. 6699.
  return (g2x (arg, pos) << 8) + g2x (arg, pos + 2);
 }

 // ----------------------------------------------------------------------
 /*
  * Loadhex: loads an intel hex file into the prog array
  *
  */
 private static int LoadHex (String fname) {
  File hexfile = new File (fname);
  try (FileInputStream hexstream = new FileInputStream (hexfile)) {
   char linebuf[] = new char[MAX_LINE];
   int linebufptr = 0;

   // Check the file exists
   if ( !hexfile.exists() ) {
    System.out.println ("Can't open hex file: " + fname + "\n");
    return (0);
   }

   int count;
   int rectype;
   int linenum;
   int cur;
   int addr;
   int loop, i;

   total = 0;
   cur = hexstream.read ();
   linenum = 1;

   // continue until EOF
   while (cur != -1) {

    linebufptr = 0;

    // '\r' is dropped and '\n' ends the line. A line longer than MAX_LINE characters is split.
    for (i = 0; i < MAX_LINE; i++) {

     // skip line endings
     if (cur == '\r' || cur == '\n') {
      if (cur == '\r') {
       cur = hexstream.read ();		// read again
      } else if (cur == '\n') {
       cur = hexstream.read ();		// read again
       i = MAX_LINE;
       break;
      }
     } else {
      linebuf[i] = (char) cur;
      cur = hexstream.read ();
     }
    }

    if (linebuf[0] != ':') {
     System.out.println ("Bad HEX file format, line didn't start with ':'\n");
     System.out.println ("on line " + linenum + ": ");
     return (0);
    }
    linenum++;

    linebufptr++;
    count = g2x (linebuf, linebufptr);
    linebufptr += 2;
    addr = g4x (linebuf, linebufptr);
    // HEX addresses are in bytes and the PIC counts in words, e.g. 0x0010 becomes word 8.
    addr /= 2;				// convert to word address
    linebufptr += 4;
    rectype = g2x (linebuf, linebufptr);
    linebufptr += 2;

    if (rectype == 1) {
     hexstream.close ();
     return (1);
    } else if (rectype > 1) {
     System.out.println ("Can't handle " + rectype + " record type in HEX file\n");
     hexstream.close ();
     return (0);
    }

    // count is in bytes, so an odd trailing byte is not stored.
    for (loop = 0; loop < count / 2; loop++) {
     // allocate the entry if needed
     if (prog[total] == null) {
      prog[total] = new ProgData ();
     }

     prog[total].address = addr;
     // Each word is stored low byte first in the file, so the first byte goes to data[1].
     prog[total].data[1] = g2x (linebuf, linebufptr);
     linebufptr += 2;
     prog[total].data[0] = g2x (linebuf, linebufptr);
     // Program words are 14 bits, so the high byte may not exceed 0x3F (word 0x3FFF).
     if (prog[total].data[0] > 0x3f) {
      System.out.println ("Bad HEX file format.\n\n");
      return (0);
     }
     linebufptr += 2;
     addr++;
     total++;
    }
   }
   hexstream.close ();
   return (0);
  } catch (IOException e) {
   System.out.println ("Problems reading hex file, IOException thrown");
   return (0);
  }
 }

 // serial helpers ----------------------------------------------------
 private static void comend () {
  if (my_serial != null) {
   my_serial.close();
  }
 }
	
 private static void sbyte(int ch) {
 	int[] message = {ch};
    my_serial.write(message, 1);
 }
	
 private static int tbyte(int timeout) {
  int[] buf = new int[3];
  // tout is 1 after a timeout and the returned 0 is then not data, so callers check tout rather
  // than the value.
  tout = 0;
  int charsRead = my_serial.read(buf, 1, 1);
  if (charsRead > 0) {
   return buf[0];
  } else {
   tout = 1;
   return 0;
  }
 }

 static int[] storage;
 // ----------------------------------------------------------------------
 private static int intFromByte(byte b) {
  // Unsigned value, e.g. (byte)-1 becomes 255.
  return b & 0xFF;
 }

} //class Loader
