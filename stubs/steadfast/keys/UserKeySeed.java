// Stand-in for steadfast.keys.UserKeySeed of the steadfast licence library, which can't be had:
// makes a new Ed25519 user key pair.
package steadfast.keys;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

public class UserKeySeed {

	public UserPrivateKey getWorking() throws GeneralSecurityException {
		return new UserPrivateKey(KeyPairGenerator.getInstance("Ed25519").generateKeyPair());
	}
}
