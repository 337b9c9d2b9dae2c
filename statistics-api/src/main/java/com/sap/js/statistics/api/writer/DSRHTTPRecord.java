package com.sap.js.statistics.api.writer;

import com.sap.js.statistics.api.DSRIHttpRecord;

import java.util.Map;

/**
 * This class is internally used to create a record for http call.<br/>
 * 
 * @see com.sap.js.statistics.api.DSRIHttpRecord
 *  
 */
public class DSRHTTPRecord implements DSRIHttpRecord {

	/**
	 * Holds one HTTP request. getData writes the client IP, request id, host, request line,
	 * response phase, scheme, port, request and response lengths and response code.
	 */
	private String host;		
	private String scheme;
	private String url;
	private int port;
	private boolean isStatic;
	/**
	 * The maps are stored as given, not copied, so later changes by the caller show through the
	 * getters.
	 */
	private Map<String, String> requestHeaders;
	private Map<String, String> responseHeaders;
	private String requestId;
	private String clientIp;
	private String requestLine;
	private String responsePhase;
	private int requestLength;
	private int responseLength;
	private int responseCode;
	
	/**
	 * This covers the 4-byte record id plus the 2-byte record length, matching
	 * DSRConstants.lenOfRecordIdField + lenOfRecordLenField.
	 */
	private static final int headerLength = 6;
	
	
	
	 /**
	  * Returns the IP address of the client.<br/>
	  * 
	  * @return the IP address of the client
	  */
	  @Override
	  public String getClientIp() {
	  	return clientIp;
	  }
	  
	  /**
	   * Sets the IP address of the client.<br/>
	   * 
	   * @param aClientIp the IP address of the client
	   */
	  public void setClientIp(String aClientIp) {
	  	clientIp = aClientIp;
	  }

	/**
	 * Returns the host name for the HTTP request. 
	 * 
	 * @return the host name for the request
	 */
     @Override
     public String getHost() {
		 return host;
	  }
     
     /**
      * Sets the host 
      * 
      * @param aHost the host name
      */
     public void setHost(String aHost) {
    	 host = aHost;
     }
	  
     /**
      * Returns true if the request is served as static file.<br/>
	  *
	  * @return true if the request is served as static file; false otherwise
	  */
	  @Override
	  public boolean isStatic() {
	  	return isStatic;
	  }
	  
	  /**
	   * Sets the flag for static files.<br/>
	   *
	   * @param aIsStatic Flag for static files.
	   */
	  public void setStatic(boolean aIsStatic) {
	      isStatic = aIsStatic;
	  }

	/**
	 * Returns the port number. 
	 * 
	 * @return the port number for the request
	 */
     @Override
     public int getPort() {
		 return port;
	  }
     
     /**
      * Sets the port number. 
      * 
      * @param aPort the port number
      */
     public void setPort(int aPort) {
    	 port = aPort;
     }  

	/**
	 * Returns the request headers as key/value pairs. 
	 * 
	 * @return a map with the request headers
	 */
     @Override
     public Map<String, String> getRequestHeaders() {
		 return requestHeaders;
	  }
     
  
     /**
      * Sets the request headers as key/value pairs.<br/>
      * 
      * @param aRequestHeaders request headers as map.
      */ 
     public void setRequestHeaders(Map<String, String> aRequestHeaders) {
    	 requestHeaders = aRequestHeaders;
     }  
     
	/**
	 * Returns the HTTP request ID. 
	 *  
	 * @return the HTTP request ID.
	 */
     @Override
     public String getHttpRequestId() {
		 return requestId;
	  }
     
  
     /**
      * Sets the HTTP request ID.<br/>
      * 
      * @param aRequestId the HTTP request ID.
      */ 
     public void setHttpRequestId(String aRequestId) {
    	 requestId = aRequestId;
     }  
     
	/**
	 * Returns the length of the request in bytes The length consists of the 
	 * request line and the request message body.
	 *  
	 * @return the length of the request in bytes
	 */
     @Override
     public int getRequestLength() {
		 return requestLength;
	  }
     
  
     /**
      * Sets the length of the request in bytes. The length consists of the 
      * request line and the request message body.<br/>
      * 
      * @param aRequestLength the length of the request in bytes
      */ 
     public void setRequestLength(int aRequestLength) {
    	 requestLength = aRequestLength;
     }
     
     	/**
	 * Returns the request line. 
	 *  
	 * @return the request line
	 */
     @Override
     public String getRequestLine() {
		 return requestLine;
	  }
     
  
     /**
      * Sets the request line.<br/>
      * 
      * @param aRequestLine the request line as String
      */ 
     public void setRequestLine(String aRequestLine) {
    	 requestLine = aRequestLine;
     }

 	/**
 	 * Returns the response code. 
 	 *  
 	 * @return the response code
 	 */
      @Override
      public int getResponseCode() {
 		 return responseCode;
 	  }
      
   
      /**
       * Sets the response code.<br/>
       * 
       * @param aResponseCode  the response code
       */ 
      public void setResponseCode(int aResponseCode) {
    	  responseCode = aResponseCode;
      }      

      /**
 	 * Returns the length of the response in bytes. The length consists of the 
 	 * status line and the response message body.
 	 *  
 	 * @return the length of the response in bytes
 	 */
      @Override
      public int getResponseLength() {
 		 return responseLength;
 	  }
      
   
      /**
       * Sets the length of the response in bytes. The length consists of the 
       * status line and the response message body.<br/>
       * 
       * @param aResponseLength the length of the response in bytes
       */ 
      public void setResponseLength(int aResponseLength) {
    	  responseLength = aResponseLength;
      }
      
      
      /**
       * Returns the response phase 
       * (similar to the text phrase in the status line).
       * 
       * @return the response phase.
       */
      @Override
      public String getResponsePhase(){
    	  return responsePhase;
      }
      
      /**
       * Sets the response phase.
       * 
       * @param aResponsePhase the response phase as String
       */
      public void setResponsePhase(String aResponsePhase){
    	  responsePhase = aResponsePhase;
      }
      
	/**
	 * Returns the response headers as key/value pairs. 
	 * 
	 * @return a map with the response headers.
	 */
     @Override
     public Map<String, String> getResponseHeaders() {
		 return responseHeaders;
	  }
     
  
     /**
      * Sets the response headers as key/value pairs.<br/>
      * 
      * @param aResponseHeaders response headers as map.
      */ 
     public void setResponseHeaders(Map<String, String> aResponseHeaders) {
    	 responseHeaders = aResponseHeaders;
     }
     
     /**
	 * returns the scheme of a HTTP request.
	 * 
	 * @return a String representing the HTTP scheme.
	 */
	@Override
	public String getScheme(){
		return scheme;
	}
	
	/**
	 * sets the scheme of a HTTP request. 
	 * 
	 * @param aScheme a String representing the HTTP scheme.
	 */
	public void setScheme(String aScheme){
		scheme = aScheme;
	}
	
	/**
	 * returns the URL of a HTTP request.
	 * 
	 * @return a string representing the URL of the HTTP request.
	 */
	@Override
	public String getURL(){
		return url;
	}
	
	/**
	 * sets the URl of a HTTP request.
	 * 
	 * @param aURL a string representing the URL of the HTTP request.
	 */
	public void setURL(String aURL){
		url = aURL;
	}
	
	/**
	 * Returns the HTTP record as byte array.
	 * @param aDest the byte array where the data should be written to.
	 * @param aOffset the offset in this array where the data should be written to.
	 */
	public int getData(byte[] aDest, int aOffset){
		// theLen is an absolute position in aDest, and the record occupies aOffset up to theLen.
		int theLen = aOffset;
		
		try {
			   
			  // id + name / len
			  DSRConvert.int2FourByte(DSRConstants.recordIdHttp, aDest, theLen);
			  // The header bytes are skipped here and the length is filled in after all fields are
			  // known.
			  theLen += headerLength; 
			  
			  // String fields are written only when non-null, each as 1 id + 1 type + 2-byte
			  // length + UTF-8 bytes. An empty string still writes a 4-byte field with length 0.
			  if(null != this.clientIp) {
			    // UTF-8 is a charset every Java platform supports, so the checked exception from
			    // getBytes is not expected. It is caught together with the other failures below.
			    byte[] theUTFBytes = this.clientIp.getBytes("UTF-8");
			    
			    aDest[theLen] = DSRConstants.fieldIdHttpClientIp;
			    theLen++;
			    aDest[theLen] = DSRConstants.fieldTypeString;
			    theLen++;
			    DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
			    theLen += DSRConstants.lenOfStringLenField;
			    System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
			    theLen += theUTFBytes.length;
			  }
			  
			  if(null != this.requestId) {
				byte[] theUTFBytes = this.requestId.getBytes("UTF-8");
				    
				aDest[theLen] = DSRConstants.fieldIdHttpHttpRequestId;
				theLen++;
				aDest[theLen] = DSRConstants.fieldTypeString;
				theLen++;
				DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
				theLen += DSRConstants.lenOfStringLenField;
				System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
				theLen += theUTFBytes.length;
			  }
			  
			  
			  if(null != this.host) {
			     byte[] theUTFBytes = this.host.getBytes("UTF-8");
				    
				 aDest[theLen] = DSRConstants.fieldIdHttpHost;
				 theLen++;
				 aDest[theLen] = DSRConstants.fieldTypeString;
				 theLen++;
				 DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
				 theLen += DSRConstants.lenOfStringLenField;
				 System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
				 theLen += theUTFBytes.length;
			  }
			  
			  if(null != this.requestLine) {
				 byte[] theUTFBytes = this.requestLine.getBytes("UTF-8");
				    
				 aDest[theLen] = DSRConstants.fieldIdHttpRequestLine;
				 theLen++;
				 aDest[theLen] = DSRConstants.fieldTypeString;
				 theLen++;
				 DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
				 theLen += DSRConstants.lenOfStringLenField;
				 System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
				 theLen += theUTFBytes.length;
			  }

			  if(null != this.responsePhase) {
					 byte[] theUTFBytes = this.responsePhase.getBytes("UTF-8");
					    
					 aDest[theLen] = DSRConstants.fieldIdHttpResponsePhase;
						theLen++;
						aDest[theLen] = DSRConstants.fieldTypeString;
						theLen++;
						DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
						theLen += DSRConstants.lenOfStringLenField;
						System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
						theLen += theUTFBytes.length;
				  }
			  
			  if(null != this.scheme) {
					 byte[] theUTFBytes = this.scheme.getBytes("UTF-8");
					    
					 aDest[theLen] = DSRConstants.fieldIdHttpScheme;
					 theLen++;
					 aDest[theLen] = DSRConstants.fieldTypeString;
					 theLen++;
					 DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
					 theLen += DSRConstants.lenOfStringLenField;
					 System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
					 theLen += theUTFBytes.length;
				  }	
			  
			  
			 // Numeric fields are omitted when 0, so port 0 or response code 0 is never recorded.
			 // Each written field takes 1 + 1 + 4 = 6 bytes.
			 if(0 != this.port) {
			    aDest[theLen] = DSRConstants.fieldIdHttpPort;
			    theLen++;
			    aDest[theLen] = DSRConstants.fieldTypeInt32;
			    theLen++;
			    DSRConvert.int2FourByte(this.port, aDest, theLen);
			    theLen += DSRConstants.lenOfInt32;
			 }
			
			
				
			// Negative values are not filtered and are written as their 4-byte two's complement.
			if(0 != this.requestLength) {
			 aDest[theLen] = DSRConstants.fieldIdHttpRequestLength;
			 theLen++;
			 aDest[theLen] = DSRConstants.fieldTypeInt32;
			 theLen++;
			 DSRConvert.int2FourByte(this.requestLength, aDest, theLen);
			 theLen += DSRConstants.lenOfInt32;
			}
			
			if(0 != this.responseLength) {
				aDest[theLen] = DSRConstants.fieldIdHttpResponseLength;
				theLen++;
				aDest[theLen] = DSRConstants.fieldTypeInt32;
				theLen++;
				DSRConvert.int2FourByte(this.responseLength, aDest, theLen);
				theLen += DSRConstants.lenOfInt32;
		    }
			 
			 if(0 != this.responseCode) {
					aDest[theLen] = DSRConstants.fieldIdHttpResponseCode;
					theLen++;
					aDest[theLen] = DSRConstants.fieldTypeInt32;
					theLen++;
					DSRConvert.int2FourByte(this.responseCode, aDest, theLen);
					theLen += DSRConstants.lenOfInt32;
			    }
			
			
			// With only host "ab" and port 8080 set, the length is 6 + (4 + 2) + 6 = 18, written
			// big endian at aOffset + 4. Lengths above 65535 keep only their low 16 bits.
			DSRConvert.int2TwoByte(theLen - aOffset, aDest, aOffset + DSRConstants.lenOfRecordIdField);
			
			}catch(Exception e){
				// Any failure, such as aDest being too small, returns 0. Bytes written before the
				// failure remain in aDest.
				return 0;
			} 

			return (theLen - aOffset); //delta
	}
}
