/*
 * Counts the bytes in the file named by the first argument by reading them one at a time until the
 * end of the stream, then prints the total. With no argument it prints a usage line instead.
 */
package signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Count {
    public static void countChars(InputStream in) throws IOException {
        int count = 0;
        // read() returns -1 only at the end of the stream, so every byte read before that adds one
        // to the count.
        while (in.read() != -1) {
            count++;
        }
        System.out.println("Counted " + count + " chars.");
    }

    public static void main(String[] args) throws Exception {
        if (args.length >= 1) { // If filename is given.
            FileInputStream fis = new FileInputStream(args[0]);
            countChars(fis);
            fis.close();
        } else {
            System.err.println("Usage: Count filename");
        }
    }
}
