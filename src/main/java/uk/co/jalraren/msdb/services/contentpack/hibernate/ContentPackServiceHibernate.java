/*
 * Stores and looks up content packs, pack bundles and pack files through Hibernate sessions. Each
 * method passes a lambda to the inherited execute, which supplies the session, and casts the
 * result to the type it expects. create uses get(String) to check that the product id is free
 * before it saves. search and searchCount build their HQL from the same where clause, so the count
 * agrees with the rows a paged search can return.
 */
package uk.co.jalraren.msdb.services.contentpack.hibernate;

import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.ServiceHibernate;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;

/**
 * The Hibernate implementation of the content pack service
 *
 */
public class ContentPackServiceHibernate extends ServiceHibernate implements ContentPackService {

	public ContentPackServiceHibernate() {
		super();
	}

	//--------------------------------
	// ContentPack
	//--------------------------------
	public ContentPack get(Long objectID) throws DatabaseException {
		// Hibernate's session.get returns null when no pack has this id.
		return (ContentPack) execute(session -> session.get(ContentPack.class, objectID));
	}

	public ContentPack get(String productId) throws DatabaseException {
		// uniqueResult gives null when no pack matches, which create relies on; Hibernate throws
		// if more than one row matches.
		return (ContentPack) execute(session -> session.createQuery("from ContentPack where productId = :productId")
				.setParameter("productId", productId).uniqueResult());
	}

	/** The packs the user publishes, found by the user's id, or by name when the user has none */
	public List get(User user) throws DatabaseException {
		return (List) execute(session -> {
			// The id wins when it is set, so a user without an id is matched by publisher name
			// instead.
			if (user.getId() != null) {
				return session.createQuery("from ContentPack where publisher.id = :id")
						.setParameter("id", user.getId()).list();
			}
			return session.createQuery("from ContentPack where publisher.name = :name")
					.setParameter("name", user.getName()).list();
		});
	}

	/** Saves a new pack, refused when its product id is missing or already used */
	public ContentPack create(ContentPack object) throws ValidationException, DatabaseException {
		// An empty product id is refused just like a null one.
		if (object.getProductId() == null || object.getProductId().length() == 0) {
			throw new ValidationException("A content pack needs a product id");
		}
		// A non-null result from the product id lookup means another pack already holds the id.
		if (get(object.getProductId()) != null) {
			throw new ValidationException("Product id " + object.getProductId() + " is already used");
		}
		// session.save assigns the generated identifier to this instance, which is why the same
		// object is returned.
		execute(session -> session.save(object));
		return object;
	}

	public void save(ContentPack object) throws DatabaseException {
		execute(session -> {
			// The lambda returns null because execute needs a result value.
			session.update(object);
			return null;
		});
	}

	public List getAllActive() throws DatabaseException {
		return (List) execute(session -> session.createQuery("from ContentPack where active = true").list());
	}

	//--------------------------------
	// ContentPackBundle
	//--------------------------------
	public ContentPackBundle getBundle(Long objectID) throws DatabaseException {
		return (ContentPackBundle) execute(session -> session.get(ContentPackBundle.class, objectID));
	}

	public ContentPackBundle createBundle(ContentPackBundle bundle) throws ValidationException, DatabaseException {
		// Unlike create, bundles are saved without any validation.
		execute(session -> session.save(bundle));
		return bundle;
	}

	public void saveBundle(ContentPackBundle object) throws DatabaseException {
		execute(session -> {
			session.update(object);
			return null;
		});
	}

	public List getAllActiveBundles() throws DatabaseException {
		return (List) execute(session -> session.createQuery("from ContentPackBundle where active = true").list());
	}

	//--------------------------------
	// Search
	//--------------------------------
	public List search(ContentPackSearchCriteria criteria) throws DatabaseException {
		// Null means no limit, but zero is rejected; for example 0 throws here, while 20 is passed
		// on to list as the page size.
		if (criteria.getMaximumCount() != null && criteria.getMaximumCount().intValue() == 0) {
			throw new DatabaseException("A maximum count of zero is invalid");
		}
		// With activeOnly set and order NAME, this builds "from ContentPack where active = true
		// order by name".
		String hql = "from ContentPack" + where(criteria);
		if (criteria.getOrderBy() == ContentPackSearchCriteria.Order.DATE) {
			// DATE sorts by id; any other order, null included, leaves the results unsorted.
			hql += " order by id";
		} else if (criteria.getOrderBy() == ContentPackSearchCriteria.Order.NAME) {
			hql += " order by name";
		}
		return list(hql, criteria.getFirstResult(), criteria.getMaximumCount());
	}

	/** The number of packs the search matches, paging aside */
	public Integer searchCount(ContentPackSearchCriteria criteria) throws DatabaseException {
		// Uses the same where clause as search, but with no ordering or paging, so it counts every
		// match.
		Long count = (Long) execute(session -> session.createQuery("select count(*) from ContentPack" + where(criteria))
				.uniqueResult());
		return Integer.valueOf(count.intValue());
	}

	private String where(ContentPackSearchCriteria criteria) {
		// activeOnly is the only filter; the leading space is needed because the text is appended
		// right after the entity name.
		return criteria.isActiveOnly() ? " where active = true" : "";
	}

	//--------------------------------
	// ContentPackFile
	//--------------------------------
	public List getContentPackFiles(ContentPack contentPack) throws DatabaseException {
		// Files are matched by the pack's id, so the pack must already have been stored.
		return (List) execute(session -> session.createQuery("from ContentPackFile where contentPack.id = :id")
				.setParameter("id", contentPack.getId()).list());
	}

	public void addContentPackFile(ContentPackFile file) throws DatabaseException {
		execute(session -> session.save(file));
	}
}
