/*
 * STAND-IN for the MSDB server's ContentPackServiceRemoteServlet, which is not part of this
 * library. A small HTTP server (com.sun.net.httpserver) at contentpack.service.remote.servletUrl
 * that answers ContentPackServiceRemote: it reads the posted XStream Object[] {method name,
 * argument}, calls the same method of a ContentPackServiceHibernate and answers the XStream XML
 * of the result, or of the exception the call throws. Hibernate's lists are written as plain
 * lists.
 */
package uk.co.jalraren.msdb.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.collection.spi.PersistentCollection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;
import uk.co.jalraren.msdb.services.contentpack.hibernate.ContentPackServiceHibernate;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

public class ContentPackServiceRemoteServlet implements HttpHandler {
	private static final Logger LOGGER = Logger.getLogger(ContentPackServiceRemoteServlet.class.getName());

	/** The running server, null when stopped */
	private static HttpServer server = null;

	private final ContentPackService service = new ContentPackServiceHibernate();
	private final XStream xstream = createXStream();

	/** Starts the server at contentpack.service.remote.servletUrl, unless it is running already */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		URL url = new URL(ApplicationProperties.getProperty("contentpack.service.remote.servletUrl"));
		int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(url.getHost(), port), 0);
		httpServer.createContext(url.getPath(), new ContentPackServiceRemoteServlet());
		httpServer.start();
		server = httpServer;
		LOGGER.info("ContentPackServiceRemoteServlet listening at " + url);
	}

	/** Stops the server, if it is running */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			LOGGER.info("ContentPackServiceRemoteServlet stopped");
		}
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Answers one remote call */
	public void handle(HttpExchange exchange) throws IOException {
		String xml;
		try {
			// The client writes and reads in the platform charset
			Object[] args = (Object[]) xstream.fromXML(new InputStreamReader(exchange.getRequestBody(), Charset.defaultCharset()));
			xml = xstream.toXML(call((String) args[0], args.length > 1 ? args[1] : null));
		} catch (DatabaseException | ValidationException e) {
			xml = xstream.toXML(e);
		} catch (RuntimeException e) {
			LOGGER.error("Remote call failed", e);
			xml = xstream.toXML(new DatabaseException(e.toString()));
		}
		byte[] body = xml.getBytes(Charset.defaultCharset());
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Calls the service method the client named */
	private Object call(String method, Object argument) throws DatabaseException, ValidationException {
		if ("get".equals(method)) {
			if (argument instanceof Long) {
				return service.get((Long) argument);
			} else if (argument instanceof User) {
				return service.get((User) argument);
			}
			return service.get((String) argument);
		} else if ("create".equals(method)) {
			return service.create((ContentPack) argument);
		} else if ("save".equals(method)) {
			service.save((ContentPack) argument);
			return null;
		} else if ("getAllActive".equals(method)) {
			return service.getAllActive();
		} else if ("getBundle".equals(method)) {
			return service.getBundle((Long) argument);
		} else if ("createBundle".equals(method)) {
			return service.createBundle((ContentPackBundle) argument);
		} else if ("saveBundle".equals(method)) {
			service.saveBundle((ContentPackBundle) argument);
			return null;
		} else if ("getAllActiveBundles".equals(method)) {
			return service.getAllActiveBundles();
		} else if ("search".equals(method)) {
			return service.search((ContentPackSearchCriteria) argument);
		} else if ("searchcount".equals(method)) {
			return service.searchCount((ContentPackSearchCriteria) argument);
		} else if ("getContentPackFiles".equals(method)) {
			return service.getContentPackFiles((ContentPack) argument);
		} else if ("addContentPackFile".equals(method)) {
			service.addContentPackFile((ContentPackFile) argument);
			return null;
		}
		throw new DatabaseException("Unknown method " + method);
	}

	/** An XStream that names Hibernate lists as plain lists */
	private static XStream createXStream() {
		XStream xstream = new XStream() {
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return new MapperWrapper(next) {
					public String serializedClass(Class type) {
						return super.serializedClass(isHibernateList(type) ? ArrayList.class : type);
					}
				};
			}
		};
		xstream.registerConverter(new HibernateConverter());
		return xstream;
	}

	private static boolean isHibernateList(Class type) {
		return type != null && PersistentCollection.class.isAssignableFrom(type) && List.class.isAssignableFrom(type);
	}

	/** Writes a Hibernate list as a plain ArrayList */
	private static class HibernateConverter implements Converter {
		public boolean canConvert(Class type) {
			return isHibernateList(type);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			context.convertAnother(new ArrayList((List) source));
		}

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			throw new UnsupportedOperationException("Hibernate classes are only written");
		}
	}
}
