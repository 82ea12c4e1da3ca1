/*
 * Creates PKCS12 files with the JDK's keytool in a temporary folder, runs Pkcs12Import through
 * main with command-line options and through pkcs12Import directly, and reads the results back
 * with KeyStore. The tests check that a single entry is copied under the new alias and passwords,
 * and that a source with two entries is refused before any keystore file is written.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Pkcs12ImportTest {

	@TempDir
	Path dir;

	/** Adds a key pair with a self-signed certificate to a PKCS12 file, with the JDK's keytool. */
	private File addKeyPair(File pkcs12File, String alias) throws Exception {
		// keytool is taken from java.home, so it belongs to the JDK running the tests. inheritIO
		// sends its output to the test console. Both the store and key passwords are p12pass, and
		// the certificate is valid for 2 days.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "2",
				"-storetype", "PKCS12", "-keystore", pkcs12File.getPath(), "-storepass", "p12pass", "-keypass", "p12pass")
				.inheritIO().start();
		// A non-zero exit code from keytool fails the test here, before the file is used.
		assertEquals(0, keytool.waitFor());
		// The same file is returned so calls can be nested; a second call adds an entry to the
		// existing store.
		return pkcs12File;
	}

	/**
	 * Loads a store of the given type from the file; the password is checked against the store's
	 * integrity data.
	 */
	private static KeyStore load(File file, String type, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(type);
		try (FileInputStream in = new FileInputStream(file)) {
			keyStore.load(in, password.toCharArray());
		}
		return keyStore;
	}

	@Test
	void theKeyIsCopiedUnderTheAliasAndPasswordsOfTheOptions() throws Exception {
		File pkcs12File = addKeyPair(dir.resolve("signer.p12").toFile(), "signer");
		File keyStoreFile = dir.resolve("out.jks").toFile();

		// Option pairs: source file and password, target alias, target keystore path, store and
		// key passwords, and target store type.
		Pkcs12Import.main(new String[] { "-file", pkcs12File.getPath(), "-pass", "p12pass", "-alias", "codesign",
				"-keystore", keyStoreFile.getPath(), "-storepass", "storepass", "-keypass", "keypass", "-keystoretype", "JKS" });

		KeyStore keyStore = load(keyStoreFile, "JKS", "storepass");
		KeyStore pkcs12 = load(pkcs12File, "PKCS12", "p12pass");
		// The target holds only the new alias; the source alias "signer" is not kept.
		assertEquals(Collections.singletonList("codesign"), Collections.list(keyStore.aliases()));
		Key key = keyStore.getKey("codesign", "keypass".toCharArray());
		// The private key is compared by its encoded bytes under the two different passwords.
		assertArrayEquals(pkcs12.getKey("signer", "p12pass".toCharArray()).getEncoded(), key.getEncoded());
		assertArrayEquals(pkcs12.getCertificateChain("signer"), keyStore.getCertificateChain("codesign"));
	}

	@Test
	void aPkcs12FileWithTwoEntriesIsRefusedAndNoKeystoreIsWritten() throws Exception {
		// The nested calls put two entries, "first" and "second", into the same file.
		File pkcs12File = addKeyPair(addKeyPair(dir.resolve("two.p12").toFile(), "first"), "second");
		File keyStoreFile = dir.resolve("out.jks").toFile();

		assertThrows(IllegalArgumentException.class, () -> Pkcs12Import.pkcs12Import(pkcs12File, "p12pass".toCharArray(),
				null, keyStoreFile, "storepass".toCharArray(), "keypass".toCharArray(), "JKS"));
		// The refusal happens before anything is written, so no target file is created.
		assertFalse(keyStoreFile.exists());
	}
}
