/*
 * Runs an embedded Tomcat whose Host pipeline passes every request through the request tracing
 * valve before a catch-all servlet answers. The constructor only builds the server, connector and
 * root context, so callers such as tests can add servlets and valves to the context before start.
 * start brings up the statistics lifecycle first and then Tomcat, and returns the port actually
 * bound. stop tears them down in reverse order. main keeps the JVM alive and stops everything from
 * a shutdown hook.
 */
package com.sap.js.statistics.tomcat.example;

import com.sap.js.statistics.lifecycle.StatisticsLifecycle;
import com.sap.js.statistics.tomcat.valve.RequestTracingValve;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;

/**
 * Hosts the valve outside OSGi: an embedded Tomcat with {@link RequestTracingValve} in its Host
 * pipeline and one plain servlet. The statistics lifecycle starts before Tomcat and stops after
 * it. Settings are system properties: <tt>com.sap.js.statistics.example.host</tt> (default
 * localhost), <tt>com.sap.js.statistics.example.port</tt> (default 8080),
 * <tt>server.config.home</tt> (records go to its <tt>stats</tt> folder) and
 * <tt>com.sap.cloud.runtime.statistics.enable_on_start</tt>.
 */
public class TomcatExample {
	private static final String HOST_PROP = "com.sap.js.statistics.example.host";
	private static final String PORT_PROP = "com.sap.js.statistics.example.port";

	private final StatisticsLifecycle statisticsLifecycle = new StatisticsLifecycle();
	private final Tomcat tomcat = new Tomcat();
	private final Context context;

	public TomcatExample(String host, int port) throws IOException {
		// Each instance gets a fresh temporary directory, used both as Tomcat's base directory and
		// as the root context's document base, so separate instances do not share work files.
		File baseDir = Files.createTempDirectory("tomcat").toFile();
		tomcat.setBaseDir(baseDir.getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", host);
		// Because the valve sits on the Host pipeline, it sees requests for every context of this
		// host, including servlets added later through getContext.
		tomcat.getHost().getPipeline().addValve(new RequestTracingValve());

		context = tomcat.addContext("", baseDir.getAbsolutePath());
		Tomcat.addServlet(context, "hello", new HelloServlet());
		context.addServletMappingDecoded("/*", "hello");
	}

	public Context getContext() {
		return context;
	}

	/** @return the port Tomcat listens on */
	public int start() throws LifecycleException {
		statisticsLifecycle.start();
		tomcat.start();
		// With port 0 the connector binds any free port, so only getLocalPort tells callers where
		// to connect.
		return tomcat.getConnector().getLocalPort();
	}

	public void stop() throws LifecycleException {
		tomcat.stop();
		tomcat.destroy();
		// Statistics stop only after Tomcat is destroyed, so the lifecycle is still running while
		// requests finish during shutdown.
		statisticsLifecycle.stop();
	}

	public static void main(String[] args) throws Exception {
		final TomcatExample example = new TomcatExample(System.getProperty(HOST_PROP, "localhost"),
				Integer.getInteger(PORT_PROP, 8080));
		int port = example.start();
		System.out.println("Tomcat with the request tracing valve listens on port " + port);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				example.stop();
			} catch (LifecycleException e) {
				e.printStackTrace();
			}
		}));
		// Blocks the main thread so the JVM stays up; shutdown goes through the hook registered
		// above.
		example.tomcat.getServer().await();
	}

	private static class HelloServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/plain");
			// Tests compare the response body with this exact text, for example "Hello from /off"
			// followed by the line end.
			resp.getWriter().println("Hello from " + req.getRequestURI());
		}
	}
}
