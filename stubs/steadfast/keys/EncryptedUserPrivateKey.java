// Stand-in for steadfast.keys.EncryptedUserPrivateKey of the steadfast licence library, which can't be had:
// a user's private key encrypted under their password, as UserPrivateKey.encrypt makes it.
package steadfast.keys;

public class EncryptedUserPrivateKey {

	private final byte[] bytes;

	EncryptedUserPrivateKey(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
