// Stand-in for steadfast.certs.PublishingAuthorisationCertificate of the steadfast licence library, which can't be had:
// the server's signature over a publisher's name and public key.
package steadfast.certs;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

public class PublishingAuthorisationCertificate {

	private final byte[] sig;

	public PublishingAuthorisationCertificate(byte[] name, PublicKey publicKey) throws GeneralSecurityException {
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		signed.writeBytes(name);
		signed.writeBytes(publicKey.getEncoded());
		sig = new ServerSignedPacket(signed.toByteArray()).getSig();
	}

	public byte[] getSig() {
		return sig;
	}
}
