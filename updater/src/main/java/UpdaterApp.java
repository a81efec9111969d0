/*
 * Finds the highest installed version and reads a pointer file whose text is the URL of the newest
 * release archive. It then compares the number in that archive's name with the installed one. If
 * the release is newer and the user agrees, the archive is downloaded into the install directory,
 * unpacked there and deleted, with each step shown as a status message. The steps share static
 * fields: previousVersion, zipURL and currentVersion are set by the checks and read later by
 * update.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UpdaterApp{

	/**
	 * Holds the pointer file's location; its whole content is read as the archive URL.
	 */
	static String currentReleasePtr = "https://updates.example/releases/current.txt";
	static URL zipURL;
	static File installDir = new File("C:/nylon");
	
	static int previousVersion;
	public static int currentVersion;
	
	static DialogFrame frame;
 
	static String FS = System.getProperty("file.separator");
	public static final int EOF = -1;
	
	boolean packFrame = false;
	
	
	//Construct the application
	public UpdaterApp() {
		frame = new DialogFrame();
	
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Clamps the frame size to the screen, then centers it; on a 1024 by 768 screen the 540 by
		// 150 frame lands at (242, 309).
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}
	//Main method
	public static void main(String[] args) 
	{
		new UpdaterApp();
		// previousVersion must be set before checkForUpdate compares the release number against
		// it.
		previousVersion = getPreviousVersion();
		if (checkForUpdate()){
			askUpdate();
		} else {
			noUpdate();
		}
	}
	public static void finish(){
		System.exit(0);
	}
	/**
	 * Relies on zipURL being set by checkForUpdate. The download is deleted whether or not
	 * unpacking succeeded, and a null from getZip or unzip becomes an error panel.
	 */
	public static void update(){
		message("           Retrieving update from server...");
		File zipFile = getZip();
		if (zipFile == null){
			frame.setCenterPanel(new OKQuitDialog("           Error retrieving update from server."));
		} else {
			message("           Installing update files...  ");
			
			// The Installing message must be shown first, because unzip rewrites that Message's
			// label for each entry.
			File installed = unzip(zipFile.getPath(),installDir.getPath());
			message("           Deleting temporary files...  ");
			zipFile.delete();
			if (installed == null){
				frame.setCenterPanel(new OKQuitDialog("           Error installing update files."));
			} else {
				frame.setCenterPanel(new OKQuitDialog("           Successfully completed update to version "+verString()+"."));
			}
		
		}
	}
	
	/**
	 * Pads to three digits: 7 gives 007, 42 gives 042, and 123 stays 123.
	 */
	public static String verString(){
		String verString;
		if (currentVersion > 99){
			verString = String.valueOf(currentVersion);
		} else if (currentVersion > 9){
			verString = "0"+String.valueOf(currentVersion);
		} else {
			verString = "00"+String.valueOf(currentVersion);
		}
		return verString;
	}
	
	
	static void message(String msg){
		frame.setCenterPanel(new Message(msg));
	}
	
	/**
	 * Copies the archive at zipURL into the install directory under its own file name, 10000 bytes
	 * at a time. Any I/O failure prints the error and returns null.
	 */
	static File getZip(){
		try{
			
				// a first install has no install directory yet
				installDir.mkdirs();
				File zipFile = new File(installDir.getPath()+FS+getFinalName(zipURL));
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(zipFile));
						BufferedInputStream bis = new BufferedInputStream(zipURL.openStream())){
				
				byte[] buff = new byte[10000];
				int bytesRead = 0;
				while(bytesRead != EOF){
				
					bytesRead = bis.read(buff,0,buff.length);
					
					if (bytesRead != EOF){
						bos.write(buff,0,bytesRead);
					}
				}
				}
				return zipFile;
		} catch (IOException e){
			System.err.println("Download error: "+e);
		}
		return null;
	}
	
	
	
	static void noUpdate(){
		frame.setCenterPanel(new OKQuitDialog("           You have the most current version of Nylon installed."));
		frame.validate();
	}
	
	static void askUpdate(){
		frame.setCenterPanel(new AskUpdatePanel());
		frame.validate();
	}
	
	
	
	
	
	
	/**
	 * Returns the largest number among subfolders whose names parse as integers: folders 3, 12 and
	 * lib give 12. It returns 0 when none match or the directory cannot be listed.
	 */
	static int getPreviousVersion(){
		String[] files = installDir.list();
		int maxVersion = 0;
		int version = 0;
		// no install directory yet means no previous version
		if (files == null) return maxVersion;
		for (int i=0;i<files.length;i++){
			File childFile = new File(installDir,files[i]);
			if (childFile.isDirectory()){
				try{
					version = Integer.parseInt(files[i]);
					if (version > maxVersion){
						
						maxVersion = version;
					}
				}catch (NumberFormatException e){
					
				}
			
			}
		}
		return maxVersion;
	}
	
	/**
	 * Stores the archive URL in zipURL and parses currentVersion from its name, so 012.zip gives
	 * 012 and then 12. Any connection or parse failure returns false, which main shows as no
	 * update.
	 */
	public static boolean checkForUpdate(){
		// does the newest available release have a higher version than the installed one?
		URL urlPtr;
		try{
			urlPtr = new URL(currentReleasePtr);
			zipURL = new URL(readURL(urlPtr));
		} catch (Exception e){
			System.out.println("Unable to connect to update server.");
			return false;
		}
		
		// the version is the zip file name without its postfix
		try{
			currentVersion = Integer.parseInt(stripPostfix(getFinalName(zipURL)));
		}catch (NumberFormatException e){
			System.out.println("Unable to determine current version.");
			return false;
		}
		return currentVersion > previousVersion? true : false;
	}
	
	 
	
	/**
	 * Reads the stream character by character with the platform's default charset; returns null if
	 * opening or reading fails.
	 */
	private static String readURL(URL url)
    {  
       	try {
        	
	        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
	    	StringBuffer buf = new StringBuffer();
	
	        int readChar = 0;                
	        while (readChar >= 0) {
	            readChar = reader.read();
	            if (readChar >= 0) {
	            	buf.append((char)readChar);
	            }
	        }
                                        
	   		reader.close();
	   		return buf.toString();
      } catch (IOException e)
      {  	
      }
      return null;
  	}
    
    
	/**
	 * Returns the last non-empty '/'-separated part of the URL text, or an empty string if there
	 * is none.
	 */
	public static String getFinalName(URL url){
		String baseName =url.toExternalForm();
		StringTokenizer t = new StringTokenizer(baseName,"/");
		String shortName = "";
		while (t.hasMoreTokens()){
			shortName = t.nextToken();
		}
		return shortName;
	}
	/**
	 * Drops the last dot and what follows: a.b.zip gives a.b. A name without a dot comes back
	 * unchanged, since getPostfix then returns the whole name.
	 */
	public static String stripPostfix(String fileName){
		String postfix = getPostfix(fileName);
		if (postfix.equals(fileName)) return fileName;
		return fileName.substring(0,fileName.length()-postfix.length()-1);
	}
	public static String getPostfix(String fileName){
		StringTokenizer tokenizer = new StringTokenizer(fileName,".");
		String postfix = "";
		while(tokenizer.hasMoreTokens()){
			postfix = tokenizer.nextToken();
		}
		return postfix;
	}

	
	/**
	 * Extracts each entry under context and returns the last file written. Any failure returns
	 * null, and so does an archive with no entries; update reports either as an install error.
	 */
	public static File unzip(String file, String context){ 
		File lastFile = null; 
		 try (ZipFile zipFile = new ZipFile(file)){
			Enumeration enumeration = zipFile.entries();
			while(enumeration.hasMoreElements()) {
				ZipEntry target = (ZipEntry)enumeration.nextElement();
				lastFile = getEntry(zipFile,target,context);
				Message.setMessage("           Installing update files...  "+target.getName());
			}
		} catch(FileNotFoundException e) {
			System.err.println("zipfile not found");
			return null;
		} catch(ZipException e) {
			System.err.println("zip error...");
			return null;
		} catch(IOException e) {
			System.err.println("IO error...");
			return null;
		}
		return lastFile; 
    }
      
    /**
     * Writes one entry to context plus its name after checking its canonical path. Directory
     * entries are only created; file entries get their parent folders made and are copied byte by
     * byte.
     */
    private static File getEntry(ZipFile zipFile, ZipEntry target, String context) throws IOException,ZipException{ 
       try{
      		File file = new File(context+FS+target.getName());
      		// refuse entries that would be written outside the target directory
      		String base = new File(context).getCanonicalPath();
      		String path = file.getCanonicalPath();
      		// Rejects entries resolving outside the canonical context, such as ../x; the added
      		// separator keeps a sibling like /dest2 from passing as inside /dest.
      		if (!path.equals(base) && !path.startsWith(base+File.separator)){
      			throw new IOException("zip entry outside target directory");
      		}
         	if (target.isDirectory()){
             	file.mkdirs();
          	} else {
             	int c;
             	String parentName;
             
             	if((parentName = file.getParent()) != null){
                	File dir = new File(parentName);
                	dir.mkdirs();
             	}
             
             	try (BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(target));
             			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))){
             		while((c = bis.read()) != EOF)
                		bos.write(c);
             	}
          	}
          	return file;
    	} catch(ZipException e) { 
           	throw e; 
        } catch(IOException e) { 
           	throw e; 
       	} 
    }
	
}
