package app.snow;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier {

    /**
     * Expects Base64 of an X.509-encoded RSA key. A bad key spec becomes an IOException. A missing
     * RSA provider becomes a RuntimeException.
     */
    public static PublicKey parsePublicKey(String publicKey) throws IOException {
        try {
            byte[] bytes = Base64.decode(publicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    /**
     * Returns true only when SHA1withRSA verification passes. Undecodable Base64, an invalid key
     * or a malformed signature all return false. getBytes uses the default charset, so the signer
     * must have used the same bytes.
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {

        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        }
        return false;
    }
    
    /**
     * Verifies signed data.
     *
     * @param publicKey the Base64-encoded public key.
     * @param signedData the data that was signed.
     * @param signature  the Base64-encoded signature of the data.
     * @return whether the data has been signed by the private key matching the publicKey.
     * @throws java.io.IOException Thrown if the public key is invalid.
     */
    public static boolean verify(String publicKey, String signedData, String signature)
            throws IOException {
        // Null or empty inputs return false before the key is parsed, so they never throw.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey pk = parsePublicKey(publicKey);
        return verifySignature(pk, signedData, signature);
    }
}
