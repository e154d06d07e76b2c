/*
 * Runs the content pack service through ContentPackServiceRemote against
 * ContentPackServiceRemoteServlet, which is started once before and stopped once after the tests.
 * Every call crosses the servlet. The tests check that pack, bundle, search and file data survive
 * the trip and that a refusal on the server comes back as a DatabaseException naming the
 * ValidationException. They also check that a lost connection gives a DatabaseException caused by
 * an IOException.
 */
package uk.co.jalraren.msdb.services.contentpack.remote;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.jalraren.msdb.domain.DownloadFile;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.server.ContentPackServiceRemoteServlet;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;

public class ContentPackServiceRemoteTest {
	/**
	 * The nanoTime prefix makes every product id, publisher name and bundle name unique to this
	 * run, so the used-id test and the single-result publisher lookup still hold if the store
	 * keeps rows from earlier runs.
	 */
	private static final String RUN = "remote-" + System.nanoTime() + "-";
	private final ContentPackService service = new ContentPackServiceRemote();

	@BeforeClass
	public static void startServlet() throws Exception {
		ContentPackServiceRemoteServlet.start();
	}

	@AfterClass
	public static void stopServlet() {
		ContentPackServiceRemoteServlet.stop();
	}

	private ContentPack create(String productId, long size) throws Exception {
		User publisher = new User();
		// Naming the publisher after the product id gives each pack its own publisher, which is
		// why get(publisher) returns exactly one pack.
		publisher.setName(RUN + "publisher-" + productId);
		DownloadFile file = new DownloadFile();
		file.setSize(size);
		ContentPack pack = new ContentPack();
		pack.setProductId(RUN + productId);
		pack.setName(productId);
		// The embedded line break checks that text fields keep their newlines across the remote
		// call.
		pack.setDescription("Night recordings.\nForty calls.");
		pack.setActive(true);
		pack.setPublisher(publisher);
		pack.setDownloadFile(file);
		return service.create(pack);
	}

	@Test
	public void packsBundlesSearchesAndFilesGoThroughTheServlet() throws Exception {
		ContentPack a = create("a", 1048576);
		ContentPack b = create("b", 524288);
		assertEquals(a.getProductId(), service.get(a.getId()).getProductId());
		assertEquals(a.getId(), service.get(a.getProductId()).getId());
		assertEquals("Night recordings.\nForty calls.", service.get(a.getId()).getDescription());
		List published = service.get(a.getPublisher());
		assertEquals(1, published.size());
		assertEquals(a.getId(), ((ContentPack) published.get(0)).getId());

		ContentPackBundle bundle = new ContentPackBundle();
		bundle.setName(RUN + "bundle");
		bundle.addContentPack(a);
		bundle.addContentPack(b);
		ContentPackBundle read = service.getBundle(service.createBundle(bundle).getId());
		// The pack list must come back as exactly ArrayList, not a subclass or some other List
		// type.
		assertEquals(ArrayList.class, read.getContentPackList().getClass());
		// 1048576 + 524288 bytes is 1572864, or 1.5 MB, the same figure the Hibernate test
		// expects.
		assertEquals("1.5", read.getDownloadSizeMBString());
		assertTrue(read.contains(b));

		ContentPackSearchCriteria criteria = new ContentPackSearchCriteria();
		criteria.setActiveOnly(true);
		List found = service.search(criteria);
		assertEquals(service.searchCount(criteria).intValue(), found.size());
		// contains relies on ContentPack equality, because a and b are not the instances the
		// search returns.
		assertTrue(found.contains(a) && found.contains(b));

		ContentPackFile file = new ContentPackFile();
		file.setContentPack(a);
		file.setFileStorageReference(RUN + "a.zip");
		service.addContentPackFile(file);
		List files = service.getContentPackFiles(a);
		assertEquals(1, files.size());
		assertEquals(RUN + "a.zip", ((ContentPackFile) files.get(0)).getFileStorageReference());
	}

	@Test
	public void aCreateRefusedOnTheServerComesBackAsADatabaseException() throws Exception {
		// The same product id is created twice; the server refuses the second create, and the
		// client must surface that as a DatabaseException whose message names ValidationException.
		create("used", 1);
		try {
			create("used", 1);
			fail("a used product id was accepted");
		} catch (DatabaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("ValidationException"));
		}
	}

	@Test
	public void aCallWithTheServletStoppedGivesADatabaseException() throws Exception {
		ContentPackServiceRemoteServlet.stop();
		try {
			service.getAllActive();
			fail("a call succeeded with the servlet stopped");
		} catch (DatabaseException e) {
			assertTrue(e.getCause() instanceof IOException);
		} finally {
			// Restarted in finally so the later tests and the AfterClass stop find the servlet
			// running even when the assertion fails.
			ContentPackServiceRemoteServlet.start();
		}
	}
}
