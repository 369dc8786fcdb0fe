package ixletec.chord.gitar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches an API URL; method 1 is a GET, the only one the app makes.
 */
public class ServiceHandler
{
    /**
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String url, int method)
    {
        try (InputStream in = new URL(url).openStream())
        {
            // The \A delimiter makes next() return the whole body; an empty body gives an empty
            // string, not null.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
