package uk.co.jalraren.msdb.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.PersistenceException;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;

import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * The base class for Hibernate services
 *
 */
public class ServiceHibernate {
	/**
	 * The default constructor passes this same string as the property name. With the property
	 * unset, the file name therefore equals the property name.
	 */
	protected static final String DEFAULT_HIBERNATE_CFG_XML = "hibernate.cfg.xml.LOCAL";
	protected String hibernateConfigFile;
	/** One session factory per configuration file, shared by every service */
	private static final Map sessionFactories = new HashMap();
		
	public ServiceHibernate() {
		this("hibernate.cfg.xml.LOCAL");
	}
	public ServiceHibernate(String hibernateConfigFilePropertyName) {
		// Holds the file name read from the property, or the default file when the property is
		// unset. It is also the key into sessionFactories.
		hibernateConfigFile=ApplicationProperties.getProperty(hibernateConfigFilePropertyName, DEFAULT_HIBERNATE_CFG_XML);
	}

	/** The session factory of hibernateConfigFile, built at first use */
	protected SessionFactory getSessionFactory() {
		// The lock is held across the build, so services sharing a file never build two factories.
		// A failed build caches nothing, and the next call tries again.
		synchronized (sessionFactories) {
			SessionFactory sessionFactory = (SessionFactory) sessionFactories.get(hibernateConfigFile);
			if (sessionFactory == null) {
				sessionFactory = new Configuration().configure(hibernateConfigFile).buildSessionFactory();
				sessionFactories.put(hibernateConfigFile, sessionFactory);
			}
			return sessionFactory;
		}
	}

	/** Work done in one session and transaction */
	protected interface Work {
		Object run(Session session);
	}

	/** Runs the work in a new session and transaction, Hibernate's errors coming out as DatabaseException */
	protected Object execute(Work work) throws DatabaseException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = getSessionFactory().openSession();
			transaction = session.beginTransaction();
			// Exception types other than the two caught below pass through unchanged, and the
			// finally block still closes the session.
			Object result = work.run(session);
			transaction.commit();
			return result;
		} catch (PersistenceException | IllegalStateException e) {
			Logger.getLogger(getClass().getName()).error("Database error", e);
			// The transaction is null when openSession or beginTransaction failed, so nothing is
			// rolled back then.
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw new DatabaseException(e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/** Runs a query whose positional parameters are ?1, ?2..., a null first result or maximum count meaning none */
	protected List list(String hql, Integer firstResult, Integer maximumCount, Object... parameters) throws DatabaseException {
		return (List) execute(session -> {
			Query query = session.createQuery(hql);
			for (int i = 0; i < parameters.length; i++) {
				// Hibernate numbers these parameters from 1, while the array is zero based. For
				// example, parameters {a, b} bind a to ?1 and b to ?2.
				query.setParameter(i + 1, parameters[i]);
			}
			if (firstResult != null) {
				query.setFirstResult(firstResult.intValue());
			}
			if (maximumCount != null) {
				query.setMaxResults(maximumCount.intValue());
			}
			return query.list();
		});
	}

	/** The first object of a list, null when it is empty */
	protected Object first(List list) {
		// The list must not be null. An empty list gives null, and so does a list whose first
		// element is null.
		return list.isEmpty() ? null : list.get(0);
	}

	/** Saves or updates an object in its own transaction */
	protected void store(Object object) throws DatabaseException {
		execute(session -> {
			// Each store call commits on its own, so two calls are never atomic together.
			session.saveOrUpdate(object);
			return null;
		});
	}
}
