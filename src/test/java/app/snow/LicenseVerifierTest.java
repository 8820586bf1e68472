/*
 * Checks LicenseVerifier.verify with a freshly generated RSA pair. A SHA1withRSA signature over
 * the exact data passes. Changed data, a foreign signature or empty data give false. The last key
 * makes verify throw IOException instead of returning false.
 */
package app.snow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

	@Test
	public void verifiesDataSignedByTheKeysPair() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// verify takes the key as Base64 of the public key's standard encoding, as getEncoded
		// returns it.
		String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("data".getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);

		assertTrue(LicenseVerifier.verify(key, "data", signature));
		assertFalse(LicenseVerifier.verify(key, "datA", signature));
		// A well-formed Base64 signature that this key never made must give false rather than an
		// exception.
		assertFalse(LicenseVerifier.verify(key, "data", Base64.encodeToString(new byte[256], Base64.DEFAULT)));
		assertFalse(LicenseVerifier.verify(key, "", signature));
		// A key that can't be read is reported by throwing, unlike a bad signature, which only
		// returns false.
		assertThrows(IOException.class, () -> LicenseVerifier.verify("bm90IGEga2V5", "data", signature));
	}
}
