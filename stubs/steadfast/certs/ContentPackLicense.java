// Stand-in for steadfast.certs.ContentPackLicense of the steadfast licence library, which can't be had:
// a content-pack licence message, in the layout LicenceUtils.unwrapLicenseMessageFurther reads, and the server's signature over it.
package steadfast.certs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class ContentPackLicense {

	private final byte[] licmsg;
	private final byte[] sig;

	/** The pack's identity: UTF-8, with no 0x00 byte (UTF-8 never has 0xff), as the licence reader needs. */
	public static byte[] CanonicalPackIdentity(String publisher, String productId) {
		return (publisher + "/" + productId).replace("\0", "").getBytes(StandardCharsets.UTF_8);
	}

	public ContentPackLicense(byte[] packIdentity, byte[] userName, byte[] further) throws GeneralSecurityException {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		msg.writeBytes("License\0".getBytes(StandardCharsets.US_ASCII));
		msg.write(1);
		msg.writeBytes(packIdentity);
		msg.write(0xff);
		msg.writeBytes(userName);
		msg.write(0xff);
		msg.writeBytes(ByteBuffer.allocate(4).putInt(further == null ? 0 : further.length).array());
		if (further != null) {
			msg.writeBytes(further);
		}
		licmsg = msg.toByteArray();
		sig = new ServerSignedPacket(licmsg).getSig();
	}

	/** A licence read back. */
	public ContentPackLicense(byte[] licmsg, byte[] sig) {
		this.licmsg = licmsg;
		this.sig = sig;
	}

	public byte[] getLicmsgBytes() {
		return licmsg;
	}

	public byte[] getSig() {
		return sig;
	}
}
