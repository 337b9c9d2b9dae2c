package com.sap.js.nwa.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.standin.Engine;
import com.sap.js.nwa.cfg.tests.Dumper;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Example that does the engine's part with the engine stand-in: starts the service, deploys the
 * module folders given to it and prints the configuration for a locale with {@link Dumper}.
 * Arguments: [-locale tag] [-readApplicationsList true|false] applicationName=moduleFolder ...
 */
public class NWAContainerExample {

    public static void main(String[] args) throws Exception {
        Locale locale = Locale.getDefault();
        Properties serviceProperties = new Properties();
        List<String> modules = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-locale")) {
                locale = Locale.forLanguageTag(args[++i]);
            } else if (args[i].equals("-readApplicationsList")) {
                serviceProperties.setProperty("readApplicationsList", args[++i]);
            } else {
                modules.add(args[i]);
            }
        }
        NWAContainerServiceFrame service = start(new Engine(), serviceProperties, modules);
        PrintWriter pw = new PrintWriter(System.out);
        Dumper.printCfg(pw, service.getRepositoryImpl().getConfiguration(locale));
        pw.flush();
        service.stop();
    }

    /**
     * Starts the service in the engine stand-in, then deploys each module given as
     * applicationName=moduleFolder.
     */
    public static NWAContainerServiceFrame start(Engine engine, Properties serviceProperties, List<String> modules)
            throws Exception {
        NWAContainerServiceFrame service = new NWAContainerServiceFrame();
        service.start(new ApplicationServiceContext(serviceProperties));
        for (String module : modules) {
            int separator = module.indexOf('=');
            engine.getWebContainer().deploy(module.substring(0, separator), new File(module.substring(separator + 1)));
        }
        return service;
    }
}
