/*
 * Exposes console commands, marked with Felix command descriptors, that drive the statistics MBean
 * registered under one fixed object name on the platform MBean server. The read commands fetch the
 * AllRecords attribute as an array of CompositeData and print each record either as a detail block
 * with its external records or as a fixed-width table row, which can also be copied into a UTF-8
 * file. The read, flush and clean commands first query the Switched attribute and stop when it is
 * false, while enable and disable invoke doSwitch directly. Tracing reads logger levels from a
 * properties file under the server config home and passes them to enableTracing. Failures are
 * printed to standard output, not thrown.
 */
package com.sap.js.statistics.impl.providers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.apache.felix.service.command.Descriptor;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class StatisticsCommandProvider {

	/**
	 * Column widths passed to formatString; every header and value cell is padded or cut to
	 * exactly this many characters, so the header and the rows line up.
	 */
	private static final int LENGTH_ACTION_FIELD = 70;
	private static final int LENGTH_RESPONSE_TIME_FIELD = 10;
	private static final int LENGTH_EXTERNAL_TIME_FIELD = 10;
	private static final int LENGTH_START_TIME_FIELD = 30;
	private static final int LENGTH_CPU_TIME_FIELD = 20;
	private static final int LENGTH_MEMORY_FIELD = 30;
	private static final int LENGTH_SENT_BYTES_FIELD = 30;
	private static final int LENGTH_RECEIVED_BYTES_FIELD = 30;
	private static final String TRACE_CONFIG_FILE = "trace.cfg";
	private static final String CONFIG_MASTER_FOLDER = "config_master";
	private static final String TRACE_FOLDER = "com.sap.js.session.trace";
	
	/**
	 * Separator printed under the table header, both to the console and to the dump file.
	 */
	private static final String DASHES = "--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------";

	
	private static final String READ_DUMP_FILE_PREFIX = "stats_read_";
	private static final String READ_DUMP_FILE_SUFIX = ".txt";

	/**
	 * System property naming the config root; enableTrace falls back to the working directory "."
	 * when it is unset.
	 */
	private static final String CONFIG_HOME = "server.config.home";

	/**
	 * Shared by every command; the statistics MBean must be registered here under the object name
	 * used in each call, otherwise each call throws and only the exception message is printed.
	 */
	private final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

	// ================= DETAILS VERSION FROM HERE =====================
	@Descriptor("read statistical records, including external record details")
	public void stats_read_details() {

		System.out.println("Read statistical records");

		try {

			if (!isSwitched()) {
				System.out.println("Statistics measurements are disabled");
				return;
			}

			// The cast expects AllRecords to be a CompositeData array; any other type throws a
			// ClassCastException, which the catch below prints.
			final CompositeData[] records = (CompositeData[]) mBeanServer.getAttribute(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "AllRecords");

			for (int i = 0; i < records.length; i++) {
				printRecDetails(records[i]);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	// ================= TABLE VERSION FROM HERE ==================

	@Descriptor("displays statistical records\r\n   stats_read [out_dir] - if out_dir is specified, it dumps the statistics in file \"stats_read_<timestamp>.txt\" in out_dir and displays them\n\t")
	public void stats_read(@Descriptor("directory where to write the file with statistics; optional") String... outDir) {

		System.out.println("Read statistical records");

		BufferedWriter output = null;
		OutputStream os = null;
		Writer writer = null;
		try {

			if (!isSwitched()) {
				System.out.println("Statistics measurements are disabled");
				return;
			}

			// Only the first argument is used and extra ones are ignored; with no argument
			// outputDir is null, isValid returns false and the table goes to the console only.
			final File outputDir = outDir.length == 0 ? null : new File(outDir[0]);

			// The current millisecond count makes the name differ per call; for example a call at
			// millisecond 5000 writes stats_read_5000.txt.
			final File outputFile = isValid(outputDir) ? new File(outputDir, READ_DUMP_FILE_PREFIX + System.currentTimeMillis() + READ_DUMP_FILE_SUFIX) : null;

			if (outputFile != null) {
				// If the file cannot be opened, the exception skips the whole table and only its
				// message is printed.
				os = new FileOutputStream(outputFile);
				writer = new OutputStreamWriter(os, "UTF-8");
				output = new BufferedWriter(writer);
			}

			StringBuilder sb = new StringBuilder();

			sb.append(formatString("Action", LENGTH_ACTION_FIELD));
			sb.append(formatString(" Start Time ", LENGTH_START_TIME_FIELD));
			sb.append(formatString("RespTime", LENGTH_RESPONSE_TIME_FIELD));
			sb.append(formatString("CpuTime", LENGTH_CPU_TIME_FIELD));
			sb.append(formatString("Memory", LENGTH_MEMORY_FIELD));
			sb.append(formatString("ExtTime", LENGTH_EXTERNAL_TIME_FIELD));
			sb.append(formatString("SentBytesTime", LENGTH_SENT_BYTES_FIELD));
			sb.append(formatString("RecBytesTime", LENGTH_RECEIVED_BYTES_FIELD));

			final String sbStr = sb.toString();
			System.out.println(sbStr);
			System.out.println(DASHES);

			if (output != null) {
				output.write(sbStr);
				output.newLine();
				output.write(DASHES);
				output.newLine();
			}

			final CompositeData[] records = (CompositeData[]) mBeanServer.getAttribute(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "AllRecords");

			for (int i = 0; i < records.length; i++) {
				// The builder is reused, so it is emptied before each row; the header text was
				// already printed from sbStr.
				sb.setLength(0);
				printRecTable(records[i], output, sb);
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			// The BufferedWriter is closed first so its buffered rows are flushed; closing the
			// already closed inner writer and stream afterwards has no further effect.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns true only when the directory exists or can be created and is writable; otherwise it
	 * prints the reason and stats_read still prints the table to the console.
	 */
	private boolean isValid(File dir) {

		if (dir == null) {
			return false;
		}

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				System.out.println("Cannot create directory: " + dir);
				return false;
			}
		}

		if (!dir.canWrite()) {
			System.out.println("Cannot write in directory: " + dir);
			return false;
		}

		return true;
	}

	private void printRecTable(CompositeData rec, BufferedWriter output, StringBuilder sb) throws IOException {
		// startTime is unboxed from a Long holding epoch milliseconds; a null value throws, which
		// ends the loop in stats_read and leaves later records unprinted.
		final Date startTimeDate = new Date((Long) rec.get("startTime"));

		// Concatenating with "" turns a null field into the text "null" instead of failing.
		sb.append(formatString("" + rec.get("action"), LENGTH_ACTION_FIELD));
		// The date uses the default locale format; the surrounding spaces separate it from the
		// neighbouring columns, and a result longer than the field is cut from the left.
		sb.append(formatString(" " + DateFormat.getDateTimeInstance().format(startTimeDate) + " ", LENGTH_START_TIME_FIELD));
		sb.append(formatString("" + rec.get("respTime"), LENGTH_RESPONSE_TIME_FIELD));
		sb.append(formatString("" + rec.get("cpuTime"), LENGTH_CPU_TIME_FIELD));
		sb.append(formatString("" + rec.get("allocMem"), LENGTH_MEMORY_FIELD));
		sb.append(formatString("" + rec.get("extTime"), LENGTH_EXTERNAL_TIME_FIELD));
		sb.append(formatString("" + rec.get("sentBytes"), LENGTH_SENT_BYTES_FIELD));
		sb.append(formatString("" + rec.get("receivedBytes"), LENGTH_RECEIVED_BYTES_FIELD));
		

		final String sbStr = sb.toString();
		System.out.println(sbStr);
		if (output != null) {
			output.write(sbStr);
			output.newLine();
		}
	}

	private void printRecDetails(CompositeData rec) {
		System.out.println("------------next statistical record----------------------");
		final Date startTimeDate = new Date((Long) rec.get("startTime"));
		System.out.println("Start Time: " + DateFormat.getDateTimeInstance().format(startTimeDate));
		System.out.println("Action: " + rec.get("action"));
		System.out.println("Response Time: " + rec.get("respTime"));
		System.out.println("User: " + rec.get("userId"));
		System.out.println("DSR Transaction ID: " + rec.get("transId"));
		System.out.println("CPU Time: " + rec.get("cpuTime"));
		System.out.println("Allocated Memory: " + rec.get("allocMem"));
		System.out.println("External Time: " + rec.get("extTime"));
		System.out.println("External Calls: " + rec.get("externalCalls"));
		System.out.println("Received Bytes: " + rec.get("receivedBytes"));
		System.out.println("Sent Bytes: " + rec.get("sentBytes"));

		// Records without external records yield null and are skipped; counter numbers the
		// external records starting at 1.
		final CompositeData[] extRecs = (CompositeData[]) rec.get("externalRecords");
		int counter = 1;
		if (extRecs != null) {
			for (final CompositeData extRec : extRecs) {
				printExtRecDetails(extRec, counter++);
			}
		}
		System.out.println();
	}

	private void printExtRecDetails(CompositeData rec, int counter) {
		System.out.println("------------ statistical external record " + counter + " ----------------------");
		System.out.println("    Call Time: " + rec.get("callTime"));
		System.out.println("    Received Bytes: " + rec.get("receivedBytes"));
		System.out.println("    Sent Bytes: " + rec.get("sentBytes"));
		System.out.println("    Destination: " + rec.get("destination"));
		System.out.println("    Add Info: " + rec.get("addInfo"));
		System.out.println("    Type: " + rec.get("type"));

		System.out.println("    System ID: " + rec.get("systemId"));
		System.out.println("    Connection ID: " + rec.get("connectionId"));
		System.out.println("    Connection Counter: " + rec.get("connectionCounter"));

	}
	// ======================= END FROM HERE =======================================

	@Descriptor("flush internal buffers\n")
	public void stats_flush() {

		try {

			if (!isSwitched()) {
				System.out.println("Statistics measurements are disabled");
				return;
			}

			System.out.println("Flush statistic records");
			// Empty argument and signature arrays select the flush operation that takes no
			// parameters.
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "flush", new Object[] {}, new String[] {});
			System.out.println("Flush done");

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Descriptor("flush internal buffers synchronously")
	public void stats_sync_flush() {

		try {

			if (!isSwitched()) {
				System.out.println("Statistics measurements are disabled");
				return;
			}

			System.out.println("Flush statistic records");
			// Same call as stats_flush except for the operation name syncFlush.
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "syncFlush", new Object[] {}, new String[] {});
			System.out.println("Flush done");

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Descriptor("enable collecting statistics")
	public void stats_enable() {
		System.out.println("Enable statistics records");
		try {
			// The signature gives the primitive name "boolean", so the server matches a doSwitch
			// operation taking a primitive boolean; the boxed true is passed as its value.
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "doSwitch", new Object[]{ true }, new String[]{ Boolean.TYPE.getName() });
			System.out.println("done.");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Descriptor("disable collecting statistics")
	public void stats_disable() {
		System.out.println("Disable statistics records");
		try {
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "doSwitch", new Object[]{ false }, new String[]{ Boolean.TYPE.getName() });
			System.out.println("done.");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Descriptor("delete all statistics records")
	public void stats_clean() {
		try {

			if (!isSwitched()) {
				System.out.println("Statistics measurements are disabled");
				return;
			}

			System.out.println("Clean all statistic records");
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "clean", new Object[] {}, new String[] {});
			System.out.println("Clean done");

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Descriptor("check if collecting statistics is enabled")
	public void stats_is_enabled() {
		if (isSwitched()) {
			System.out.println("Statistics measurements are enabled");
		} else {
			System.out.println("Statistics measurements are disabled");
		}
	}

	/**
	 * Any failure to read the attribute, including an unregistered MBean, is printed and treated
	 * as disabled, so the guarded commands stop early.
	 */
	private boolean isSwitched() {
		try {
			return (Boolean) mBeanServer.getAttribute(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "Switched");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
	}

	// ========================= START TRACE FROM HERE =====================================================

	@Descriptor("enable/disable trace\r\n   stats_trace on|off")
	public void stats_trace(@Descriptor("switch - on or off") String op) {

		// Matching ignores case, so "ON" or "Off" also work; any other word only prints a hint.
		if (op.equalsIgnoreCase("on")) {
			enableTrace();
		} else if (op.equalsIgnoreCase("off")) {
			disableTrace();
		} else {
			System.out.println("Please provide on or off");
		}

	}

	private void enableTrace() {

		// Resolves to <config home>/config_master/com.sap.js.session.trace/trace.cfg; without that
		// file tracing is not switched on.
		final File f = new File(System.getProperty(CONFIG_HOME, ".") + File.separator + CONFIG_MASTER_FOLDER + File.separator + TRACE_FOLDER + File.separator + TRACE_CONFIG_FILE);

		if (!f.exists()) {
			System.out.println("Trace module: config file could not be found.");
			return;
		}

		FileInputStream fis = null;

		final Properties properties = new Properties();

		try {

			fis = new FileInputStream(f);
			// A load failure is only printed; execution goes on with whatever was read, and an
			// empty result falls through to the root-logger case.
			properties.load(fis);

		} catch (IOException e) {
			System.out.println(e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		String[] loggers;
		String[] levels;

		// the switch entry itself is not a logger
		properties.remove("session.trace");

		if (!properties.isEmpty()) {

			// Both arrays are sized by the remaining entries and filled at the same index, so a
			// file with a=DEBUG and b=INFO gives loggers [a, b] and levels [DEBUG, INFO], in the
			// order the properties enumerate their keys.
			loggers = new String[properties.size()];
			levels = new String[properties.size()];

			int index = 0;

			final Enumeration e = properties.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				loggers[index] = key;
				levels[index] = (String) properties.get(key);
				index++;
			}
		} else {
			// no loggers configured: trace everything on the root logger
			loggers = new String[1];
			levels = new String[1];

			// The root logger name together with the ALL level name switches tracing on for every
			// logger.
			loggers[0] = Logger.getRootLogger().getName();
			levels[0] = Level.ALL.toString();
		}

		try {
			// Three-argument overload taking the flag, the logger names and their levels as
			// parallel String arrays; disableTrace uses the one-argument overload.
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "enableTracing", new Object[]{ true, loggers, levels }, new String[]{ Boolean.TYPE.getName(), String[].class.getName(), String[].class.getName() });
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	// INTERNALS

	private void disableTrace() {

		try {
			// One-argument overload: only the false flag is sent, no logger list.
			mBeanServer.invoke(new ObjectName("com.sap.js:name=Statistics,type=Statistics"), "enableTracing", new Object[]{ false }, new String[]{ Boolean.TYPE.getName() });
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Shorter input is padded with spaces to len, so formatString("Action", 70) gives "Action"
	 * followed by 64 spaces; input of len characters or more keeps its last len - 3 characters
	 * behind "...", so a 12-character "abcdefghijkl" with len 10 becomes "...fghijkl", exactly 10
	 * characters.
	 */
	private String formatString(String input, int len) {
		final StringBuilder res = new StringBuilder();

		if (input.length() < len) {
			res.append(input);

			for (int i = 0; i < len - input.length(); i++) {
				res.append(" ");
			}

		} else {
			res.append("...").append(input.substring(input.length() - len + 3));
		}
		return res.toString();
	}

}
