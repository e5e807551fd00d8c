package com.selralia.framework.connectionmanager.util;

public class ConnectionConstants {

	 /** Global constants */
    
	public static final class RESPONSE_CODE {

        /** Successful HTTP response code */
        public static final int OK = 200;

        /** HTTP response code for a resource not found */
        public static final int NOT_FOUND = 404;

    }
	 
    public static final class RESPONSE_CACHE {

        /** Cached request lifetime in milliseconds */
        public static final long LIFETIME = 2 * 60 * 1000;

    }

    /**
     * Request timeout in milliseconds
     */
    public static final int REST_TIMEOUT =  10000;

}
