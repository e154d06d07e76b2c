/*
 * Builds and parses the byte packets for content pack licences and publisher credentials, using
 * the steadfast certificate and key classes. writeCountedBytes writes each packet as a sequence of
 * counted blocks: a 4-byte big-endian length followed by that many bytes. The unwrap methods read
 * the same layout back. unwrapLicenseMessageFurther goes one level deeper and parses the licence
 * message inside the first block to extract its trailing further data. Failures the methods catch
 * are logged and turned into a null result.
 */
package uk.co.jalraren.msdb.utility;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

import steadfast.certs.ContentPackLicense;
import steadfast.certs.PublishingAuthorisationCertificate;
import steadfast.certs.ServerSignedPacket;
import steadfast.keys.EncryptedUserPrivateKey;
import steadfast.keys.UserKeySeed;
import steadfast.keys.UserPrivateKey;

import uk.co.jalraren.msdb.domain.user.LicenceConditions;

public class LicenceUtils {

	/**
	 * The packet holds two counted blocks: the licence message, then its signature. When
	 * conditions are given they are passed into the licence as XStream XML in UTF-8; null
	 * conditions pass null as the further data.
	 */
	public static byte[] createSecureLicenseData(
			String publisher,
			String productId,
			String username, 
			LicenceConditions conditions) {

		Logger logger = Logger.getLogger(LicenceUtils.class.getName());

		try {
			byte[] packident = ContentPackLicense.CanonicalPackIdentity(publisher, productId);

			byte[] further = null;
			if(conditions!=null) {
				further = new XStream().toXML(conditions).getBytes("UTF-8");
			}
			
			ContentPackLicense license = new ContentPackLicense(packident, username.getBytes("UTF-8"), further);
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			DataOutputStream out = new DataOutputStream(bytes);
			try {
				writeCountedBytes(out, license.getLicmsgBytes());
				writeCountedBytes(out, license.getSig());
			} finally {
				out.close();
			}

			return bytes.toByteArray();			
			
		} catch (Exception e) {
			logger.error("Unable to create licence data", e);
		}
		return null;
	}

	
	/**
	 * Writes two counted blocks: the signature of a certificate over the publisher name and the
	 * public key from getPublic, then the private key encrypted with the password and name. The
	 * plain password is used only as UTF-8 bytes for that encryption.
	 */
	public static byte[] createSecurePublisherLicenseData(
			String publisherName, 
			String passwordPlain) {
		Logger logger = Logger.getLogger(LicenceUtils.class.getName());

		try {
			
			UserKeySeed seed = new UserKeySeed();
			
			UserPrivateKey privateKey= seed.getWorking();

			byte[] rawPassword = passwordPlain.getBytes("UTF-8");
			byte[] rawName = publisherName.getBytes("UTF-8");

			EncryptedUserPrivateKey encryptedPrivateKey = privateKey.encrypt(rawPassword, rawName);

			PublishingAuthorisationCertificate certificate = new PublishingAuthorisationCertificate(rawName, privateKey.getPublic());
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			DataOutputStream out = new DataOutputStream(bytes);
			try {

				writeCountedBytes(out, certificate.getSig());
				writeCountedBytes(out, encryptedPrivateKey.getBytes());
				
				
			} finally {
				out.close();
			}

			return bytes.toByteArray();			
			
		} catch (Exception e) {
			logger.error("Unable to create licence data", e);
		}
		return null;
	}

	
	/**
	 * Returns only the signature of a ServerSignedPacket built over contents, not the contents
	 * themselves.
	 */
	public static byte[] signPacket(
			byte[] contents) {
		Logger logger = Logger.getLogger(LicenceUtils.class.getName());

		try {
			
			ServerSignedPacket certificate = new ServerSignedPacket(contents);
			
			return certificate.getSig();
			
		} catch (Exception e) {
			logger.error("Unable to sign packet", e);
		}
		return null;
	}
	
	/**
	 * Reads back the two blocks written by createSecureLicenseData and rebuilds the licence from
	 * the message and the signature.
	 */
	public static ContentPackLicense unwrapContentPackLicense(byte[] bytes) {

		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			int msgLen = in.readInt();
			byte[] msg = new byte[msgLen];
			in.read(msg);
			int sigLen = in.readInt();
			byte[] sig = new byte[sigLen];
			in.read(sig);

			return new ContentPackLicense(msg, sig);
		} catch (IOException ex) {
			Logger.getLogger(LicenceUtils.class.getName()).error("Unable to unwrap content pack licence",ex);
		}
		return null;
	}

	/**
	 * Returns only the first block, the licence message, and leaves the signature unread.
	 */
	public static byte[] unwrapLicenseMessage(byte[] bytes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			
			int msgLen = in.readInt();
			byte[] msg = new byte[msgLen];
			in.read(msg);
			
			return msg;
			
		} catch (IOException ex) {
			Logger.getLogger(LicenceUtils.class.getName()).error("Unable to unwrap content pack licence", ex);
		}
		return null;
	}

	public static byte[] unwrapLicenseMessageFurther(byte[] bytes) {
		try {
			DataInputStream is = new DataInputStream( new ByteArrayInputStream(bytes) );

			// skip the length prefix
			is.readInt();
			// After the prefix, the message must start with HEADER and then a single byte 1.
			// readcheck throws on any other byte, and the catch turns that into null.
			byte[] expect = HEADER.getBytes();
			readcheck(is,expect);
			expect = new byte[] { (byte)1 };
			readcheck(is,expect);
			// Two 0xff-terminated fields follow and are read only to skip past them. The first
			// keeps its terminator, which has no effect because both results are discarded.
			readUpTo(is,0xff,true);
			readUpTo(is,0xff,false);
			byte[] flenb = new byte[4];
			int read = is.read(flenb, 0, 4);
			if (read != 4) {
				throw new IOException("short buffer");
			}
			// The further length is a 4-byte big-endian unsigned value. Anything above 1<<30
			// (1073741824) is refused before an array is allocated.
			int flen= (int) OS2IP4(flenb,0);
			
			if (flen>1<<30) {
				throw new IOException("implausible flen");
			}
			byte[] further = new byte[flen];
			// A length of 0 returns an empty array without reading.
			if (flen>0) {
				read = is.read(further,0,flen);
				if (read != flen) {
					throw new IOException("short buffer");
				}
			}
			return further;
			
		} catch (IOException ex) {
			Logger.getLogger(LicenceUtils.class.getName()).error("Unable to unwrap content pack licence", ex);
		}
		return null;
	}

	/**
	 * Eight bytes, the word License plus a NUL terminator, that readcheck matches at the start of
	 * the message.
	 */
	static final String HEADER = "License\0";

	/**
	 * Read from a stream up to and until a terminator 
	 */
	static byte[] readUpTo(
			InputStream is, 
			int terminator, 
			boolean includeTerminator) throws IOException {

		// Collects bytes up to the terminator and drops the terminator unless includeTerminator is
		// set. Any read below 1 aborts with "short buffer", so both end of stream and a zero byte
		// stop the read.
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		for (;;) {
			int b = is.read();
			if (b<1) {
				throw new IOException("short buffer");
			}
			
			if (b==terminator) {
				break;
			}
			else {
				os.write(b);
			}
		}
		if (includeTerminator) {
			os.write(terminator);
		}
		return os.toByteArray();
	}

	static void readcheck(InputStream is, byte[] expect) throws IOException {
		int pos = 0;
		for (int len = expect.length; len > 0; len--) {
			int b = is.read();
			if (b==-1) {
				throw new IOException("short buffer");
			}
			
			// read returns 0 to 255 while Java bytes are signed, so values over 127 are shifted
			// into -128..-1 before comparing; for example, 200 becomes -56, which matches
			// (byte)0xC8.
			if (b > 127) {
				b = b - 256;
			}
			if (b!=expect[pos]) {
				throw new IOException("mismatch on expected");
			}
			pos++;
			
		}
	}
	
	/**
	 * Builds an unsigned big-endian value from the four bytes at pos, undoing sign extension on
	 * each: 00 00 01 02 gives 258, and FF FF FF FF gives 4294967295 rather than -1.
	 */
	static long OS2IP4(byte[] b,int pos) {
		long rv = 0;
		for (int i=0; i<4; i++ ) {
			int t = b[pos + i];
			if (t < 0)	t = t + 256;
			rv = (rv << 8) | t;
		}
		return rv;
	}


	/**
	 * Writes the length as a big-endian int before the bytes, the layout that the unwrap methods
	 * read back with readInt.
	 */
	private static void writeCountedBytes(
			DataOutputStream out, 
			byte[] bytes) throws IOException {

		out.writeInt(bytes.length);

		out.write(bytes);
	}
}
