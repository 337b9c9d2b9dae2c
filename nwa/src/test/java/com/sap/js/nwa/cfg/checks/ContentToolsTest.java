/*
 * Starts the service once for the whole class on a central and a local module, then runs the
 * consistency checker, the central configuration cleaner and the configuration splitter against
 * the service's web container extension. Checker reports are captured as text by report and
 * matched by substring. The cleaner and splitter write descriptor and properties files into the
 * cleared and split folders, and the tests read those back with read and keys. All tests share one
 * started service, and stop removes both folder trees at the end.
 */
package com.sap.js.nwa.cfg.checks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.standin.Engine;
import com.sap.js.nwa.cfg.splitter.ConfigurationSplitter;
import com.sap.js.nwa.cfg.wce.WebContainerExtensionImpl;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;
import com.sap.js.nwa.container.NWAContainerExample;
import com.sap.js.nwa.container.NWAContainerServiceFrame;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The content tools on the modules of a started service; the writer's folders ./cleared/NWA and
 * ./split/NWA are made in the working directory and removed afterwards.
 */
class ContentToolsTest {

    private static final String MODULES = "src/test/resources/tools/";

    private static NWAContainerServiceFrame service;

    private static WebContainerExtensionImpl extension;

    /**
     * Lets report take a lambda that throws checked exceptions, which a Consumer<PrintWriter>
     * would not allow.
     */
    private interface Tool {
        void run(PrintWriter pw) throws Exception;
    }

    @BeforeAll
    static void start() throws Exception {
        // start splits each entry at '=', so the central folder is deployed as
        // sap.com/tc~js~nwa~cfg~content~ear and the local one as tools~ear, the names that come
        // back in the duplicate report.
        service = NWAContainerExample.start(new Engine(), new Properties(),
                List.of("sap.com/tc~js~nwa~cfg~content~ear=" + MODULES + "central", "tools~ear=" + MODULES + "local"));
        extension = service.getRepositoryImpl().getWCEController().getWebContainerExtension();
        // The cleaner and splitter write below these folders, so the folders must exist before any
        // test runs.
        new File("cleared/NWA").mkdirs();
        new File("split/NWA").mkdirs();
    }

    @AfterAll
    static void stop() throws Exception {
        service.stop();
        for (String folder : new String[] {"cleared", "split"}) {
            try (Stream<Path> files = Files.walk(Path.of(folder))) {
                // In reverse order each path comes before its parent folder, so contents are
                // deleted before the folder that holds them. The try-with-resources closes the
                // walk's directory handles.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    void checkFindsApplicationInAllDescriptors() throws Exception {
        String report = report(pw -> new ConsistencyChecker(extension).checkApplicationInAllDescriptors("toolsApp", pw));
        // Counts matches as pieces minus one: two matches give three pieces. This holds only while
        // the report does not end with the marker, because split drops trailing empty pieces.
        assertEquals(2, report.split("found application: toolsApp").length - 1, report);
        assertTrue(report.contains("2. found view: central"), report);
        assertTrue(report.contains("found properties: 4"), report);
    }

    @Test
    void displayAppArchivesSkipsModulesWithoutViewDescriptor() throws Exception {
        // the local module holds no view.xml
        String report = report(pw -> new ConsistencyChecker(extension).displayAppArchives(pw));
        // Exactly one line with three views is expected.
        assertEquals(1, report.split("read 3 views").length - 1, report);
    }

    @Test
    void checkReportsDuplicates() throws Exception {
        String report = report(pw -> new ConsistencyChecker(extension).checkDuplicates(pw));
        // The expected text names the local module before the central one.
        String modules = " found in modules: tools~ear / web: local, sap.com/tc~js~nwa~cfg~content~ear / web: central";
        assertTrue(report.contains("found duplicate app id: toolsApp" + modules), report);
        assertTrue(report.contains("found duplicate property key: App|toolsApp|Title" + modules), report);
        assertFalse(report.contains("There are not duplicates found"), report);
    }

    @Test
    void migrationDropsCentralOnlyViewsAndTheirKeys() throws Exception {
        // The cleaner's printed output is not checked; only the files it writes are.
        report(pw -> new CentralConfigurationCleaner(pw, extension).migrateContent());
        List<ApplicationView> views = ((ApplicationViews) read("cleared/NWA/view.xml")).getView();
        assertEquals(List.of("local"), views.stream().map(ApplicationView::getViewID).collect(Collectors.toList()));
        List<Application> applications = ((Applications) read("cleared/NWA/application.xml")).getApplication();
        assertEquals(1, applications.size());
        assertEquals(List.of("local"), applications.get(0).getViewID());
        Folder top = (Folder) ((JAXBElement<?>) read("cleared/NWA/navigation.xml")).getValue();
        // Follows the first second-level folder of the first top folder to its application ids.
        assertEquals(List.of("toolsApp"), top.getFolder().get(0).getFolder().get(0).getApplicationID());
        // keys keeps file order, so this also fixes the order in which the cleaner writes the
        // keys.
        assertEquals(List.of("App|toolsApp|Title", "Folder1|f1|Title", "View|toolsApp|local|Title"),
                keys("cleared/NWA/nwa.properties"));
    }

    @Test
    void splitKeepsOnlyNamedApplications() throws Exception {
        report(pw -> new ConfigurationSplitter(new String[] {"toolsApp"}, pw, extension).splitConfiguration());
        List<Application> applications = ((Applications) read("split/NWA/application.xml")).getApplication();
        assertEquals(List.of("toolsApp"), applications.stream().map(Application::getApplicationID).collect(Collectors.toList()));
        // Both views of toolsApp are kept, the central and the local one.
        assertEquals(2, ((ApplicationViews) read("split/NWA/view.xml")).getView().size());
        assertEquals(List.of("App|toolsApp|Title", "Folder1|f1|Title", "View|toolsApp|central|Title", "View|toolsApp|local|Title"),
                keys("split/NWA/nwa.properties"));
    }

    private static String report(Tool tool) throws Exception {
        StringWriter out = new StringWriter();
        // Auto-flush makes each println reach the StringWriter, so toString holds the whole report
        // once run returns.
        tool.run(new PrintWriter(out, true));
        return out.toString();
    }

    private static Object read(String file) throws Exception {
        // Builds a new context on each call from the context path ContentChecksUtil gives.
        // navigation.xml unmarshals to a JAXBElement wrapping a Folder, while the other files give
        // their root classes.
        return JAXBContext.newInstance(ContentChecksUtil.getSchemaString()).createUnmarshaller().unmarshal(new File(file));
    }

    /** The keys of a written properties file in the order they stand there. */
    private static List<String> keys(String file) throws Exception {
        // Skips lines starting with '#', such as a header comment, and keeps each line's text
        // before the first '=', so every other line must contain an '='.
        return Files.readAllLines(Path.of(file)).stream().filter(line -> !line.startsWith("#"))
                .map(line -> line.substring(0, line.indexOf('='))).collect(Collectors.toList());
    }
}
