package com.zalvavel.instrumentedtest.common.webcomm.http;

import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;

import java.io.IOException;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * A custom extension to HttpClient's default HttpRequestExecutor that wraps the entity of
 * entity enclosing requests in a CustomHttpEntity that represents a progress tracking 
 * event-producing HTTP Entity, while keeping the default behavior used for all other requests.
 *
 */
public class CustomHttpRequestExecutor extends HttpRequestExecutor {

	/***********************************************************
	 *          OVERRIDES OF HttpRequestExecutor
	 **********************************************************/	

	/**
	 * Override the superclass method to wrap the enclosed HTTP entity of the 
	 * incoming entity enclosing request in our custom HTTP entity. 
	 * 
	 * @param request the HTTP request to execute
	 * @param conn the connection to use for the execution
	 * @param context the request context to execute with
	 * 
	 * @return The response to the request. This is always a final response, never an intermediate response with an 1xx status code. Whether redirects or authentication challenges will be returned or handled automatically depends on the implementation and configuration of this executor.
	 * 
	 * @throws HttpException
	 * @throws IOException
	 */
	@Override
	public HttpResponse execute(HttpRequest request, HttpClientConnection conn, HttpContext context) throws IOException, HttpException {
		
		// Only requests that carry a body get a wrapped entity. All other requests reach the
		// superclass unchanged.
		if (request instanceof HttpEntityEnclosingRequest) {
			// This stays null unless the original request supplies a manager. POST and other
			// entity requests are still wrapped, just with a null manager.
			IProgressNotificationManager progressNotificationManager = null;
			// HttpClient hands the executor a wrapper around the request that was built. The
			// CustomHttpPut carrying the manager is reachable only through getOriginal.
			if (request instanceof HttpRequestWrapper) {
				HttpRequest originalRequest = ((HttpRequestWrapper) request).getOriginal();
				if (originalRequest instanceof ProgressTrackerEnclosingRequest) {
					progressNotificationManager = ((ProgressTrackerEnclosingRequest) originalRequest).getProgressNotificationManager();
				}
			}
			// The entity must be replaced before super.execute, because that is where the body is
			// written. Writing it through CustomHttpEntity lets progress be reported.
			CustomHttpEntity httpEntity = new CustomHttpEntity(((HttpEntityEnclosingRequest) request).getEntity(), progressNotificationManager);
			((HttpEntityEnclosingRequest) request).setEntity(httpEntity);			
		}
		
		return super.execute(request, conn, context);
	}

}
