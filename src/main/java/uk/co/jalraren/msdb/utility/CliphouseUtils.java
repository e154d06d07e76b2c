/*
 * Reads countries and members' unread mail counts from a separate database over plain JDBC rather
 * than through Hibernate. Each query opens and closes its own connection with try-with-resources,
 * using the URL, user and password from ApplicationProperties. The country lookups share one
 * select of id, code and name, which is extended by an order by, a where or a join. They then go
 * through queryCountries, and firstCountry turns an empty result into null. An SQLException is
 * rethrown as a DatabaseException that wraps it.
 */
package uk.co.jalraren.msdb.utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import uk.co.jalraren.msdb.domain.Country;
import uk.co.jalraren.msdb.exceptions.DatabaseException;

/**
 * Reads the Cliphouse community site's database: countries, members' countries
 * and members' mail
 * 
 */
public class CliphouseUtils {

	/**
	 * queryCountries reads these columns by position, so they must stay in the order id, code,
	 * name.
	 */
	private static final String COUNTRY_COLUMNS = "select c.id, c.code, c.name from countries c";

	/**
	 * Created lazily by getInstance, and it holds no other state.
	 */
	private static CliphouseUtils instance = null;

	private CliphouseUtils() {
	}

	/** Retrieve the single instance */
	public static synchronized CliphouseUtils getInstance() {
		// getInstance is synchronized, so two threads calling it at the same time cannot create
		// two instances.
		if (instance == null) {
			instance = new CliphouseUtils();
		}
		return instance;
	}

	/** Retrieve all countries, by name */
	public List getCountries() throws DatabaseException {
		return queryCountries(COUNTRY_COLUMNS + " order by c.name", null);
	}

	/** Retrieve a country by its ISO code, null when there is none */
	public Country getCountryByCode(String isoCountryCode) throws DatabaseException {
		// If several rows share the code, only the first row returned is kept.
		return firstCountry(queryCountries(COUNTRY_COLUMNS + " where c.code = ?", isoCountryCode));
	}

	/** Retrieve a country by its ID, null when there is none */
	public Country getCountryByID(int ID) throws DatabaseException {
		return firstCountry(queryCountries(COUNTRY_COLUMNS + " where c.id = ?", Integer.valueOf(ID)));
	}

	/** Retrieve the country of a member, null when the member has none */
	public Country getMemberCountry(String memberName) throws DatabaseException {
		// The join keeps only members whose country_id points at an existing country, so a member
		// with no country, or an unknown member, gives null.
		return firstCountry(queryCountries(COUNTRY_COLUMNS + " join members m on m.country_id = c.id where m.name = ?", memberName));
	}

	/** Count the member's unread mail messages */
	public int getUnreadMailMessageCount(String memberName) throws DatabaseException {
		try (Connection connection = getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"select count(*) from mail_messages where recipient = ? and is_read = false")) {
			statement.setString(1, memberName);
			try (ResultSet resultSet = statement.executeQuery()) {
				// count(*) always yields exactly one row, so next() is not checked; a member with
				// no unread mail gives 0.
				resultSet.next();
				return resultSet.getInt(1);
			}
		} catch (SQLException e) {
			throw new DatabaseException("Unable to count unread mail messages of " + memberName, e);
		}
	}

	private List queryCountries(String sql, Object parameter) throws DatabaseException {
		List countryList = new ArrayList();
		try (Connection connection = getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			// Binds the single parameter only when the SQL has a placeholder; getCountries passes
			// null and its SQL has none. At most one ? is supported.
			if (sql.contains("?")) {
				statement.setObject(1, parameter);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Country country = new Country();
					country.setId(resultSet.getInt(1));
					country.setCode(resultSet.getString(2));
					country.setName(resultSet.getString(3));
					countryList.add(country);
				}
			}
		} catch (SQLException e) {
			throw new DatabaseException("Unable to read countries from Cliphouse", e);
		}
		return countryList;
	}

	private Country firstCountry(List countryList) {
		// An empty list gives null; otherwise the first country is returned, even when the list
		// holds several.
		return countryList.isEmpty() ? null : (Country) countryList.get(0);
	}

	private Connection getConnection() throws SQLException {
		// A missing password setting falls back to the empty string, while the URL and user are
		// passed on exactly as read.
		return DriverManager.getConnection(
				ApplicationProperties.getProperty("cliphouse.db.url"),
				ApplicationProperties.getProperty("cliphouse.db.user"),
				ApplicationProperties.getProperty("cliphouse.db.password", ""));
	}
}
