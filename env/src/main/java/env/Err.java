package env;

// Err
//
// contains some basic error handling functions
//


public class Err
{

    // placeholder
    public static void runtime (String errString)
    {
        // Returns at once; the error text is ignored.
        return;
    }

}
