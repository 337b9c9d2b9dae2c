/*
 * Starts the example Tomcat on a loopback port with a temporary server.config.home, sends real
 * HTTP requests and reads the written statistics records back from disk. startExample sets the
 * system properties and adds an async servlet and a BASIC-protected area. send issues one GET and
 * requires status 200. awaitRecords rereads the stats folder until every requested path has a
 * record. The system properties are cleared after each test, so each test starts only from the
 * settings it sets itself.
 */
package com.sap.js.statistics.tomcat.valve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.DSRIMainRecord;
import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.DsrDataReader;
import com.sap.js.statistics.api.writer.ConvertHelper;
import com.sap.js.statistics.api.writer.DSRAdmin;
import com.sap.js.statistics.tomcat.example.TomcatExample;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RequestTracingValveTest {
	private static final String LOOPBACK = "127.0.0.1";
	private static final String ENABLE_ON_START = "com.sap.cloud.runtime.statistics.enable_on_start";
	/**
	 * The second test sets this to true for one run, so that requests pass while the action
	 * trigger says no.
	 */
	private static final String TRIGGER_DISABLED = "com.sap.js.statistics.impl.trigger.DsrActionTrigger.disabled";
	private static final String ASYNC_BODY = "async done";

	private final HttpClient client = HttpClient.newHttpClient();

	/**
	 * JUnit gives each test a new directory; as server.config.home it makes records land in its
	 * stats folder, apart from other tests' records.
	 */
	@TempDir
	Path home;

	@AfterEach
	void clearProperties() {
		System.clearProperty("server.config.home");
		System.clearProperty(ENABLE_ON_START);
		System.clearProperty(TRIGGER_DISABLED);
	}

	@Test
	void requestsBecomeRecordsWithUrlUserBytesAndPassport() throws Exception {
		// Only the transaction id "4711ABCD" and the user "bob" of this passport are checked
		// against the records below.
		DSRPassport passport = new DSRPassport(0, 7, 1, 9, "order", "bob", "4711ABCD", "001",
				new byte[] { 1, 2 }, 3, new byte[] { 4, 5 }, null);
		TomcatExample example = startExample();
		try {
			String base = "http://" + LOOPBACK + ":" + example.start();
			// The passport goes into the SAP-PASSPORT header as its encoded bytes written in hex.
			String hello = send(base + "/hello", "SAP-PASSPORT",
					ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(passport)));
			String async = send(base + "/async");
			String secure = send(base + "/secure/page", "Authorization",
					"Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8)));
			// a header that is no hex, and hex that is no passport: the request passes without one
			send(base + "/nohex", "SAP-PASSPORT", "not-hex");
			send(base + "/nopassport", "SAP-PASSPORT", "ABCDEF");

			Map<String, List<DSRIRecord>> records = awaitRecords(base, "/hello", "/async", "/secure/page",
					"/nohex", "/nopassport");
			DSRIRecord helloRecord = records.get(base + "/hello").get(0);
			// /hello needs no login, so the main record's user is "n.a." even though the passport
			// names bob; bob appears only in the passport record.
			assertEquals("n.a.", helloRecord.getMainRecord().getUserId());
			// The received bytes equal the UTF-8 length of the body the client got, for example 18
			// for "Hello from /hello" with a single newline.
			assertEquals(hello.getBytes(StandardCharsets.UTF_8).length, helloRecord.getMainRecord().getReceivedBytes());
			assertTrue(helloRecord.getMainRecord().getAllocMem() > 0);
			DsrIPassport passportRecord = helloRecord.getPassportRecord();
			assertEquals("4711ABCD", passportRecord.getTransId());
			assertEquals("bob", passportRecord.getUserId());
			assertEquals("4711ABCD", helloRecord.getMainRecord().getTransId());

			assertEquals(ASYNC_BODY, async);
			// The async body is written on another thread after doGet has returned, and its 10
			// characters are still counted.
			assertEquals(ASYNC_BODY.length(), records.get(base + "/async").get(0).getMainRecord().getReceivedBytes());

			DSRIMainRecord secureRecord = records.get(base + "/secure/page").get(0).getMainRecord();
			// alice is authenticated by the BasicAuthenticator against the realm of startExample,
			// and her name ends up as the record's user.
			assertEquals("alice", secureRecord.getUserId());
			assertEquals(secure.getBytes(StandardCharsets.UTF_8).length, secureRecord.getReceivedBytes());

			assertNull(records.get(base + "/nohex").get(0).getPassportRecord());
			assertNull(records.get(base + "/nopassport").get(0).getPassportRecord());
		} finally {
			example.stop();
		}
	}

	@Test
	void triggerSayingNoPassesTheRequestAndRestartWritesEachRecordOnce() throws Exception {
		// A first start and stop without requests, so the later runs restart the statistics
		// lifecycle in the same JVM and the same home.
		TomcatExample first = startExample();
		first.start();
		first.stop();

		System.setProperty(TRIGGER_DISABLED, "true");
		TomcatExample disabled = startExample();
		String disabledBase = "http://" + LOOPBACK + ":" + disabled.start();
		try {
			// The body still arrives, so a trigger that says no leaves the request itself
			// untouched.
			assertEquals("Hello from /off\n", send(disabledBase + "/off"));
		} finally {
			disabled.stop();
		}

		System.clearProperty(TRIGGER_DISABLED);
		TomcatExample last = startExample();
		String base = "http://" + LOOPBACK + ":" + last.start();
		try {
			send(base + "/once");
			awaitRecords(base, "/once");
			// Waiting and reading again would show a second copy of the record if the restarts
			// wrote it twice; the size must stay 1.
			Thread.sleep(500);
			Map<String, List<DSRIRecord>> records = awaitRecords(base, "/once");
			assertEquals(1, records.get(base + "/once").size());
			// The request sent while the trigger said no must have left no record, even after the
			// later run flushed its own.
			assertTrue(records.keySet().stream().noneMatch(action -> action.endsWith("/off")), records.keySet().toString());
		} finally {
			last.stop();
		}
	}

	/** The example on a free loopback port, with an async servlet and a BASIC protected area. */
	private TomcatExample startExample() throws IOException {
		System.setProperty("server.config.home", home.toString());
		System.setProperty(ENABLE_ON_START, "true");
		// Port 0 lets the system choose a free port; start returns the one actually bound.
		TomcatExample example = new TomcatExample(LOOPBACK, 0);
		Context context = example.getContext();
		// Without async support on the servlet, startAsync in AsyncServlet throws
		// IllegalStateException.
		Tomcat.addServlet(context, "async", new AsyncServlet()).setAsyncSupported(true);
		context.addServletMappingDecoded("/async", "async");

		LoginConfig login = new LoginConfig();
		login.setAuthMethod("BASIC");
		context.setLoginConfig(login);
		// addContext installs no ContextConfig, so the login config alone adds no authenticator
		// and the valve is added by hand.
		context.getPipeline().addValve(new BasicAuthenticator());
		SecurityCollection area = new SecurityCollection();
		area.addPatternDecoded("/secure/*");
		SecurityConstraint constraint = new SecurityConstraint();
		constraint.addAuthRole("user");
		constraint.addCollection(area);
		context.addConstraint(constraint);
		// Only alice with password secret logs in, since any other name gets a null password;
		// every principal gets the role "user" that the constraint requires.
		context.setRealm(new RealmBase() {
			@Override
			protected String getPassword(String username) {
				return "alice".equals(username) ? "secret" : null;
			}

			@Override
			protected Principal getPrincipal(String username) {
				return new GenericPrincipal(username, null, List.of("user"));
			}
		});
		return example;
	}

	/** GET with at most one header, given as name and value; the request must pass. */
	private String send(String url, String... header) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
		// The header must be given as a name and value pair; a single element would throw
		// ArrayIndexOutOfBoundsException, and elements after the second are ignored.
		if (header.length > 0) {
			request.header(header[0], header[1]);
		}
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), url);
		return response.body();
	}

	/** Records by action, read once every path has one or after ten seconds. */
	private Map<String, List<DSRIRecord>> awaitRecords(String base, String... paths) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round flushes and then reads the stats folder from the start with a new reader,
			// so the map holds every record written so far, not only new ones.
			DSRAdmin.syncFlush();
			Map<String, List<DSRIRecord>> records = new HashMap<String, List<DSRIRecord>>();
			DsrDataReader reader = new DsrDataReader(home.resolve("stats").toString(), "localhost_ljs_001", 1,
					Long.MAX_VALUE, null, false);
			for (DSRIRecord record = reader.getNextRecord(); record != null; record = reader.getNextRecord()) {
				// Records are grouped by action, which the lookups expect to be the full URL, base
				// plus path.
				records.computeIfAbsent(record.getMainRecord().getAction(), action -> new ArrayList<DSRIRecord>()).add(record);
			}
			boolean all = true;
			for (String path : paths) {
				all &= records.containsKey(base + path);
			}
			// On timeout the assertion fails and lists the actions found, for example "records of
			// /hello, /async in [...]" when /async is still missing after ten seconds.
			if (all || System.currentTimeMillis() > end) {
				assertTrue(all, "records of " + String.join(", ", paths) + " in " + records.keySet());
				return records;
			}
			Thread.sleep(100);
		}
	}

	private static class AsyncServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			// startAsync lets doGet return at once; a container thread writes the body later, and
			// complete ends the response.
			AsyncContext async = req.startAsync();
			async.start(() -> {
				try {
					async.getResponse().getWriter().print(ASYNC_BODY);
				} catch (IOException e) {
					// The Runnable cannot throw the checked IOException, so it is wrapped.
					throw new UncheckedIOException(e);
				}
				async.complete();
			});
		}
	}
}
