/*
 * Stand-in for the licence authority's REST service (LICENCE_AUTH_URL + /ibase/rest/E12ExtService/):
 * a licence server, so it refuses every request with an error answer and never gives a code or
 * a count. Start it with: java -cp ... ibase.webitm.ejb.E12ExtService
 */
package ibase.webitm.ejb;

import ibase.utility.CommonConstants;
import ibase.utility.E12GenericUtility;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import com.sun.net.httpserver.HttpServer;

public class E12ExtService
{
	public static void main(String[] args) throws Exception
	{
		start(CommonConstants.LICENCE_AUTH_URL);
		System.out.println("Licence authority stand-in refusing at " + CommonConstants.LICENCE_AUTH_URL);
	}

	// serves on the host and port of the URL
	public static HttpServer start(String url) throws Exception
	{
		URI uri = new URI(url);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/ibase/rest/E12ExtService/", exchange ->
		{
			byte[] answer = E12GenericUtility.getErrorXml("LICREFUSED", "E", "Request refused by the licence authority", exchange.getRequestURI().getPath(), "").getBytes("UTF-8");
			exchange.sendResponseHeaders(403, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		return server;
	}
}
