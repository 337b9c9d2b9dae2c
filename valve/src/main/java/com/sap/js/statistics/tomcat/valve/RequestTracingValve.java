/*
 * Records per-request statistics as a Tomcat valve wrapped around the rest of the pipeline. invoke
 * decodes an optional SAP-PASSPORT header and asks the statistics trigger whether to measure the
 * request. If it should, invoke snapshots CPU time, memory, start time and request headers into a
 * StatisticsThreadContext, then passes the request on. Provider sets are loaded lazily once per
 * application class loader and kept in two shared maps that later requests reuse. After the next
 * valve returns, the snapshots become deltas and the context goes to the handler, either at once
 * or, for async requests, from a listener when the async cycle completes.
 */
package com.sap.js.statistics.tomcat.valve;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.js.statistics.api.writer.ConvertHelper;
import com.sap.js.statistics.api.StatisticsTrigger;
import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;
import com.sap.js.statistics.api.writer.DSRHTTPRecord;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;
import com.sap.js.statistics.impl.providers.StatisticsThreadContext;
import com.sap.js.statistics.impl.providers.StatisticsTriggerProvider;
import com.sap.js.statistics.impl.util.StatisticsUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Valve;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.RequestFacade;
import org.apache.catalina.connector.Response;
import org.apache.catalina.connector.ResponseFacade;
import org.apache.catalina.valves.ValveBase;

public class RequestTracingValve extends ValveBase {
	/**
	 * Request note key under which invoke attaches the decoded passport.
	 */
	private static final String DSR_PASSPORT_KEY = "com.sap.jdsr.writer.DsrIPassport";
	/**
	 * Note read after the pipeline returns to fill the account, and removed in invoke's finally
	 * block.
	 */
	private static final String ACCOUNT_NOTE_NAME = "account";
	/**
	 * The mere presence of this system property makes isRunningInOsgi true, which skips all
	 * ServiceLoader-based provider loading.
	 */
	private static final String OSGI_INSTALL_AREA_PROP = "osgi.install.area";

	private final RequestTracingValveHandler requestTracingValveHandler = RequestTracingValveHandler.getInstance();
	/**
	 * Keyed by the application's class loader so each web application has its own provider set;
	 * ConcurrentHashMap lets requests read without locking, while writes happen under
	 * synchronized(this).
	 */
	private Map<ClassLoader, Set<StatisticsProvider>> statisticsProvidersPerApplication = new ConcurrentHashMap<ClassLoader, Set<StatisticsProvider>>();
	private Map<ClassLoader, Set<StatisticsProviderExternalRecords>> statisticsProvidersExternalRecordsPerApplication = new ConcurrentHashMap<ClassLoader, Set<StatisticsProviderExternalRecords>>();

	public RequestTracingValve() {
		// Passing true declares async support, which the servlet container requires before a
		// request through this valve may go async and reach the listener below.
		super(true);
	}

	public void invoke(Request request, Response response) throws IOException, ServletException {
		try {
			// read and set the DSR passport
			DSRPassport passport = getDsrPassport(request);
			// A missing or undecodable header leaves passport null, so neither the handler nor the
			// request note is set and the context later carries null.
			if (passport != null) {
				this.requestTracingValveHandler.setCurrentPassport(passport);
				request.setNote(DSR_PASSPORT_KEY, passport);
			}
			StatisticsTrigger statisticsTrigger = StatisticsTriggerProvider.getStatisticsTrigger();

			// Disabled requests get no context and no provider loading, but the finally block
			// still runs.
			if (!statisticsTrigger.shouldEnableStatistics(request)) {
				// Statistics disabled for this request. Execute the valve pipeline as usual and return.
				this.callNextValve(request, response);
				return;
			}

			StatisticsThreadContext context = initializeStatisticsContext(request, passport);

			ClassLoader appClassLoader = request.getContext().getLoader().getClassLoader();
			// The unlocked get avoids taking the lock on every request; the second check inside
			// the lock stops two concurrent first requests of one application from both loading.
			// Under OSGi nothing is stored, so every get here returns null.
			if (this.statisticsProvidersPerApplication.get(appClassLoader) == null && !isRunningInOsgi()) {

				// trigger initialization of StatisticsProvider implementations
				synchronized (this) {
					if (this.statisticsProvidersPerApplication.get(appClassLoader) == null) {
						loadProviders(request, StatisticsProvider.class, this.statisticsProvidersPerApplication);
					}
				}
			}

			if (this.statisticsProvidersExternalRecordsPerApplication.get(appClassLoader) == null
					&& !isRunningInOsgi()) {

				// trigger initialization of
				// statisticsProvidersExternalRecords implementations
				synchronized (this) {
					if (this.statisticsProvidersExternalRecordsPerApplication.get(appClassLoader) == null) {
						loadProviders(request, StatisticsProviderExternalRecords.class,
								this.statisticsProvidersExternalRecordsPerApplication);
					}
				}
			}

			// Called before dispatch; under OSGi both provider arguments are null.
			this.requestTracingValveHandler.requestStarted(
					this.statisticsProvidersPerApplication.get(appClassLoader),
					this.statisticsProvidersExternalRecordsPerApplication.get(appClassLoader));

			// call next valve: this will dispatch request further
			this.callNextValve(request, response);

			// ... execution continues when the next valve in the chain has returned
			context.setMemoryConsumption(calculateConsumedMemory(context));
			// The context still holds the start snapshots, so each calculation reads its start
			// value before the setter overwrites it with the delta; e.g. a start CPU value of 1000
			// and a current value of 4500 store 3500.
			context.setCpuTime(calculateCpuUsage(context));
			context.setUserId(request.getRemoteUser());
			context.setAccount((String) request.getNote(ACCOUNT_NOTE_NAME));
			context.setAdditionalStatisticsProviders(statisticsProvidersPerApplication.get(appClassLoader));
			context.setAdditionalStatisticsProvidersExternalRecords(statisticsProvidersExternalRecordsPerApplication
					.get(appClassLoader));

			// For a synchronous request the response is complete, so bytes written and elapsed
			// time are final now; otherwise the listener reports the context when the async cycle
			// completes.
			if (!request.isAsyncStarted()) {
				context.setReceivedBytes(response.getContentWritten());
				context.setProcessingTime(calculateProcessingTime(context));
				this.requestTracingValveHandler.requestFinished(context);
			} else {
				AsyncContext asyncContext = request.getAsyncContext();
				asyncContext.addListener(new RequestTracingAsyncListener(context));
			}
		} finally {
			// Runs on every path, including the disabled branch and exceptions from later valves,
			// so no passport stays set in the handler after this request.
			this.requestTracingValveHandler.setCurrentPassport(null);
			request.removeNote(ACCOUNT_NOTE_NAME);
		}
	}

	private void callNextValve(Request request, Response response) throws IOException, ServletException {
		Valve nextValve = this.getNext();
		// When this is the last valve, nothing further runs.
		if (nextValve != null) {
			nextValve.invoke(request, response);
		}
	}

	private DSRPassport getDsrPassport(Request request) {
		// The header carries the passport as hex text; a null from either conversion step yields
		// no passport instead of an exception.
		String hexPassport = request.getHeader("SAP-PASSPORT");
		if (hexPassport == null) {
			return null;
		}

		byte[] bytesPass = ConvertHelper.hexToByteArray(hexPassport);
		if (bytesPass == null) {
			return null;
		}

		return EncodeDecode.decodeBytePassport(bytesPass);
	}

	private StatisticsThreadContext initializeStatisticsContext(Request request, DSRPassport passport) {
		StatisticsThreadContext context = new StatisticsThreadContext();
		context.setPassport(passport);
		String requestUrl = request.getRequestURL().toString();
		context.setAction(requestUrl);

		long cpuTime = StatisticsUtil.getCurrentCpuTime();
		long memoryConsumption = StatisticsUtil.getMemoryConsumption();
		// Taken from the connector-level request rather than the current clock, so processing time
		// also covers work done before this valve ran.
		long startTime = request.getCoyoteRequest().getStartTime();

		context.setCpuTime(cpuTime);
		context.setMemoryConsumption(memoryConsumption);
		context.setStartTime(startTime);
		context.setSentBytes(request.getCoyoteRequest().getContentLengthLong());
		context.setDsrHttpRecord(createDsrHttpRecord(request));
		return context;
	}

	private boolean isRunningInOsgi() {
		if (System.getProperty(OSGI_INSTALL_AREA_PROP) != null) {
			return true;
		}

		return false;
	}

	/*
	 * Use ServiceLoader to scan the classpath to search for
	 * StatisticsProvider implementations. Only those service providers
	 * will be kept which were loaded using the same classloader as the application.
	 */
	private <T> void loadProviders(Request request,
			Class<T> statisticsProviderClass, Map<ClassLoader, Set<T>> repository) {
		final ClassLoader classloader = request.getContext().getLoader().getClassLoader();
		ServiceLoader<T> loader = ServiceLoader.load(statisticsProviderClass,
				classloader);

		Set<T> providers = new HashSet<T>();
		Iterator<T> it = loader.iterator();
		while (it.hasNext()) {
			T provider = it.next();
			// Providers found through parent class loaders are dropped, so an application only
			// gets implementations packaged with it.
			if (provider.getClass().getClassLoader().equals(classloader)) {
				providers.add(provider);
			}
		}

		// An empty set is stored too, which makes later lookups non-null and prevents reloading on
		// every request.
		repository.put(classloader, providers);
	}

	/**
	 * Joins each header's trimmed, non-blank values with commas; e.g. values " a ", "" and "b"
	 * give "a,b", and a header with only blank values maps to null.
	 */
	private DSRHTTPRecord createDsrHttpRecord(Request request) {
		DSRHTTPRecord dsrhttpRecord = new DSRHTTPRecord();
		
		Enumeration<String> headers = request.getHeaderNames();
		if (headers == null) {
			// With no header enumeration the record is returned without any header map set.
			return dsrhttpRecord;
		}
		// LinkedHashMap keeps headers in the order the request listed them.
		Map<String, String> headerMap = new LinkedHashMap<String, String>(20);

		while (headers.hasMoreElements()) {
			String headerName = headers.nextElement();
			// Headers with blank names are skipped entirely rather than stored.
			if (headerName == null || headerName.trim().isEmpty()) {
				continue;
			}

			Enumeration<String> values = request.getHeaders(headerName);
			if (values == null) {
				headerMap.put(headerName, null);
				continue;
			}

			StringBuilder sb = new StringBuilder();
			String separator = "";
			while (values.hasMoreElements()) {
				String value = values.nextElement();
				if (value == null || value.trim().isEmpty()) {
					continue;
				}
				
				if (!separator.isEmpty()) {
					sb.append(separator);
				}
				
				sb.append(value.trim());
				
				// the value separator may only be appended in case at least one 
				//  (previous; non empty) value for this header name has been found
				separator = ",";
			}
			
			headerMap.put(headerName, sb.length() == 0 ? null : sb.toString());
		}
		dsrhttpRecord.setRequestHeaders(headerMap);
		
		return dsrhttpRecord;
	}

	private long calculateConsumedMemory(StatisticsThreadContext context) {
		return StatisticsUtil.getMemoryConsumption() - context.getMemoryConsumption();
	}

	private long calculateCpuUsage(StatisticsThreadContext context) {
		return StatisticsUtil.getCurrentCpuTime() - context.getCpuTime();
	}

	private static long calculateProcessingTime(StatisticsThreadContext context) {
		return StatisticsUtil.getCurrentTime() - context.getStartTime();
	}

	/**
	 * Completes measurement for a request that went async, using the context built on the
	 * dispatching thread.
	 */
	private static class RequestTracingAsyncListener implements AsyncListener {

		private static final String HEADER_CONTENT_LENGTH = "Content-Length";

		private StatisticsThreadContext context;

		RequestTracingAsyncListener(StatisticsThreadContext context) {
			this.context = context;
		}

		/**
		 * Only completion reports the context; the sent-byte count from the start is replaced by
		 * the value measured here, and a non-numeric Content-Length raises IOException before
		 * requestFinished is called.
		 */
		public void onComplete(AsyncEvent event) throws IOException {
			ServletRequest request = event.getAsyncContext().getRequest();
			long sentBytes = getSentBytes(request);
			ServletResponse response = event.getAsyncContext().getResponse();
			long receivedBytes = getReceivedBytes(response);

			context.setSentBytes(sentBytes);
			context.setReceivedBytes(receivedBytes);
			context.setProcessingTime(calculateProcessingTime(context));
			RequestTracingValveHandler.getInstance().requestFinished(context);
		}

		public void onTimeout(AsyncEvent event) throws IOException {
			// not used
		}

		public void onError(AsyncEvent event) throws IOException {
			// not used
		}

		public void onStartAsync(AsyncEvent event) throws IOException {
			// not used
		}

		/**
		 * Returns -1 when the request is neither a Tomcat facade nor an HTTP request, or when no
		 * length can be found.
		 */
		private long getSentBytes(ServletRequest request) throws IOException {
			long sentBytes = -1L;
			if (request instanceof RequestFacade) {
				sentBytes = getSentBytesFromRequest(request);
			} else if (request instanceof HttpServletRequest) {
				sentBytes = getSentBytesFromHeader(request);
			}
			return sentBytes;
		}

		private long getSentBytesFromRequest(ServletRequest request) {
			long sentBytes = -1L;
			RequestFacade facade = (RequestFacade) request;
			// Prefers the connector's count of bytes actually read; without the wrapped request it
			// falls back to the declared content length.
			Request internalRequest = getRequest(facade);
			if (internalRequest != null) {
				sentBytes = internalRequest.getCoyoteRequest().getBytesRead();
			} else {
				sentBytes = facade.getContentLength();
			}
			return sentBytes;
		}
		
		/**
		 * A missing or empty header leaves the -1 default; a non-numeric value becomes an
		 * IOException.
		 */
		private long getSentBytesFromHeader(ServletRequest request) throws IOException {
			String lengthHeaderValue = ((HttpServletRequest) request).getHeader(HEADER_CONTENT_LENGTH);
			long sentBytes = -1;
			if (lengthHeaderValue != null && lengthHeaderValue.length() > 0) {
				try {
					sentBytes = Long.parseLong(lengthHeaderValue);
				} catch (NumberFormatException e) {
					throw new IOException("Request's " + HEADER_CONTENT_LENGTH + " value [" + lengthHeaderValue
							+ "] not a number", e);
				}
			}
			return sentBytes;
		}

		/**
		 * Reads the facade's private request field by reflection; any listed failure gives null so
		 * the caller can fall back. The finally block resets accessibility even when the lookup
		 * fails.
		 */
		private Request getRequest(RequestFacade requestFacade) {
			Field requestField = null;
			Request request;
			try {
				requestField = RequestFacade.class.getDeclaredField("request");
				requestField.setAccessible(true);
				request = (Request) requestField.get(requestFacade);
			} catch (NoSuchFieldException e) {
				request = null;
			} catch (SecurityException e) {
				request = null;
			} catch (IllegalArgumentException e) {
				request = null;
			} catch (IllegalAccessException e) {
				request = null;
			} finally {
				if (requestField != null) {
					requestField.setAccessible(false);
				}
			}
			return request;
		}
		
		private long getReceivedBytes(ServletResponse response) throws IOException {
			long receivedBytes = -1L;
			// A Tomcat facade reports the bytes actually written; other HTTP responses fall back
			// to their declared Content-Length.
			if (response instanceof ResponseFacade) {
				receivedBytes = getReceivedBytesFromResponse(response);
			} else if (response instanceof HttpServletResponse) {
				receivedBytes = getReceivedBytesFromHeader(response, receivedBytes);
			}
			return receivedBytes;
		}

		private long getReceivedBytesFromResponse(ServletResponse response) {
			ResponseFacade facade = (ResponseFacade) response;
			return facade.getContentWritten();
		}

		/**
		 * The receivedBytes argument is the -1 default returned when the header is absent or
		 * empty.
		 */
		private long getReceivedBytesFromHeader(ServletResponse response, long receivedBytes) throws IOException {
			String lengthHeaderValue = ((HttpServletResponse) response).getHeader(HEADER_CONTENT_LENGTH);
			if (lengthHeaderValue != null && lengthHeaderValue.length() > 0) {
				try {
					receivedBytes = Long.parseLong(lengthHeaderValue);
				} catch (NumberFormatException e) {
					throw new IOException("Response's" + HEADER_CONTENT_LENGTH + " value [" + lengthHeaderValue
							+ "] not a number", e);
				}
			}
			return receivedBytes;
		}
	}
	
}
