package uk.co.jalraren.msdb.services.contentpack.remote;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import uk.co.jalraren.msdb.domain.contentpack.ContentPack;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackBundle;
import uk.co.jalraren.msdb.domain.contentpack.ContentPackFile;
import uk.co.jalraren.msdb.domain.user.User;
import uk.co.jalraren.msdb.exceptions.DatabaseException;
import uk.co.jalraren.msdb.exceptions.ValidationException;
import uk.co.jalraren.msdb.services.contentpack.ContentPackSearchCriteria;
import uk.co.jalraren.msdb.services.contentpack.ContentPackService;
import uk.co.jalraren.msdb.utility.ApplicationProperties;

/**
 * Remote version of the Content Pack service, this uses XStream to pass objects
 * over the wire to the remote servlet, which reconstructs them from the XML 
 * 
 *
 */


public class ContentPackServiceRemote implements ContentPackService {

	/** Default remote servlet URL. */
	private static final String DEFAULT_REMOTE_SERVLET_URL = "https://msdb-server.example/MSDB/ContentPackServiceRemoteServlet"; 
	/** How long to wait to connect to the above servlet */
	private static final int DEFAULT_CONNECT_TIMEOUT = 5000;
	/** When waiting to read from servlet*/
	private static final int DEFAULT_READ_TIMEOUT = 5000;

	//--------------------------------
	// ContentPack
	//--------------------------------
	public ContentPack get(Long contentPackId) throws DatabaseException {
		// The first array element names the operation and the servlet dispatches on it. All three
		// get overloads send "get", so only the type of the second element tells them apart.
		ContentPack contentPack = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"get",contentPackId};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPack for contentPackId
			contentPack = null;
		} else if (response instanceof DatabaseException) {
			// Errors come back as returned objects, either from doRemoteCall's own failures or
			// decoded from the servlet's reply, so they are rethrown here.
			throw (DatabaseException)response;
		} else if (response instanceof ContentPack) {
			contentPack = (ContentPack)response;
		} else {
			// Any other type means the two ends disagree on the protocol.
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
					
		return contentPack;
	}
	public ContentPack get(String productId) throws DatabaseException {
		ContentPack contentPack = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"get",productId};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPack for productId
			contentPack = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof ContentPack) {
			contentPack = (ContentPack)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
					
		return contentPack;
	}
	
	public List get(User publisher) throws DatabaseException {
		// No results yield null rather than an empty list, so callers must check for null.
		List resultsList = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"get",publisher};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPacks for publisher
			resultsList = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof List) {
			resultsList = (List)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
		
		return resultsList;
	}
	
	public ContentPack create(ContentPack contentPack) throws ValidationException, DatabaseException {
		ContentPack result = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"create",contentPack};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPack returned
			result = null;
		} else if (response instanceof DatabaseException) {
			// Only DatabaseException is rethrown. A ValidationException object in the reply lands
			// in the invalid-type branch and is wrapped as a DatabaseException.
			throw (DatabaseException)response;
		} else if (response instanceof ContentPack) {
			result = (ContentPack)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
					
		return result;
	}

	public List getAllActive() throws DatabaseException {
		List resultsList = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"getAllActive"};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no activecontentPacks
			resultsList = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof List) {
			resultsList = (List)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
		
		return resultsList;
	}
	
	public void save(ContentPack contentPack) throws DatabaseException {
		// Construct an object to send to the remote servlet 
		Object[] args = {"save",contentPack};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// A null reply is the only success for a save.
			return;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else  {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}
								
	}
	//--------------------------------
	// ContentPackBundle
	//--------------------------------
	public ContentPackBundle getBundle(Long contentPackBundleId) throws DatabaseException {
		ContentPackBundle contentPackBundle = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"getBundle",contentPackBundleId};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPackBundle for contentPackBundleId
			contentPackBundle = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof ContentPackBundle) {
			contentPackBundle = (ContentPackBundle)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
					
		return contentPackBundle;
	}
	
	public ContentPackBundle createBundle(ContentPackBundle contentPackBundle) throws ValidationException, DatabaseException {
		ContentPackBundle result = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"createBundle",contentPackBundle};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no contentPackBundle returned
			result = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof ContentPackBundle) {
			result = (ContentPackBundle)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
					
		return result;
	}
	
	public void saveBundle(ContentPackBundle contentPackBundle) throws DatabaseException {
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"saveBundle",contentPackBundle};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			return;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else  {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}
		
	}
	
	public List getAllActiveBundles() throws DatabaseException {
		List resultsList = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"getAllActiveBundles"};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no active bundles
			resultsList = null;
		} else if (response instanceof DatabaseException) {
				throw (DatabaseException)response;
		} else if (response instanceof List) {
			resultsList = (List)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
		
		return resultsList;
	}
	//--------------------------------
	// Search
	//--------------------------------

	public List search(ContentPackSearchCriteria contentPackSearchCriteria) 	throws DatabaseException {
		List resultsList = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"search",contentPackSearchCriteria};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			resultsList = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof List) {
			resultsList = (List)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
		
		return resultsList;
	}
	
	public Integer searchCount(ContentPackSearchCriteria criteria) throws DatabaseException {
		Integer count = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"searchcount",criteria};
		
		// Make the remote call 
		Object response = doRemoteCall(args);	
		
		// Process the response 
		if (response == null) {
			count = null;
		} else if (response instanceof DatabaseException) {
				throw (DatabaseException)response;
		} else if (response instanceof Integer) {
			count = (Integer)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
		
		return count;
	}
	//--------------------------------
	// ContentPackFile
	//--------------------------------
	public List getContentPackFiles(ContentPack contentPack) throws DatabaseException {
		List resultsList = null;
		
		// Construct an object to send to the remote servlet 
		Object[] args = {"getContentPackFiles",contentPack};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			// Valid, but no files for contentPack
			resultsList = null;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else if (response instanceof List) {
			resultsList = (List)response;
		} else {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}
		
		return resultsList;
	}
	
	public void addContentPackFile(ContentPackFile contentPackFile) throws DatabaseException {
		// Construct an object to send to the remote servlet 
		Object[] args = {"addContentPackFile",contentPackFile};
		
		// Make the remote call 
		Object response = doRemoteCall(args);
		
		// Process the response 
		if (response == null) {
			return;
		} else if (response instanceof DatabaseException) {
			throw (DatabaseException)response;
		} else  {
			throw new DatabaseException("Invalid return value, type "+response.getClass().getName());
		}		
	}

	/** Performs the actual remote call */
	protected Object doRemoteCall(Object[] args) {
		
		// URL and network errors are returned as DatabaseException, never thrown. Runtime
		// exceptions, such as XStream failing to parse the reply, are not caught and reach the
		// caller.
		Object response = null;
		
		// Create one for each request
		XStream xstream = new XStream();

		// Convert the arguments into XML
		String xml = xstream.toXML(args);

		// Get the servlet URL and timeouts from the application properties
		String urlString =
				ApplicationProperties.getProperty("contentpack.service.remote.servletUrl",
						DEFAULT_REMOTE_SERVLET_URL);

		// HttpURLConnection takes milliseconds, so each default of 5000 is 5 seconds. The read
		// timeout applies to each read, not to the whole reply.
		int connectTimeout =
				ApplicationProperties.getIntProperty("contentpack.service.remote.connectTimeout",
						DEFAULT_CONNECT_TIMEOUT);

		int readTimeout =
				ApplicationProperties.getIntProperty("contentpack.service.remote.readTimeout",
						DEFAULT_READ_TIMEOUT);
		try {
			// Create the URL path
			URL url = new URL(urlString);

			// Open a connection to the servlet
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// Set the timeouts
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);

			// Set the request type to POST
			connection.setRequestMethod("POST");

			// Output must be sent to the servlet (the xml)
			connection.setDoOutput(true);

			// Stream it
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			// The writer and the reader below both use the platform default charset, so client and
			// servlet must share that encoding.
			out.write(xml);
			out.flush();
			// Closing the stream completes the request body before the reply is read.
			out.close();
			
			// Get the response from the servlet
			StringBuffer xmlResponseBuffer = new StringBuffer();
			// HttpURLConnection throws IOException here for an HTTP error status, so such replies
			// surface as a communication error.
			BufferedReader in = new BufferedReader (new InputStreamReader(connection.getInputStream()));
			String line = null;
			while ((line = in.readLine())!=null) {
				// readLine strips line endings, so each line is re-terminated with '\n'. CR LF
				// becomes LF, which XML parsing accepts.
				xmlResponseBuffer.append(line).append('\n');
			}
			in.close();

			// Convert the response back into an object
			String xmlResponse = xmlResponseBuffer.toString();
			// The servlet's null reply decodes back to null, which callers read as success or no
			// match.
			response = xstream.fromXML(xmlResponse);
			
		} catch (MalformedURLException mue) {
			// Return the error, the calling code can decide how to handle
			response = new DatabaseException("Unable to connect to remote servlet " + urlString, mue);
		} catch (IOException ioe) {
			// Return the error, the calling code can decide how to handle
			response = new DatabaseException("Communication error with remote servlet " + urlString, ioe);
		}	
		return response;
	}

}
