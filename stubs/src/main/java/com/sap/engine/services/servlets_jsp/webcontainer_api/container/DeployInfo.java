// Stand-in for what a deploy hook hands back to the web container, written from its callers
// (they return it empty).
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

public class DeployInfo {
}
