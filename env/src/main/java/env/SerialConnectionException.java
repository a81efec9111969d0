package env;

/** * SerialConnectionException class to throw exception if any problems connecting to serial port
 *
 */
public class SerialConnectionException extends Exception {
     /**
      * The message usually carries the text of the javax.comm exception being wrapped.
      */
     public SerialConnectionException(String str) {
       super(str);
     }

     public SerialConnectionException() {
       super();
     }
   }
