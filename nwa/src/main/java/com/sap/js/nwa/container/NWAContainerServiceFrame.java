/*
 * Runs the lifecycle of a container service. On start it stores the readApplicationsList property
 * in a static field, creates and starts a RepositoryImpl, and then binds that repository in JNDI
 * under "nwa_container". On stop it unbinds that name and stops the repository. Stop calls the
 * repository without a null check, so it relies on start having assigned one.
 */
package com.sap.js.nwa.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.js.nwa.cfg.impl.ControllerException;
import com.sap.js.nwa.cfg.impl.RepositoryImpl;
import com.sap.tc.logging.Location;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class NWAContainerServiceFrame implements ApplicationServiceFrame {
    private static final Location tracer = 
        Location.getLocation(NWAContainerServiceFrame.class);   
    private RepositoryImpl repositoryImpl = null;
    /**
     * Static so getReadAppList can read it without an instance; it stays null until start runs or
     * when the property is not set.
     */
    private static String readAppListStr  = null;

    public NWAContainerServiceFrame() {
    }

    public void start(ApplicationServiceContext serviceCtx) throws ServiceException{
        Properties serviceProperties  = serviceCtx.getServiceState().getProperties();
        // The static field is overwritten on every start, so getReadAppList reports whatever the
        // most recent start read.
        readAppListStr = serviceProperties.getProperty("readApplicationsList");
        try{
            repositoryImpl = new RepositoryImpl();
            repositoryImpl.start();
            if (tracer.beDebug()) {
                tracer.debugT("NWA Container ServiceFrame started");
            }
            // Binding comes only after repositoryImpl.start() returns, so a repository whose start
            // threw ControllerException is never published under the name.
            bindService();
        } catch (ControllerException e) {
            tracer.errorT(e.getMessage());
            throw new ServiceException(tracer, e);
        }catch (NamingException e) {
            // The naming failure is logged and swallowed, so start returns normally and the
            // started repository stays running without being reachable through the JNDI name.
            tracer.errorT("Binding NWA container service in JNDI failed."); 
        }        
    }
    
    /**
     * Returns the raw property text, not a parsed boolean.
     */
    public static String getReadAppList()
    {
        return readAppListStr;
    }

     public void stop() {
         try {
             // An unbind failure is only logged, so repositoryImpl.stop() below still runs.
             unbindService();
         } catch (NamingException e) {
             tracer.infoT("Unbinding NWA container service in JNDI failed.");
         }             
         repositoryImpl.stop();
     }

     /**
      *  @return the repository implementation
      */
     public RepositoryImpl getRepositoryImpl()
     {
         return repositoryImpl;
     }

    private void bindService() throws NamingException {
        InitialContext initCtx        = new InitialContext();
        if (repositoryImpl == null) {
            return;
        }
        // rebind replaces any object already bound under this name, so a repeated start does not
        // fail on an existing binding.
        initCtx.rebind("nwa_container", repositoryImpl);
        if (tracer.beInfo()) {
            tracer.infoT("NWA container service registered in naming: nwa_container");
        }                
    }

    private void unbindService() throws NamingException {
        InitialContext initCtx = new InitialContext();     
        initCtx.unbind("nwa_container");
        if (tracer.beInfo()) {
            tracer.infoT("NWA container service unregistered from naming: nwa_container");
        }
    }

}
