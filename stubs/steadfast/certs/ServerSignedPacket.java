// Stand-in for steadfast.certs.ServerSignedPacket of the steadfast licence library, which can't be had:
// the server's Ed25519 signature over a packet. It holds the one server key pair of the JVM, made at first use.
package steadfast.certs;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class ServerSignedPacket {

	private static KeyPair serverKeys;

	private final byte[] sig;

	public ServerSignedPacket(byte[] contents) throws GeneralSecurityException {
		Signature signer = Signature.getInstance("Ed25519");
		signer.initSign(serverKeys().getPrivate());
		signer.update(contents);
		sig = signer.sign();
	}

	private static synchronized KeyPair serverKeys() throws GeneralSecurityException {
		if (serverKeys == null) {
			serverKeys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		}
		return serverKeys;
	}

	public byte[] getSig() {
		return sig;
	}
}
