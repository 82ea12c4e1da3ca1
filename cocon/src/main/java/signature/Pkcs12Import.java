/*
 * Copies the single entry of a PKCS12 file into another keystore, and creates that keystore if its
 * file does not exist. main reads the command line as flag and value pairs, asks on standard input
 * for any password not given, fills in defaults and calls the seven-argument pkcs12Import. That
 * method loads both stores, copies the entry either as a certificate or as a key with its chain,
 * and rewrites the keystore file. Bad arguments or missing answers end in usage(), which exits the
 * JVM with status 2.
 */
package signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class Pkcs12Import {

    /**
     * Used when no -keystore flag is given and when pkcs12Import is passed a null keystore file;
     * for a home directory of /home/u it is /home/u/.keystore.
     */
    public static final File DEFAULT_KEYSTORE =
        new File(System.getProperty("user.home"), ".keystore");

    private static final String JSSE_MSG =
        "NOTE: JSSE or another PKCS12 keystore provider must be installed\n"
      + "for this program to work properly!";

    public static void main(String[] argv) {
        File pkcs12File = null;
        char[] pkcs12Password = null;
        String keyStoreAlias = null;
        File keyStoreFile = null;
        char[] storePassword = null;
        char[] keyPassword = null;
        String keyStoreType = null;
        // Arguments must come in name/value pairs, so an odd count means a value is missing;
        // usage() exits, so the loop below never reads past the end of the array.
        if (argv.length % 2 != 0)
            usage();
        for (int i = 0; i < argv.length; i += 2) {
            String name = argv[i];
            String val = argv[i + 1];
            // Unknown flag names are skipped together with their value, and a repeated flag keeps
            // its last value.
            if (name.equals("-file"))
                pkcs12File = new File(val);
            else if (name.equals("-pass"))
                pkcs12Password = val.toCharArray();
            else if (name.equals("-alias"))
                keyStoreAlias = val;
            else if (name.equals("-keystore"))
                keyStoreFile = new File(val);
            else if (name.equals("-storepass"))
                storePassword = val.toCharArray();
            else if (name.equals("-keypass"))
                keyPassword = val.toCharArray();
            else if (name.equals("-keystoretype"))
                keyStoreType = val;
        }

        if (pkcs12File == null)
            usage();
        // Standard input is read only when at least one of the three passwords was not given on
        // the command line; the prompts always come in this order.
        if (pkcs12Password == null || storePassword == null || keyPassword == null) {
            BufferedReader in = new BufferedReader
                (new InputStreamReader(System.in));
            try {
                if (pkcs12Password == null) {
                    System.out.print("pkcs12-password: ");
                    String line = in.readLine();
                    // End of input or an empty line for this password ends the program through
                    // usage().
                    if (line == null || line.length() == 0)
                        usage();
                    pkcs12Password = line.toCharArray();
                }
                if (storePassword == null) {
                    System.out.print("store-password: ");
                    String line = in.readLine();
                    if (line == null || line.length() == 0)
                        usage();
                    storePassword = line.toCharArray();
                }
                if (keyPassword == null) {
                    System.out.println("(press return to use store-password)");
                    System.out.print("key-password: ");
                    String line = in.readLine();
                    // Only end of input is rejected here, because an empty line is a valid answer.
                    if (line == null)
                        usage();
                    // An empty answer reuses the store password array itself, so the key entry is
                    // protected by the same password as the store.
                    keyPassword = line.length() == 0
                        ? storePassword
                        : line.toCharArray();
                }
            } catch (IOException e) {
                // A failure while reading also ends in usage() and exit status 2.
                usage();
            }
        }
        if (keyStoreType == null)
            keyStoreType = KeyStore.getDefaultType();
        if (keyStoreFile == null)
            keyStoreFile = DEFAULT_KEYSTORE;
        if (keyPassword == null)
            keyPassword = pkcs12Password;
        try {
            pkcs12Import(pkcs12File, pkcs12Password,
                         keyStoreAlias, keyStoreFile,
                         storePassword, keyPassword,
                         keyStoreType);
            System.out.println("Imported PKCS12 file " + pkcs12File +
                               " into keystore " + keyStoreFile);
        } catch (Exception e) {
            // Any import failure is reported as a stack trace followed by the provider note, and
            // main then returns normally instead of exiting with an error status.
            e.printStackTrace();
            System.err.println();
            System.err.println(JSSE_MSG);
        }
    }

    public static void usage() {
        System.err.println
            ("usage:\n" +
             " java Pkcs12Import\n" +
             "     -file pkcs12-file           # pkcs12 file to be imported\n" +
             "   [ -pass pkcs12-password ]     # user is prompted if omitted\n" +
             "   [ -alias alias ]              # defaults to pkcs12 alias\n" +
             "   [ -keystore keystore-file ]   # defaults to {user-home}/.keystore\n" +
             "   [ -storepass store-password ] # defaults to pkcs12-password\n" +
             "   [ -keystoretype type ]        # defaults to the default keystore type\n" +
             "   [ -keypass key-password ]     # user is prompted if omitted and may\n" +
             "                                 # hit return to use store-password\n" +
             "\n" +
             "Using -alias is recommended since the default pkcs12 alias, at least when\n" +
             "exported from IE, is a UUID and may not be appropriate as a keystore alias\n");
        System.err.println(JSSE_MSG);
        // Because this exits the JVM, code in main after a call to usage() runs only when the
        // checks passed.
        System.exit(2);
    }

    public static void pkcs12Import(File pkcs12File,
                                    char[] pkcs12Password,
                                    String keyStoreAlias,
                                    File keyStoreFile,
                                    char[] storePassword,
                                    char[] keyPassword)
            throws IllegalArgumentException, IOException,
                   GeneralSecurityException {
        // This overload differs from the seven-argument one only in always using the platform's
        // default keystore type.
        String keyStoreType = KeyStore.getDefaultType();
        pkcs12Import(pkcs12File, pkcs12Password,
                     keyStoreAlias, keyStoreFile,
                     storePassword, keyPassword,
                     keyStoreType);
    }

    public static void pkcs12Import(File pkcs12File,
                                    char[] pkcs12Password,
                                    String keyStoreAlias,
                                    File keyStoreFile,
                                    char[] storePassword,
                                    char[] keyPassword,
                                    String keyStoreType)
            throws IllegalArgumentException, IOException,
                   GeneralSecurityException {
        if (keyStoreFile == null)
            keyStoreFile = DEFAULT_KEYSTORE;

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        KeyStore pkcs12KeyStore = KeyStore.getInstance("PKCS12");

        // A missing keystore file is not an error: loading from a null stream creates an empty
        // keystore, which the store call at the end writes out as a new file.
        if (keyStoreFile.exists()) {
            FileInputStream is = new FileInputStream(keyStoreFile);
            keyStore.load(is, storePassword);
            is.close();
        } else {
            keyStore.load(null, storePassword);
        }

        FileInputStream is = new FileInputStream(pkcs12File);
        pkcs12KeyStore.load(is, pkcs12Password);
        is.close();

        Enumeration<?> pkcs12Aliases = pkcs12KeyStore.aliases();
        // The file must hold exactly one entry. Zero entries, or two or more, throw before
        // anything is written, so the keystore file is left untouched.
        if (!pkcs12Aliases.hasMoreElements())
            throw new IllegalArgumentException("pkcs12 file is empty: " + pkcs12File);
        String pkcs12Alias = (String)pkcs12Aliases.nextElement();
        if (pkcs12Aliases.hasMoreElements())
            throw new IllegalArgumentException("pkcs12 file has more than one entry: " + pkcs12File);
        // Without an alias from the caller, the entry keeps its alias from the PKCS12 file. Any
        // existing entry under the target alias is replaced.
        if (keyStoreAlias == null)
            keyStoreAlias = pkcs12Alias;
        if (pkcs12KeyStore.isCertificateEntry(pkcs12Alias)) {
            Certificate cert = pkcs12KeyStore.getCertificate(pkcs12Alias);
            keyStore.setCertificateEntry(keyStoreAlias, cert);
        } else if (pkcs12KeyStore.isKeyEntry(pkcs12Alias)) {
            // The key is read with the PKCS12 password and stored again under keyPassword,
            // together with its certificate chain.
            Key key = pkcs12KeyStore.getKey(pkcs12Alias, pkcs12Password);
            Certificate[] certChain =
                pkcs12KeyStore.getCertificateChain(pkcs12Alias);
            keyStore.setKeyEntry(keyStoreAlias, key, keyPassword, certChain);
        } else {
            throw new IllegalArgumentException("pkcs12 entry is not a key or a certificate: " + pkcs12Alias);
        }
        // Opening the stream empties the file, and the whole keystore, including the entries
        // loaded from it earlier, is then written back and protected with storePassword.
        FileOutputStream os = new FileOutputStream(keyStoreFile);
        keyStore.store(os, storePassword);
        os.close();
    }
}
