// Stand-in for steadfast.keys.UserPrivateKey of the steadfast licence library, which can't be had:
// a user's key pair, whose private key can be encrypted under a password (PBKDF2 with the name as salt, then AES-GCM).
package steadfast.keys;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class UserPrivateKey {

	private final KeyPair keys;

	UserPrivateKey(KeyPair keys) {
		this.keys = keys;
	}

	public PublicKey getPublic() {
		return keys.getPublic();
	}

	/** Gives the random 12-byte IV followed by the AES-GCM encryption of the encoded private key. */
	public EncryptedUserPrivateKey encrypt(byte[] password, byte[] name) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(new String(password, StandardCharsets.UTF_8).toCharArray(), name, 65536, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(keys.getPrivate().getEncoded());
		byte[] bytes = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, bytes, 0, iv.length);
		System.arraycopy(sealed, 0, bytes, iv.length, sealed.length);
		return new EncryptedUserPrivateKey(bytes);
	}
}
