package com.selralia.dressapp.services;

/**
 * Class where all theservices accesible from the app  are defined. 
 */
public class DressAppApiUrl {

	/** Host; the system property "dressapp.host" overrides it (read once, when this class loads). */
    private static final String HOST = System.getProperty("dressapp.host", "https://api.wardrobe.example/DressUpREST/service/");
    
    /**
     * Class USER where all requests to the server regarding the user are defined.
     */
    public class USER{
    	/** Error codes */
    	public static final int ERR_IS_ACTIVE_UNREGISTERED = 0;
    	/**
    	 * LoginTask compares these against the number parsed from the status response's error
    	 * message. A value of 0 makes it send the password or Facebook token and device for the
    	 * account.
    	 */
    	public static final int ERR_IS_ACTIVE_REGISTERED = 1;
    	public static final int CODE_IS_NORMAL_USER = 1; 
    	public static final int CODE_IS_USER_300 = 0; 

        /**
         * Paths are appended to HOST. The %n$s placeholders are positional String.format
         * arguments; LOGIN, for example, takes two in order.
         */
        private static final String USER = "usuario/";
        /**
         * The bare .xml name is the target for REGISTER. It has no placeholders.
         */
        private static final String USER_END = "usuario.xml";
        
        /** Get user status. */
        public static final String AVAILABLE = HOST+USER+"available/%1$s/1"+".xml";
        
        /** Get user token from an email.*/
        public static final String ACTIVE_TOKEN = HOST+USER+"email/%1$s"+".xml";
        
        /** Register a new profile.*/
        public static final String REGISTER = HOST+USER_END;
        
        /** Log in to the app.*/
        public static final String LOGIN = HOST+USER+"%1$s/%2$s"+".xml";
        
        /** Recover password.*/
        public static final String RECOVER_PASSWORD = HOST+USER+"recover/%1$s/1"+".xml";
        
        /** Login a user with Facebook.*/
        public static final String FB_LOGIN = HOST+USER+"facebook/login/%1$s/%2$s"+".xml";
    }
    
    /**
     * Class CONTENEDOR where all requests to the server regarding the containers are defined.
     */
    public class CONTENEDOR{
    	/**
    	 * GET_SINGLE takes four positional arguments.
    	 */
    	private static final String CONTENEDOR = "contenedor/";
        private static final String CONTENEDOR_END = "contenedor.xml";
        
        /** Get the content of a container.*/
        public static final String GET_SINGLE = HOST+CONTENEDOR+"contenido/%1$s/%2$s/%3$s/%4$s"+".xml";
        
        /** Post a container */
        public static final String ADD_SINGLE = HOST+CONTENEDOR_END;
    }
    
    /**
     * Class CATALOGO where all requests to the server regarding the catalogs of clothes are defined.
     */
    public class CATALOGOS{
        /**
         * Same prefix as CONTENEDOR, so URL_GET is the same pattern as CONTENEDOR.GET_SINGLE.
         */
        private static final String CONTENEDOR = "contenedor/";
        
        /**
         * URL_GET_ALL has no placeholder. String.format ignores extra arguments, so a token passed
         * to it leaves the URL unchanged.
         */
        private static final String ALL_PROFESSIONALS = "allProfesionales"+".xml";        

        /** Get all the professional catalogs.*/
    	public static final String URL_GET_ALL = HOST+CONTENEDOR+ALL_PROFESSIONALS;
    	
        /** Get the content of a catalog.*/
        public static final String URL_GET = HOST+CONTENEDOR+"contenido/%1$s/%2$s/%3$s/%4$s"+".xml";
    }
    
    /**
     * Class CONJUNTO where all requests to the server regarding the outfits are defined.
     */
    public class CONJUNTO{
    	/**
    	 * ADD_CONJUNTO and MODIFY_CONTAINER build the same URL; only the HTTP request the caller
    	 * makes tells them apart.
    	 */
    	private static final String CONJUNTO = "conjunto/";
    	/**
    	 * ADD_SINGLE and MODIFY_SINGLE are also the same URL.
    	 */
    	private static final String CONJUNTO_END = "conjunto.xml";
        
        /** Get basic conjunto info.*/
        public static final String GET_SINGLE_IMG = HOST+CONJUNTO+"all/%1$s/%2$s/%3$s"+".xml";
        
        /** Get basic conjunto info.*/
        public static final String GET_SINGLE_NO_IMG = HOST+CONJUNTO+"basic/%1$s/%2$s/%3$s"+".xml";
        
        /** Get categories.*/
        public static final String GET_CATEGORIES = HOST+CONJUNTO+"categorias/usuario/%1$s"+".xml";
        
        /** Post a single conjunto.*/
        public static final String ADD_SINGLE = HOST+CONJUNTO_END;
        
        /** Put a single conjunto info.*/
        public static final String MODIFY_SINGLE = HOST+CONJUNTO_END;
        
        /** Add Conjuntos to a Contenedor.*/
        public static final String ADD_CONJUNTO = HOST+CONJUNTO+"%1$s/%2$s"+".xml";
        
        /** Modify a conjunto from a Contenedor.*/
        public static final String MODIFY_CONTAINER = HOST+CONJUNTO+"%1$s/%2$s"+".xml";
        
        /** Delete a conjunto from a Contenedor.*/
        public static final String DELETE_SINGLE = HOST+CONJUNTO+"%1$s/%2$s/%3$s"+".xml";
        
        /** Add a note or rate to a user's conjunto.*/
        public static final String ADD_COMMENT = HOST+CONJUNTO+"notas"+".xml";
        
        /** Delete a note to a user's conjunto.*/
        public static final String DELETE_COMMENT = HOST+CONJUNTO+"notas/%1$s/%2$s/%3$s"+".xml";
    }
    
    /**
     * Class PRENDA where all requests to the server regarding the articles of clothes are defined.
     */
    public class PRENDA{
    	/**
    	 * GET_SINGLE and ADD_CONTAINER share the pattern prenda/%1$s/%2$s.xml.
    	 */
    	private static final String PRENDA = "prenda/";
    	/**
    	 * ADD_SINGLE and MODIFY_SINGLE are the same URL.
    	 */
    	private static final String PRENDA_END = "prenda.xml";
        
        /** Get all prendas from a user.*/
        public static final String GET_ALL = HOST+PRENDA+"%1$s"+".xml";
        
        /** Get prenda from ID.*/
        public static final String GET_SINGLE = HOST+PRENDA+"%1$s/%2$s"+".xml";
        
        /** Get categories.*/
        public static final String GET_CATEGORIES = HOST+PRENDA+"categorias/%1$s"+".xml";
        
        /** Get subcategories of a category.*/
        public static final String GET_SUBCATEGORIES = HOST+PRENDA+"subcategorias/%1$s"+".xml";
        
        /** Get the seasons.*/
        public static final String GET_SEASONS = HOST+PRENDA+"temporadas/%1$s"+".xml";
        
        /** Get the brands.*/
        public static final String GET_MARCAS = HOST+PRENDA+"marcas/%1$s"+".xml";
        
        /** Get the colors.*/
        public static final String GET_COLORS = HOST+PRENDA+"colores/%1$s"+".xml";
        
        /** Get the status of a prenda.*/
        public static final String GET_STATUS = HOST+PRENDA+"estados/%1$s"+".xml";
        
        /** Add a single prenda.*/
        public static final String ADD_SINGLE = HOST+PRENDA_END;
        
        /** Add a single prenda from a contenedor.*/
        public static final String ADD_CONTAINER = HOST+PRENDA+"%1$s/%2$s"+".xml";
        
        /** Modify the info of a single prenda.*/
        public static final String MODIFY_SINGLE = HOST+PRENDA_END;
        
        /** Delete a single prenda.*/
        public static final String DELETE_SINGLE = HOST+PRENDA+"%1$s/%2$s/%3$s"+".xml";
    }
}
