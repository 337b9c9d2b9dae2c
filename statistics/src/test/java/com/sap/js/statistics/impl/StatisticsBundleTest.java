/*
 * Boots one OSGi framework for the whole class in a temporary home directory. For each test it
 * registers a session trace service, starts a fresh Activator on the framework's context, and
 * stops both afterwards. Tests reach the bundle only through what it publishes: the platform MBean
 * looked up by ObjectName, command services found by their osgi.command scope and function
 * properties and called reflectively with System.out captured, and services looked up by filter.
 * Requests are simulated by calling the RequestTracingValveHandler singleton directly with
 * hand-built StatisticsThreadContext objects. Singletons and system properties outlive a test, so
 * the after-each hook and finally blocks put them back.
 */
package com.sap.js.statistics.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.trace.LoggingTraceService;
import com.sap.core.js.logging.trace.SessionTraceService;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.providers.PassportProvider;
import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;
import com.sap.js.statistics.api.writer.DSRExternalRecord;
import com.sap.js.statistics.api.writer.DSRMainRecord;
import com.sap.js.statistics.impl.jmx.DsrRecord;
import com.sap.js.statistics.impl.jmx.DsrRecordCompositeData;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;
import com.sap.js.statistics.impl.providers.StatisticsThreadContext;
import com.sap.js.statistics.impl.providers.StatisticsTracingHandler;
import com.sap.js.statistics.impl.providers.StatisticsTriggerProvider;
import com.sap.js.statistics.impl.threading.StatisticsReportTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Stream;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.cm.ManagedService;

/** The bundle's Activator on a real framework's context, driven through its commands, MBean and services. */
class StatisticsBundleTest {

	/**
	 * The Activator's MBean is expected here under name while the bundle runs, and nowhere once it
	 * stops.
	 */
	private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();
	/**
	 * Every command prints this while measurement is off, and tests match it as a substring of the
	 * captured output.
	 */
	private static final String DISABLED = "Statistics measurements are disabled";

	/**
	 * Static, so it is created once per class and serves as config home, framework storage and the
	 * place tests look for stats, dumps and trace config.
	 */
	@TempDir
	static Path home;
	private static Framework framework;
	private static BundleContext context;
	private static ObjectName name;

	/**
	 * Set to null by tests that stop the Activator themselves, so stopBundle does not stop it a
	 * second time.
	 */
	private Activator activator;
	/**
	 * Reassigned because some tests unregister and re-register the trace service mid-test.
	 */
	private ServiceRegistration<LoggingTraceService> traceService;

	@BeforeAll
	static void startFramework() throws Exception {
		// Set before the framework or any Activator starts; the tests later expect stats files and
		// the trace config under this directory.
		System.setProperty("server.config.home", home.toString());
		name = new ObjectName("com.sap.js:name=Statistics,type=Statistics");
		// Takes the first FrameworkFactory on the class path, and iterator().next() throws if
		// there is none. Storage goes under the temporary home, so no bundle cache outlives the
		// run.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, home.resolve("osgi").toString()));
		framework.start();
		context = framework.getBundleContext();
	}

	@AfterAll
	static void stopFramework() throws Exception {
		framework.stop();
		// Framework stop is asynchronous, so the wait of up to ten seconds lets it finish before
		// the property is cleared and the directory removed.
		framework.waitForStop(10000);
		System.clearProperty("server.config.home");
	}

	@BeforeEach
	void startBundle() {
		// Registered before the Activator starts, so the bundle finds a trace service already
		// bound.
		traceService = context.registerService(LoggingTraceService.class, new SessionTraceService(), null);
		activator = new Activator();
		activator.start(context);
	}

	@AfterEach
	void stopBundle() {
		if (activator != null) {
			activator.stop(context);
		}
		if (traceService != null) {
			traceService.unregister();
		}
		// Clears the properties tests set for start-up and pool sizing, so the next Activator
		// starts from defaults.
		Stream.of("com.sap.cloud.runtime.statistics.enable_on_start", "com.sap.js.statistics.pool_size",
				"com.sap.js.statistics.queue_size").forEach(System::clearProperty);
	}

	@Test
	void startRegistersMBeanAndStopSwitchesOffAndUnregisters() throws Exception {
		// A fresh Activator without enable_on_start comes up switched off.
		assertEquals(false, SERVER.getAttribute(name, "Switched"));
		// With enable_on_start=true the bundle must start switched on and attach its tracing
		// handler to the valve handler singleton.
		restartBundle("true");
		assertEquals(true, SERVER.getAttribute(name, "Switched"));
		assertTrue(RequestTracingValveHandler.getInstance().hasStatisticsTracingHandler());
		// Stopping both unregisters the MBean and detaches the handler, and clearing the field
		// keeps stopBundle from stopping it again.
		activator.stop(context);
		activator = null;
		assertFalse(SERVER.isRegistered(name));
		assertFalse(RequestTracingValveHandler.getInstance().hasStatisticsTracingHandler());
	}

	@Test
	void commandsWhileDisabledOnlySaySoAndEnableSwitchesOn() throws Exception {
		for (String command : List.of("stats_is_enabled", "stats_read", "stats_read_details", "stats_flush",
				"stats_sync_flush", "stats_clean")) {
			// The command name is the assertion message, so a failure says which command printed
			// something else.
			assertTrue(run(command).contains(DISABLED), command);
		}
		assertTrue(run("stats_enable").contains("done."));
		assertTrue(run("stats_is_enabled").contains("Statistics measurements are enabled"));
		run("stats_disable");
		assertTrue(run("stats_is_enabled").contains(DISABLED));
	}

	@Test
	void requestThroughTriggerAndConsumersIsReadBackByCommandsAndMBean() throws Exception {
		run("stats_enable");
		// Cleaning first means AllRecords later holds only the record of this request.
		run("stats_clean");
		// Consumers run off the calling thread, so the latch tells the test the record has been
		// processed before it is read back.
		CountDownLatch consumed = new CountDownLatch(1);
		List<String> providerCalls = new CopyOnWriteArrayList<String>();
		context.registerService(StatisticsConsumer.class, record -> consumed.countDown(), null);
		context.registerService(StatisticsProvider.class, new StatisticsProvider() {
			public void requestStarted() {
				providerCalls.add("started");
			}

			public void requestFinished() {
				providerCalls.add("finished");
			}

			public void writeTo(DSRMainRecord record) {
				// This 7 comes back as the record's dbTime.
				record.setDbTime(7);
			}
		}, null);
		context.registerService(StatisticsProviderExternalRecords.class, new StatisticsProviderExternalRecords() {
			public void requestStarted() {
			}

			public Set<DSRExternalRecord> requestFinished() {
				// The 120 is expected below as the main record's extTime, and this external
				// record's connectionId is expected as an empty string.
				return Set.of(new DSRExternalRecord(120, 10, 20, "db", "select", "SYS", 1, null, "SQL"));
			}
		}, null);

		// no client: the passport read back from the stored record carries an empty one
		DSRPassport passport = new DSRPassport(0, 7, 1, 9, "/shop/cart", "alice", "TRANS1", null, new byte[16], 3,
				new byte[16], null);
		RequestTracingValveHandler valveHandler = RequestTracingValveHandler.getInstance();
		// While this passport is current, the logging field provider's second value is the
		// passport's TRANS1 argument and the passport provider returns the same object.
		valveHandler.setCurrentPassport(passport);
		assertEquals("TRANS1", service(LoggingFieldProvider.class, null).getFieldValues("any")[1]);
		assertEquals(passport, service(PassportProvider.class, null).getPassport());
		// Cleared so it does not bleed into the request below, which hands its passport over in
		// the context instead.
		valveHandler.setCurrentPassport(null);

		// With measurement on, the trigger asks for statistics even for a null request.
		assertTrue(StatisticsTriggerProvider.getStatisticsTrigger().shouldEnableStatistics(null));
		valveHandler.requestStarted(null, null);
		// Start and finish must call the provider's callbacks in that order. Finish builds the
		// record from the context: action, user, 42 ms of processing and the passport.
		valveHandler.requestFinished(context("/shop/cart", passport));
		assertTrue(consumed.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("started", "finished"), providerCalls);

		// The MBean exposes records as open-type data: times as Long, the passport as nested
		// CompositeData, external records as a CompositeData array.
		CompositeData[] records = (CompositeData[]) SERVER.getAttribute(name, "AllRecords");
		assertEquals(1, records.length);
		assertEquals("/shop/cart", records[0].get("action"));
		assertEquals(7L, records[0].get("dbTime"));
		assertEquals(120L, records[0].get("extTime"));
		assertEquals(7, ((CompositeData) records[0].get("passport")).get("serviceType"));
		assertEquals("", ((CompositeData) records[0].get("passport")).get("client"));
		assertEquals("", ((CompositeData[]) records[0].get("externalRecords"))[0].get("connectionId"));
		// Storing the record must also have written at least one regular file somewhere under
		// home/stats.
		try (Stream<Path> files = Files.walk(home.resolve("stats"))) {
			assertTrue(files.anyMatch(Files::isRegularFile));
		}

		Path dumpDir = home.resolve("dump");
		// Given a directory, stats_read prints the records and also writes a dump file named with
		// a stats_read_ prefix there.
		assertTrue(run("stats_read", dumpDir.toString()).contains("/shop/cart"));
		try (Stream<Path> dumps = Files.list(dumpDir)) {
			Path dump = dumps.findFirst().get();
			assertTrue(dump.getFileName().toString().startsWith("stats_read_"));
			assertTrue(Files.readString(dump).contains("/shop/cart"));
		}
		assertTrue(run("stats_read_details").contains("User: alice"));
		assertTrue(run("stats_sync_flush").contains("Flush done"));
		assertTrue(run("stats_flush").contains("Flush done"));
		// Clean empties the store, so the MBean afterwards reports zero records.
		assertTrue(run("stats_clean").contains("Clean done"));
		assertEquals(0, ((CompositeData[]) SERVER.getAttribute(name, "AllRecords")).length);
	}

	@Test
	void recordWithoutExternalRecordsConvertsToAnEmptyArray() {
		// External records are passed as null. The getter keeps null, but the CompositeData
		// conversion must give a zero-length array.
		DsrRecord record = new DsrRecord("T", "/a", "alice", "", 1, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null);
		assertNull(record.getExternalRecords());
		assertEquals(0, ((CompositeData[]) DsrRecordCompositeData.toCompositeData(record).get("externalRecords")).length);
	}

	@Test
	void compositeTriggerSaysNoWhileMeasurementIsOffOrNoTriggerIsBound() {
		// Measurement is off after a plain start, so the trigger says no.
		assertFalse(StatisticsTriggerProvider.getStatisticsTrigger().shouldEnableStatistics(null));
		activator.stop(context);
		activator = null;
		// With the Activator stopped no trigger is bound, so the handler singleton is attached by
		// hand to check the trigger still says no.
		RequestTracingValveHandler.getInstance().provideStatisticsTracingHandler(StatisticsTracingHandler.getInstance());
		try {
			assertFalse(StatisticsTriggerProvider.getStatisticsTrigger().shouldEnableStatistics(null));
		} finally {
			// Detached again in finally so the singleton's state does not leak into later tests.
			RequestTracingValveHandler.getInstance().provideStatisticsTracingHandler(null);
		}
	}

	@Test
	void fullConsumerPoolDropsAndLogsTheRejectedRecord() throws Exception {
		// One worker and a queue of one. The first record occupies the worker, the second waits in
		// the queue and the third is rejected.
		System.setProperty("com.sap.js.statistics.pool_size", "1");
		System.setProperty("com.sap.js.statistics.queue_size", "1");
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch running = new CountDownLatch(1);
		// Signals once it holds the only worker, then blocks it until release or ten seconds pass.
		StatisticsConsumer blocking = record -> {
			running.countDown();
			await(release);
		};
		List<String> logged = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The rejection is logged through java.util.logging on the task class's logger, so a
		// handler added there captures it.
		java.util.logging.Logger taskLogger = java.util.logging.Logger.getLogger(StatisticsReportTask.class.getName());
		taskLogger.addHandler(handler);
		ServiceRegistration<StatisticsConsumer> registration = context.registerService(StatisticsConsumer.class, blocking, null);
		try {
			run("stats_enable");
			RequestTracingValveHandler.getInstance().requestFinished(context("/first", null));
			// Waiting until the worker is busy makes the next two requests land in the queue and
			// the rejection, in that order.
			assertTrue(running.await(10, TimeUnit.SECONDS));
			RequestTracingValveHandler.getInstance().requestFinished(context("/queued", null));
			RequestTracingValveHandler.getInstance().requestFinished(context("/rejected", null));
			// Exactly one message right after the third call: the queued record was accepted and
			// the rejected one was logged.
			assertEquals(1, logged.size());
			assertTrue(logged.get(0).contains("queue is full"));
		} finally {
			// Release first so the blocked worker and the queued record can finish before the
			// consumer is unregistered.
			release.countDown();
			taskLogger.removeHandler(handler);
			registration.unregister();
		}
	}

	@Test
	void traceCommandNeedsItsConfigAndSetsTheLoggersOnTheTraceService() throws Exception {
		// Before the trace config file exists the command only reports that it is missing.
		assertTrue(run("stats_trace", "on").contains("config file could not be found"));
		Path config = home.resolve("config_master/com.sap.js.session.trace/trace.cfg");
		Files.createDirectories(config.getParent());
		// session.trace switches the trace; every other key is read as a logger name mapped to a
		// level.
		Files.writeString(config, "session.trace=on\ncom.sap.test.traced=DEBUG\ncom.sap.test.gated=TRACE\n");
		List<String> logged = new CopyOnWriteArrayList<String>();
		Logger gated = Logger.getLogger("com.sap.test.gated");
		// Records what actually reaches output from the gated logger, after any filter the trace
		// adds.
		gated.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});

		run("stats_trace", "on");
		// The traced logger is lowered to the level from the config file.
		assertEquals(Level.DEBUG, Logger.getLogger("com.sap.test.traced").getLevel());
		// below its former level a logger writes only for requests whose passport sets the trace flag
		RequestTracingValveHandler.getInstance().setCurrentPassport(
				new DSRPassport(0x400, 0, 0, 0, "/traced", "bob", "T", "000", null, 0, null, null));
		// Logged below the logger's former level while a passport counted as traced is current, so
		// it gets through.
		gated.trace("traced");
		RequestTracingValveHandler.getInstance().setCurrentPassport(null);
		// No current passport: the same call is held back, so only the first message is recorded.
		gated.trace("untraced");
		gated.removeAllAppenders();
		assertEquals(List.of("traced"), logged);
		assertEquals(true, SERVER.getAttribute(name, "EnabledTracing"));
		// Turning the trace on also switches measurement on.
		assertEquals(true, SERVER.getAttribute(name, "Switched"));
		run("stats_trace", "off");
		// Turning it off gives the logger back its former level, here unset.
		assertNull(Logger.getLogger("com.sap.test.traced").getLevel());
		assertEquals(false, SERVER.getAttribute(name, "EnabledTracing"));
	}

	@Test
	void traceConfigurationStartsAndStopsTheSessionTrace() throws Exception {
		// The bundle registers a ManagedService under the trace pid, and calling updated directly
		// delivers the configuration to it.
		ManagedService trace = service(ManagedService.class, "(service.pid=com.sap.js.session.trace)");
		trace.updated(config("on", "com.sap.test.configured", "WARN"));
		assertEquals(Level.WARN, Logger.getLogger("com.sap.test.configured").getLevel());
		trace.updated(config("off", "com.sap.test.configured", "WARN"));
		assertNull(Logger.getLogger("com.sap.test.configured").getLevel());
	}

	@Test
	void traceSwitchedWhileNoTraceServiceIsBoundTakesItsLastStateOnBind() throws Exception {
		ManagedService trace = service(ManagedService.class, "(service.pid=com.sap.js.session.trace)");
		traceService.unregister();
		// On then off while no trace service is bound; on rebind only the last state, off, is
		// applied, so the logger keeps no level.
		trace.updated(config("on", "com.sap.test.off", "DEBUG"));
		trace.updated(config("off", "com.sap.test.off", "DEBUG"));
		traceService = context.registerService(LoggingTraceService.class, new SessionTraceService(), null);
		assertNull(Logger.getLogger("com.sap.test.off").getLevel());

		traceService.unregister();
		// Switched on while unbound; the new trace service gets it applied as soon as it is
		// registered.
		trace.updated(config("on", "com.sap.test.on", "DEBUG"));
		traceService = context.registerService(LoggingTraceService.class, new SessionTraceService(), null);
		assertEquals(Level.DEBUG, Logger.getLogger("com.sap.test.on").getLevel());
		// Turned off again so this logger's level does not carry into later tests.
		trace.updated(config("off", "com.sap.test.on", "DEBUG"));
	}

	private void restartBundle(String enableOnStart) {
		activator.stop(context);
		assertFalse(SERVER.isRegistered(name));
		// The Activator reads this on start, so it must be set before the new instance starts.
		System.setProperty("com.sap.cloud.runtime.statistics.enable_on_start", enableOnStart);
		activator = new Activator();
		activator.start(context);
	}

	private static String run(String function, String... args) throws Exception {
		// A null class name lets any service carrying both properties match, and the first
		// reference is used. getServiceReferences gives null when none match, so a missing command
		// fails here with a NullPointerException.
		Object commands = context.getService(context.getServiceReferences((String) null,
				"(&(osgi.command.scope=stats)(osgi.command.function=" + function + "))")[0]);
		// Found by name only, so of several overloads the first public one returned wins.
		Method method = Stream.of(commands.getClass().getMethods()).filter(m -> m.getName().equals(function)).findFirst().get();
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Commands print to System.out, so it is swapped for an autoflushing UTF-8 buffer and
		// restored in finally even if the command throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// A varargs method gets the whole args array as one argument; otherwise the strings
			// are spread over its parameters.
			method.invoke(commands, method.isVarArgs() ? new Object[] { args } : args);
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private static <S> S service(Class<S> type, String filter) throws Exception {
		// Takes the first match; with no match the iterator throws NoSuchElementException.
		return context.getService(context.getServiceReferences(type, filter).iterator().next());
	}

	/**
	 * Builds the per-request context that requestFinished turns into a record, with a fixed user
	 * and 42 ms of processing; a null passport is allowed.
	 */
	private static StatisticsThreadContext context(String action, DSRPassport passport) {
		StatisticsThreadContext context = new StatisticsThreadContext();
		context.setAction(action);
		context.setUserId("alice");
		context.setStartTime(System.currentTimeMillis());
		context.setProcessingTime(42);
		context.setPassport(passport);
		return context;
	}

	/**
	 * Same shape as the trace.cfg file: the pid, the session.trace switch and one logger mapped to
	 * its level.
	 */
	private static Dictionary<String, Object> config(String sessionTrace, String logger, String level) {
		Hashtable<String, Object> config = new Hashtable<String, Object>();
		config.put("service.pid", "com.sap.js.session.trace");
		config.put("session.trace", sessionTrace);
		config.put(logger, level);
		return config;
	}

	private static void await(CountDownLatch latch) {
		try {
			// The ten-second bound lets a blocked consumer give up its worker if release never
			// comes; an interrupt is passed on by restoring the flag.
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
