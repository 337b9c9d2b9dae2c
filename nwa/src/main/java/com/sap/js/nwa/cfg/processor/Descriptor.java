package com.sap.js.nwa.cfg.processor;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;

import java.io.InputStream;

/**
 * <p>
 * Wrapper interface for IModuleDescriptor
 * </p>
 * 
 */
public interface Descriptor extends IModuleDescriptor {
    /**
     * Obtains a public inputStream for reading the descriptor.
     * 
     * @return descriptors public inputStream
     */
    public InputStream getInputStream();
}
