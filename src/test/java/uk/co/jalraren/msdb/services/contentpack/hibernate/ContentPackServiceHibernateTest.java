/*
 * Exercises the Hibernate-backed content pack service from ContentPackServiceFactory against a
 * shared store. The create helper makes packs, which are then read back by id, product id,
 * publisher and active flag, grouped into bundles, searched and given files. Every test uses its
 * own prefixed product ids and filters results through ids, so rows made elsewhere do not change
 * what is asserted. Search counts are taken before inserting, so the assertions can be made
 * relative to them.
 */
package uk.co.jalraren.msdb.services.contentpack.hibernate;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import uk.co.jalraren.msdb.domain.DownloadFile;
import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFileType;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;
import uk.co.jalraren.msdb.services.contentpack.ContentPackServiceFactory;

public class ContentPackServiceHibernateTest {

	/**
	 * The service is fetched through the factory on every call, so the tests keep no service state
	 * of their own.
	 */
	private ContentPackService service() throws Exception {
		return ContentPackServiceFactory.getInstance().getService();
	}

	/**
	 * Builds an unsaved pack whose download file has the given byte size and returns what the
	 * service's create hands back; later lookups use that returned object's id, and create throws
	 * ValidationException for a used or null product id.
	 */
	private ContentPack create(String productId, String name, User publisher, boolean active, long size) throws Exception {
		ContentPack pack = new ContentPack();
		pack.setProductId(productId);
		pack.setName(name);
		pack.setPublisher(publisher);
		pack.setActive(active);
		DownloadFile file = new DownloadFile();
		file.setSize(size);
		pack.setDownloadFile(file);
		return service().create(pack);
	}

	private User user(String name) {
		User user = new User();
		user.setName(name);
		return user;
	}

	/** The product ids of the packs, in order, that are among the given ones */
	private List ids(List packs, String... ours) {
		List ids = new ArrayList();
		for (Object pack : packs) {
			String id = ((ContentPack) pack).getProductId();
			// With packs [other, cps-b1] and ours {cps-a1, cps-b1}, the result is [cps-b1], so
			// rows from other tests never reach an order-sensitive assertion.
			if (Arrays.asList(ours).contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	@Test
	public void packsAreReadBackByIdProductIdAndPublisher() throws Exception {
		User alice = user("cps-alice");
		User bob = user("cps-bob");
		ContentPack a1 = create("cps-a1", "A1", alice, true, 1);
		create("cps-a2", "A2", alice, false, 1);
		create("cps-b1", "B1", bob, true, 1);

		assertEquals("A1", service().get(a1.getId()).getName());
		assertEquals("cps-alice", service().get("cps-a1").getPublisher().getName());
		assertNull(service().get("cps-none"));
		// Compared as sets because the order of get(publisher) is not asserted; ids drops cps-b1,
		// which belongs to bob.
		assertEquals(new HashSet(Arrays.asList("cps-a1", "cps-a2")),
				new HashSet(ids(service().get(alice), "cps-a1", "cps-a2", "cps-b1")));
		// A new, unsaved User that carries only bob's name still finds bob's pack, so the lookup
		// matches on the publisher's name and not on object identity.
		assertEquals(Arrays.asList("cps-b1"), ids(service().get(user("cps-bob")), "cps-a1", "cps-a2", "cps-b1"));

		// Once a1 is saved inactive, only cps-b1 of the three stays active, because cps-a2 was
		// created inactive.
		a1.setActive(false);
		service().save(a1);
		assertEquals(Arrays.asList("cps-b1"), ids(service().getAllActive(), "cps-a1", "cps-a2", "cps-b1"));
	}

	@Test
	public void createIsRefusedForUsedOrMissingProductId() throws Exception {
		create("cps-used", "Used", user("cps-carol"), true, 1);
		assertThrows(ValidationException.class, () -> create("cps-used", "Again", user("cps-dave"), true, 1));
		assertThrows(ValidationException.class, () -> create(null, "None", user("cps-erin"), true, 1));
	}

	@Test
	public void bundleKeepsItsPacksInOrder() throws Exception {
		User frank = user("cps-frank");
		ContentPack first = create("cps-bundle1", "Bundle 1", frank, true, 1048576);
		ContentPack second = create("cps-bundle2", "Bundle 2", frank, true, 524288);
		ContentPackBundle bundle = new ContentPackBundle();
		bundle.setName("cps-bundle");
		bundle.setActive(true);
		// Second is added before first, so the read-back order matches only if the bundle keeps
		// insertion order; sorting by product id would give cps-bundle1 first.
		bundle.addContentPack(second);
		bundle.addContentPack(first);
		bundle = service().createBundle(bundle);

		ContentPackBundle read = service().getBundle(bundle.getId());
		assertEquals(Arrays.asList("cps-bundle2", "cps-bundle1"), ids(read.getContentPackList(), "cps-bundle1", "cps-bundle2"));
		// 1048576 + 524288 = 1572864 bytes, and dividing by 1048576 bytes per megabyte gives 1.5,
		// shown with one decimal.
		assertEquals("1.5", read.getDownloadSizeMBString());
		ContentPackBundle big = new ContentPackBundle();
		big.addContentPack(create("cps-big1", "Big 1", frank, true, 1610612736L));
		big.addContentPack(create("cps-big2", "Big 2", frank, true, 1073741824L));
		// The unsaved bundle totals 1610612736 + 1073741824 = 2684354560 bytes, which is 2560 MB;
		// that sum is past the int range, so the assertion needs it kept as a long.
		assertEquals("2560.0", big.getDownloadSizeMBString());
		assertTrue(read.contains(first));
		// A newly created pack that was never added to the bundle must not count as contained.
		assertFalse(read.contains(create("cps-bundle3", "Bundle 3", frank, true, 1)));
		// Matched by id because the bundles returned are separate objects from read.
		assertTrue(service().getAllActiveBundles().stream().anyMatch(b -> ((ContentPackBundle) b).getId().equals(read.getId())));

		read.setActive(false);
		service().saveBundle(read);
		assertFalse(service().getAllActiveBundles().stream().anyMatch(b -> ((ContentPackBundle) b).getId().equals(read.getId())));
	}

	@Test
	public void searchOrdersFiltersPagesAndCounts() throws Exception {
		ContentPackSearchCriteria all = new ContentPackSearchCriteria();
		ContentPackSearchCriteria active = new ContentPackSearchCriteria();
		active.setActiveOnly(true);
		int allBefore = service().searchCount(all);
		int activeBefore = service().searchCount(active);
		User grace = user("cps-grace");
		create("cps-s1", "cps-c", grace, true, 1);
		create("cps-s2", "cps-b", grace, false, 1);
		create("cps-s3", "cps-a", grace, true, 1);

		assertEquals(3, ids(service().search(all), "cps-s1", "cps-s2", "cps-s3").size());
		all.setOrderBy(ContentPackSearchCriteria.Order.NAME);
		assertEquals(Arrays.asList("cps-s3", "cps-s2", "cps-s1"), ids(service().search(all), "cps-s1", "cps-s2", "cps-s3"));
		all.setOrderBy(ContentPackSearchCriteria.Order.DATE);
		assertEquals(Arrays.asList("cps-s1", "cps-s2", "cps-s3"), ids(service().search(all), "cps-s1", "cps-s2", "cps-s3"));
		assertEquals(Arrays.asList("cps-s1", "cps-s3"), ids(service().search(active), "cps-s1", "cps-s2", "cps-s3"));
		assertEquals(activeBefore + 2, service().searchCount(active).intValue());

		all.setFirstResult(allBefore);
		all.setMaximumCount(2);
		assertEquals(Arrays.asList("cps-s1", "cps-s2"), ids(service().search(all), "cps-s1", "cps-s2", "cps-s3"));
		assertEquals(allBefore + 3, service().searchCount(all).intValue());

		all.setMaximumCount(0);
		assertThrows(DatabaseException.class, () -> service().search(all));
	}

	@Test
	public void filesAreAddedAndListedForTheirPack() throws Exception {
		User heidi = user("cps-heidi");
		ContentPack pack = create("cps-files", "Files", heidi, true, 1);
		ContentPack other = create("cps-other", "Other", heidi, true, 1);
		ContentPackFileType type = new ContentPackFileType();
		type.setName("thumbnail");
		for (ContentPack owner : new ContentPack[] { pack, pack, other }) {
			ContentPackFile file = new ContentPackFile();
			file.setContentPack(owner);
			file.setType(type);
			service().addContentPackFile(file);
		}

		List files = service().getContentPackFiles(pack);
		assertEquals(2, files.size());
		for (Object file : files) {
			assertEquals("cps-files", ((ContentPackFile) file).getContentPack().getProductId());
			assertEquals("thumbnail", ((ContentPackFile) file).getType().getName());
		}
		ContentPackFile unsaved = new ContentPackFile();
		unsaved.setContentPack(new ContentPack());
		assertThrows(DatabaseException.class, () -> service().addContentPackFile(unsaved));
	}
}
