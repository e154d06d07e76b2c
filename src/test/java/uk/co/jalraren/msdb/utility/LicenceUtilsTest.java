/*
 * Checks the byte layouts that LicenceUtils produces and reads back. createSecureLicenseData is
 * expected to give two counted blocks, a message then a signature, which the unwrap methods must
 * return unchanged, and the publisher data must hold exactly two non-empty blocks. Input too short
 * to parse is logged once for each unwrap call and gives null, which the last test counts through
 * a log4j appender.
 */
package uk.co.jalraren.msdb.utility;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import steadfast.certs.ContentPackLicense;
import uk.co.jalraren.msdb.domain.user.LicenceConditions;

public class LicenceUtilsTest {

    /**
     * Reads a 4-byte big-endian length and then exactly that many bytes; readFully throws
     * EOFException when fewer bytes remain.
     */
    private static byte[] counted(DataInputStream in) throws IOException {
        byte[] part = new byte[in.readInt()];
        in.readFully(part);
        return part;
    }

    @Test
    public void unwrapGivesBackTheLicenceWritten() throws IOException {
        byte[] data = LicenceUtils.createSecureLicenseData("Pub", "PACK-1", "alice", LicenceConditions.createDay(1));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Blocks are read in order, so the message must come before the signature.
        byte[] message = counted(in);
        byte[] signature = counted(in);
        ContentPackLicense licence = LicenceUtils.unwrapContentPackLicense(data);
        assertArrayEquals(message, licence.getLicmsgBytes());
        assertArrayEquals(signature, licence.getSig());
        assertArrayEquals(message, LicenceUtils.unwrapLicenseMessage(data));
    }

    @Test
    public void publisherDataHoldsCertificateSignatureAndEncryptedKey() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                LicenceUtils.createSecurePublisherLicenseData("Pub", "secret")));
        assertTrue(counted(in).length > 0);
        assertTrue(counted(in).length > 0);
        // Nothing may follow the two blocks.
        assertEquals(0, in.available());
    }

    @Test
    public void signPacketGivesASignature() {
        assertTrue(LicenceUtils.signPacket("packet".getBytes()).length > 0);
    }

    @Test
    public void shortMessageIsLoggedAndGivesNull() {
        final List<LoggingEvent> logged = new ArrayList<LoggingEvent>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event);
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        // The appender is attached to the logger named after LicenceUtils and removed in finally,
        // so it does not stay attached for later tests.
        Logger logger = Logger.getLogger(LicenceUtils.class.getName());
        logger.addAppender(appender);
        try {
            // Two bytes cannot hold the 4-byte length, so each of the three calls should fail,
            // giving three logged events.
            byte[] shortMessage = {0, 0};
            assertNull(LicenceUtils.unwrapContentPackLicense(shortMessage));
            assertNull(LicenceUtils.unwrapLicenseMessage(shortMessage));
            assertNull(LicenceUtils.unwrapLicenseMessageFurther(shortMessage));
        } finally {
            logger.removeAppender(appender);
        }
        assertEquals(3, logged.size());
    }
}
