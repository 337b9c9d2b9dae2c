// Stand-in for the engine's service frame interface, written from its callers: the engine starts a
// service with its context and stops it.
package com.sap.engine.frame;

public interface ApplicationServiceFrame {

    void start(ApplicationServiceContext serviceContext) throws ServiceException;

    void stop() throws ServiceException;
}
