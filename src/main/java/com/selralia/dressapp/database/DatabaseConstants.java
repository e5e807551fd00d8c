/*
 * Holds, for each table, the table name, its column-name strings and the SQL that builds or
 * extends it, with one static nested class per table so callers write names like
 * DatabaseConstants.PRENDAS.CATALOGO. Each CREATE_TABLE string is built from the same column
 * constants that queries use, so changing a constant's value changes the column name in the schema
 * and in every query built from it. CREATE TABLE IF NOT EXISTS leaves an existing table untouched,
 * old column set included. The ALTER_TABLE strings exist to add single columns to such tables, and
 * nothing here decides when either kind of statement runs.
 */
package com.selralia.dressapp.database;

public class DatabaseConstants {

    /**
     * TOKEN and EMAIL are required and every other column may be null; there is no primary key or
     * unique constraint, so inserting the same TOKEN twice stores two rows.
     */
    public static class USUARIOS {

        public static final String TABLENAME = "usuarios";

        // fields
        public static final String TOKEN = "TOKEN";
        public static final String EMAIL = "EMAIL";
        public static final String NAME = "NAME";
        public static final String SURNAME = "SURNAME";
        public static final String POSTCODE = "POSTCODE";
        public static final String BIRTHDATE = "BIRTHDATE";
        /**
         * SEX is stored as an integer and reads 1 when an insert leaves it out.
         */
        public static final String SEX = "SEX";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLENAME + " ("
                + TOKEN + " varchar(100) NOT NULL, "
                + EMAIL + " varchar(100) NOT NULL, "
                + NAME + " varchar(50) DEFAULT NULL, "
                + SURNAME + " varchar(100) DEFAULT NULL, "
                + POSTCODE + " varchar(20) DEFAULT NULL, "
                + BIRTHDATE + " varchar(20) DEFAULT NULL, "
                + SEX + " int(2) DEFAULT 1)";
    }

    /**
     * Links a user token to a container token with a numeric type; both tokens are required and
     * TIPO_CONTENEDOR reads 0 when omitted.
     */
    public static class CONTENEDOR {
        public static final String TABLENAME = "contenedor";

        // fields
        public static final String TOKEN_CONTENEDOR = "TOKEN_CONTENEDOR";
        public static final String TIPO_CONTENEDOR = "TIPO_CONTENEDOR";
        public static final String TOKEN_USER = "TOKEN_USER";

        /**
         * TOKEN_USER is declared before TOKEN_CONTENEDOR, so code that reads columns by index sees
         * the user token first.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLENAME + " ("
                + TOKEN_USER + " varchar(100) NOT NULL, "
                + TOKEN_CONTENEDOR + " varchar(100) NOT NULL, "
                + TIPO_CONTENEDOR + " int(2) DEFAULT 0)";
    }

    /**
     * Read and written by DatabaseHelperCatalogos; this is one of only two tables here with a
     * declared primary key, ID_CONTENEDOR, so at most one row exists per id.
     */
    public static class CATALOGOS {
        public static final String TABLENAME = "catalogos";

        public static final String CONJUNTOSCOUNT = "CONJUNTOSCOUNT";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String ID_CONTENEDOR = "ID_CONTENEDOR";
        /**
         * The IS_* columns are int(1) flags; IS_DOWNLOADED and IS_NEW are NOT NULL without
         * defaults, while IS_ACTIVE and IS_PUBLISHED may be null.
         */
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String IS_DOWNLOADED = "IS_DOWNLOADED";
        public static final String IS_PUBLISHED = "IS_PUBLISHED";
        public static final String IS_NEW = "IS_NEW";
        /**
         * MARCA here is a required text column of this table and has no constraint tying it to the
         * marca table.
         */
        public static final String MARCA = "MARCA";
        public static final String NUMMAXCONJUNTOS = "NUMMAXCONJUNTOS";
        public static final String NUMMAXPRENDAS = "NUMMAXPRENDAS";
        public static final String NUMEROVERSION = "NUMEROVERSION";
        public static final String PRENDASCOUNT = "PRENDASCOUNT";
        /**
         * TIMESTAMP and TIMESTAMPPUBLICACION are the only timestamp-typed columns in the schema;
         * the other tables use the date type.
         */
        public static final String TIMESTAMP = "TIMESTAMP";
        public static final String TIMESTAMPPUBLICACION = "TIMESTAMPPUBLICACION";
        public static final String TIPOCONTENEDOR = "TIPOCONTENEDOR";
        public static final String TOTALCOUNT = "TOTALCOUNT";
        public static final String URL = "URL";

        /**
         * Five columns are NOT NULL with no default (IS_DOWNLOADED, IS_NEW, MARCA, NUMEROVERSION,
         * PRENDASCOUNT), so the ContentValues passed to an insert must carry all five or the
         * insert fails; a repeated ID_CONTENEDOR also fails on the primary key, which is why
         * insertCatalogo looks the id up first.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLENAME + "("
                + CONJUNTOSCOUNT + " int(11), "
                + DESCRIPCION + " varchar(250), "
                + ID_CONTENEDOR + " varchar(50) PRIMARY KEY, "
                + IS_ACTIVE + " int(1), "
                + IS_DOWNLOADED + " int(1) NOT NULL, "
                + IS_PUBLISHED + " int(1), "
                + IS_NEW + " int(1) NOT NULL, "
                + MARCA + " varchar(250) NOT NULL, "
                + NUMMAXCONJUNTOS + " int(11), "
                + NUMMAXPRENDAS + " int(11), "
                + NUMEROVERSION + " int(11) NOT NULL, "
                + PRENDASCOUNT + " int(11) NOT NULL, "
                + TIMESTAMP + " timestamp, "
                + TIMESTAMPPUBLICACION + " timestamp, "
                + TIPOCONTENEDOR + " int(11), "
                + TOTALCOUNT + " int(11), "
                + URL + " varchar(250))";
    }

    /**
     * ID_CONJUNTO is required but not unique; rel_conjuntos_prenda and conjunto_calendario hold
     * the same varchar(50) value with no foreign key, so deleting a row here leaves their rows in
     * place.
     */
    public static class CONJUNTOS {
        public static final String TABLENAME = "conjuntos";

        // fields
        public static final String ID_CONJUNTO = "ID_CONJUNTO";
        public static final String ID_CATEGORIA = "ID_CATEGORIA";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String FECHA_UPDATE = "FECHA_UPDATE";
        public static final String NOTA = "NOTA";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String USUARIO = "USUARIO";
        /**
         * NEEDS_SYNC and FIRST_BACKUP are int flags that read 1 for any insert that omits them, so
         * a new row starts with both set until code clears them.
         */
        public static final String NEEDS_SYNC = "NEEDS_SYNC";
        public static final String FIRST_BACKUP = "FIRST_BACKUP";
        public static final String PUNTUACION = "PUNTUACION";
        public static final String IMAGEN = "IMAGEN";
        public static final String IMAGEN_SERVER = "IMAGEN_SERVER";

        /**
         * Existing rows read 1 once the column is added. CREATE_TABLE already declares IS_ACTIVE,
         * so this statement only applies to a conjuntos table lacking the column; on a table made
         * by CREATE_TABLE it fails with a duplicate-column error.
         */
        public static final String ALTER_TABLE_ISACTIVE = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + IS_ACTIVE + " int(1) DEFAULT 1";
        /**
         * Only ID_CONJUNTO is required; every other column has a default, so an insert carrying
         * just the id succeeds and the three flags come out as 1.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_CONJUNTO + " varchar(50) NOT NULL, "
                + ID_CATEGORIA + " int(11) DEFAULT NULL, "
                + DESCRIPCION + " varchar(250) DEFAULT NULL, "
                + FECHA_UPDATE + " date DEFAULT NULL, "
                + NOTA + " varchar(250) DEFAULT NULL, "
                + USUARIO + " varchar(250) DEFAULT NULL, "
                + NEEDS_SYNC + " int(1) DEFAULT 1, "
                + FIRST_BACKUP + " int(1) DEFAULT 1, "
                + IS_ACTIVE + " int(1) DEFAULT 1, "
                + PUNTUACION + " int(11) DEFAULT NULL, "
                + IMAGEN + " varchar(250) DEFAULT NULL, "
                + IMAGEN_SERVER + " varchar(250) DEFAULT NULL)";
    }

    /**
     * One ID_CATEGORIA may appear in several rows that differ by LOCALE, for example id 2 under
     * "es" and again under "en", each with its own DESCRIPCION; no constraint enforces this, so
     * lookups filter on both id and locale.
     */
    public static class CATEGORIA_CONJUNTO {
        public static final String TABLENAME = "categoria_conjuntos";

        // fields
        public static final String ID_CATEGORIA = "ID_CATEGORIA";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + "("
                + ID_CATEGORIA + " int(11) NOT NULL, "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) NOT NULL)";
    }

    /**
     * Entries pointing at a conjuntos row through ID_CONJUNTO; ID_CONJUNTO_CALENDARIO is an int
     * NOT NULL with no default or autoincrement, so the caller supplies every id.
     */
    public static class CONJUNTO_CALENDARIO {
        public static final String TABLENAME = "conjunto_calendario";

        // fields
        public static final String ID_CONJUNTO_CALENDARIO = "ID_CONJUNTO_CALENDARIO";
        public static final String ID_CONJUNTO = "ID_CONJUNTO";
        public static final String FECHA = "FECHA";
        public static final String NOTA = "NOTA";
        public static final String IMAGEN = "IMAGEN";
        public static final String VALORACION = "VALORACION";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String USUARIO = "USUARIO";
        public static final String NEEDS_SYNC = "NEEDS_SYNC";
        public static final String FIRST_BACKUP = "FIRST_BACKUP";
        public static final String IMAGEN_SERVER = "IMAGEN_SERVER";

        /**
         * Follows the same duplicate-column rule as the conjuntos ALTER: valid only on a table
         * without IS_ACTIVE.
         */
        public static final String ALTER_TABLE_ISACTIVE = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + IS_ACTIVE + " int(1) DEFAULT 1";
        /**
         * Apart from the two ids every column has a default, so an entry can exist with FECHA
         * still NULL.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_CONJUNTO_CALENDARIO + " int(11) NOT NULL , "
                + ID_CONJUNTO + " varchar(50) NOT NULL, "
                + FECHA + " date DEFAULT NULL, "
                + NOTA + " varchar(50) DEFAULT NULL, "
                + IMAGEN + " varchar(250) DEFAULT NULL, "
                + IMAGEN_SERVER + " varchar(250) DEFAULT NULL, "
                + VALORACION + " int(11) DEFAULT NULL, "
                + DESCRIPCION + " varchar(250) DEFAULT NULL, "
                + USUARIO + " varchar(250) DEFAULT NULL, "
                + NEEDS_SYNC + " int(1) DEFAULT 1, "
                + IS_ACTIVE + " int(1) DEFAULT 1, "
                + FIRST_BACKUP + " int(1) DEFAULT 1)";
    }

    /**
     * Stored as rel_conjuntos_prenda; each row places one ID_PRENDA inside one ID_CONJUNTO with
     * its own layout values, and no constraint stops the same pair from appearing twice.
     */
    public static class CONJUNTO_PRENDA {
        public static final String TABLENAME = "rel_conjuntos_prenda";

        // fields
        public static final String ID_CONJUNTO_PRENDA = "ID_CONJUNTO_PRENDA";
        public static final String ID_CONJUNTO = "ID_CONJUNTO";
        public static final String ID_PRENDA = "ID_PRENDA";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String ORDEN = "ORDEN";
        public static final String USUARIO = "USUARIO";
        public static final String FECHA_UPDATE = "FECHA_UPDATE";
        /**
         * POSX, POSY, WIDTH and HEIGHT default to 0, so a row inserted without layout sits at 0,0
         * with zero size; SCALE has no default and reads NULL.
         */
        public static final String POSX = "POSX";
        public static final String POSY = "POSY";
        public static final String SCALE = "SCALE";
        public static final String WIDTH = "WIDTH";
        public static final String HEIGHT = "HEIGHT";
        /**
         * Unlike the other tables, NEEDS_SYNC and FIRST_BACKUP here default to NULL rather than 1,
         * so code testing them for 1 sees an omitted value as unset.
         */
        public static final String NEEDS_SYNC = "NEEDS_SYNC";
        public static final String FIRST_BACKUP = "FIRST_BACKUP";

        /**
         * This table has no IS_ACTIVE column and no ALTER adds one, so a query filtering on
         * IS_ACTIVE cannot be reused against it.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_CONJUNTO_PRENDA + " varchar(50) NOT NULL, "
                + ID_CONJUNTO + " varchar(50) NOT NULL, "
                + ID_PRENDA + " varchar(50) NOT NULL, "
                + DESCRIPCION + " varchar(250) DEFAULT NULL, "
                + ORDEN + " int(11) DEFAULT NULL, "
                + USUARIO + " varchar(250) DEFAULT NULL, "
                + FECHA_UPDATE + " date DEFAULT NULL, "
                + POSX + " int(5) DEFAULT 0, "
                + POSY + " int(5) DEFAULT 0, "
                + SCALE + " float(10), "
                + WIDTH + " int(5) DEFAULT 0, "
                + HEIGHT + " int(5) DEFAULT 0, "
                + NEEDS_SYNC + " int(1) DEFAULT NULL, "
                + FIRST_BACKUP + " int(1) DEFAULT NULL)";
    }

    /**
     * Besides the id and name, six nullable int(1) columns with no default.
     */
    public static class MARCA {
        public static final String TABLENAME = "marca";

        // marca
        public static final String ID_MARCA = "ID_MARCA";
        public static final String NOMBRE = "NOMBRE";
        public static final String ATLETICA = "ATLETICA";
        public static final String CLASICA = "CLASICA";
        public static final String FASHION = "FASHION";
        public static final String HIPPIE = "HIPPIE";
        public static final String VANGUARDISTA = "VANGUARDISTA";
        public static final String ROMANTICA = "ROMANTICA";

        // ALTER TABLE
        public static final String ALTER_TABLE_ADD_ATLETICA = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + ATLETICA + " int(1)";
        public static final String ALTER_TABLE_ADD_CLASICA = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + CLASICA + " int(1)";
        public static final String ALTER_TABLE_ADD_FASHION = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + FASHION + " int(1)";
        public static final String ALTER_TABLE_ADD_HIPPIE = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + HIPPIE + " int(1)";
        public static final String ALTER_TABLE_ADD_ROMANTICA = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + ROMANTICA + " int(1)";
        public static final String ALTER_TABLE_ADD_VANGUARDISTA = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + VANGUARDISTA + " int(1)";

        /**
         * ID_MARCA is required but not unique; PRENDAS.ID_MARCA holds the same int and reads 0
         * where no value was given.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_MARCA + " int(11) NOT NULL , "
                + NOMBRE + " varchar(50) NOT NULL ,"
                + ATLETICA + " int(1),"
                + CLASICA + " int(1),"
                + FASHION + " int(1),"
                + HIPPIE + " int(1),"
                + VANGUARDISTA + " int(1),"
                + ROMANTICA + " int(1))";

    }


    /**
     * ID_MARCA and NOMBRE are required; the token column may be null.
     */
    public static class MARCAS_USUARIO {
        public static final String TABLENAME = "marcas_usuario";

        // marca
        public static final String ID_MARCA = "ID_MARCA";
        public static final String NOMBRE = "NOMBRE";
        /**
         * The constant is USER_TOKEN but the column it names is TOKEN, so hand-written SQL must
         * use TOKEN.
         */
        public static final String USER_TOKEN = "TOKEN";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_MARCA + " int(11) NOT NULL , "
                + NOMBRE + " varchar(50) NOT NULL ,"
                + USER_TOKEN + " varchar(100))";
    }

    /**
     * Together with catalogos this is the only table with a declared primary key, the integer _id,
     * written as a literal rather than a constant.
     */
    public static class PRENDAS {
        public static final String TABLENAME = "prenda";

        // fields
        public static final String ID_PRENDA = "ID_PRENDA";
        public static final String ID_CATEGORIA = "ID_CATEGORIA";
        public static final String ID_SUBCATEGORIA = "ID_SUBCATEGORIA";
        public static final String ID_ESTADO = "ID_ESTADO";
        public static final String ID_TEMPORADA = "ID_TEMPORADA";
        public static final String ID_TIENDA = "ID_TIENDA";
        public static final String ID_COMPOSICION = "ID_COMPOSICION";
        public static final String ID_MARCA = "ID_MARCA";
        public static final String COLOR = "COLOR";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String IMAGEN = "IMAGEN";
        public static final String IMAGEN_SERVER = "IMAGEN_SERVER";
        public static final String PRECIO = "PRECIO";
        public static final String PUNTUACION = "PUNTUACION";
        public static final String NOTAS = "NOTAS";
        public static final String TALLA1 = "TALLA1";
        public static final String TALLA2 = "TALLA2";
        public static final String TALLA3 = "TALLA3";
        public static final String TAG1 = "TAG1";
        public static final String TAG2 = "TAG2";
        public static final String TAG3 = "TAG3";
        public static final String USUARIO = "USUARIO";
        /**
         * NEEDS_SYNC, FIRST_BACKUP, IS_ACTIVE and EDITABLE all read 1 when an insert omits them.
         */
        public static final String NEEDS_SYNC = "NEEDS_SYNC";
        public static final String FIRST_BACKUP = "FIRST_BACKUP";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String EDITABLE = "EDITABLE";
        public static final String URL_MARCA = "URL_MARCA";
        /**
         * PRIORITY defaults to 100 both in CREATE_TABLE and in ALTER_TABLE_ADD_PRIORITY, so rows
         * get 100 whether the column came with the table or was added later.
         */
        public static final String PRIORITY = "PRIORITY";
        public static final String FECHA_ADQUISICION = "FECHA_ADQUISICION";
        /**
         * GetClothesCatalogoCount counts prenda rows whose CATALOGO equals a given catalogos id.
         */
        public static final String CATALOGO = "CATALOGO";

        // ALTER TABLE
        public static final String ALTER_TABLE_ISACTIVE = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + IS_ACTIVE + " int(1) DEFAULT 1";
        /**
         * Adds _id as a plain int without PRIMARY KEY, and existing rows read NULL in it.
         */
        public static final String ALTER_TABLE_ID = "ALTER TABLE " + TABLENAME + " ADD COLUMN _id int;";
        public static final String ALTER_TABLE_ADD_EDITABLE = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + EDITABLE + " int(1) DEFAULT 1";
        public static final String ALTER_TABLE_ADD_URL_MARCA = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + URL_MARCA + " varchar(250) DEFAULT NULL";
        public static final String ALTER_TABLE_ADD_PRIORITY = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + PRIORITY + " int(11) DEFAULT 100";
        public static final String ALTER_TABLE_ADD_CATALOGO = "ALTER TABLE " + TABLENAME + " ADD COLUMN " + CATALOGO + " varchar(50) DEFAULT NULL";


        /**
         * ID_PRENDA, ID_CATEGORIA, ID_ESTADO and IMAGEN are NOT NULL with no default, so every
         * insert must supply all four; _id is the primary key, so two rows cannot share one _id
         * value.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "(" + "_id" + " int PRIMARY KEY, "
                + ID_PRENDA + " varchar(50) NOT NULL,"
                + ID_CATEGORIA + " int(11) NOT NULL, "
                + ID_SUBCATEGORIA + " int(11) DEFAULT NULL, "
                + ID_ESTADO + " int(11) NOT NULL, "
                + ID_TEMPORADA + " int(11) DEFAULT NULL, "
                + ID_TIENDA + " int(11) DEFAULT NULL, "
                + ID_MARCA + " int(11) DEFAULT 0, "
                + COLOR + " varchar(50) DEFAULT NULL, "
                + ID_COMPOSICION + " varchar(50) DEFAULT NULL, "
                + DESCRIPCION + " varchar(50) DEFAULT NULL, "
                + IMAGEN + " varchar(250) NOT NULL, "
                + IMAGEN_SERVER + " varchar(250) DEFAULT NULL, "
                + PRECIO + " int(10) DEFAULT NULL, "
                + PUNTUACION + " int(11) DEFAULT NULL, "
                + NOTAS + " varchar(50) DEFAULT NULL, "
                + TALLA1 + " varchar(50) DEFAULT NULL, "
                + TALLA2 + " varchar(50) DEFAULT NULL, "
                + TALLA3 + " varchar(50) DEFAULT NULL, "
                + TAG1 + " varchar(50) DEFAULT NULL, "
                + TAG2 + " varchar(50) DEFAULT NULL, "
                + TAG3 + " varchar(50) DEFAULT NULL, "
                + USUARIO + " varchar(250) DEFAULT NULL, "
                + NEEDS_SYNC + " int(1) DEFAULT 1, "
                + FIRST_BACKUP + " int(1) DEFAULT 1, "
                + IS_ACTIVE + " int(1) DEFAULT 1, "
                + EDITABLE + " int(1) DEFAULT 1, "
                + URL_MARCA + " varchar(250) DEFAULT NULL, "
                + PRIORITY + " int(11) DEFAULT 100, "
                + FECHA_ADQUISICION + " date DEFAULT NULL, "
                + CATALOGO + " varchar(250) DEFAULT NULL)";
    }

    /**
     * Rows for one ID_CATEGORIA differ by LOCALE and all three columns are required; the int id
     * matches PRENDAS.ID_CATEGORIA.
     */
    public static class CATEGORIA_PRENDA {
        public static final String TABLENAME = "categoria_prenda";

        // fields
        public static final String ID_CATEGORIA = "ID_CATEGORIA";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_CATEGORIA + " int(11) NOT NULL , "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) NOT NULL)";
    }

    /**
     * Each row names its parent ID_CATEGORIA and a LOCALE, so one ID_SUBCATEGORIA can span several
     * rows that differ by locale; ORDEN is optional and reads NULL when not set.
     */
    public static class SUBCATEGORIA_PRENDA {
        public static final String TABLENAME = "subcategoria_prenda";

        // subcategoria_prenda
        public static final String ID_SUBCATEGORIA = "ID_SUBCATEGORIA";
        public static final String ID_CATEGORIA = "ID_CATEGORIA";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String ORDEN = "ORDEN";

        /**
         * ORDEN comes before LOCALE here, unlike the constant order above, which matters only to
         * code reading columns by index.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_SUBCATEGORIA + " int(11) NOT NULL, "
                + ID_CATEGORIA + " int(11) NOT NULL, "
                + ORDEN + " int(11) DEFAULT NULL, "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) NOT NULL)";
    }

    /**
     * PRENDAS.ID_ESTADO is NOT NULL, so every prenda row carries some estado id; DESCRIPCION here
     * may be null, unlike in the category tables.
     */
    public static class PRENDA_ESTADO {
        public static final String TABLENAME = "prenda_estado";

        // fields
        public static final String ID_ESTADO = "ID_ESTADO";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_ESTADO + " int(11) NOT NULL, "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) DEFAULT NULL)";
    }

    /**
     * The only locale-split lookup whose id is text, matching the varchar(50)
     * PRENDAS.ID_COMPOSICION.
     */
    public static class PRENDA_COMPOSICION {
        public static final String TABLENAME = "prenda_composicion";

        // fields
        public static final String ID_COMPOSICION = "ID_COMPOSICION";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + " ("
                + ID_COMPOSICION + " varchar(50) NOT NULL, "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) DEFAULT NULL)";
    }

    /**
     * Its int id is what PRENDAS.ID_TEMPORADA holds, and that column may be null in prenda.
     */
    public static class PRENDA_TEMPORADA {
        public static final String TABLENAME = "prenda_temporada";

        // fields
        public static final String ID_TEMPORADA = "ID_TEMPORADA";
        public static final String LOCALE = "LOCALE";
        public static final String DESCRIPCION = "DESCRIPCION";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLENAME + " ("
                + ID_TEMPORADA + " int(11) NOT NULL, "
                + LOCALE + " varchar(10) NOT NULL, "
                + DESCRIPCION + " varchar(50) DEFAULT NULL)";
    }

    /**
     * Referenced by PRENDAS.ID_TIENDA; with no LOCALE column, each row carries a single
     * DESCRIPCION.
     */
    public static class TIENDA {
        public static final String TABLENAME = "tienda";

        // fields
        public static final String ID_TIENDA = "ID_TIENDA";
        public static final String DESCRIPCION = "DESCRIPCION";
        public static final String IMAGEN = "IMAGEN";
        public static final String WEB = "WEB";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
                + "("
                + ID_TIENDA + " int(11) NOT NULL, "
                + DESCRIPCION + " varchar(50) DEFAULT NULL,"
                + IMAGEN + " varchar(250) DEFAULT NULL, "
                + WEB + " varchar(150) DEFAULT NULL)";
    }

    /**
     * Pairs a required LOCAL_ID with a required SERVER_ID plus an IS_ACTIVE flag reading 1 by
     * default; neither id is unique, so one local id can appear with several server ids.
     */
    public static class IDS_SYNC {
        public static final String TABLENAME = "ids_sync";

        // fields
        public static final String LOCAL_ID = "LOCAL_ID";
        public static final String SERVER_ID = "SERVER_ID";
        public static final String IS_ACTIVE = "IS_ACTIVE";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " ("
                + LOCAL_ID + " varchar(100) NOT NULL, "
                + SERVER_ID + " varchar(100) NOT NULL, "
                + IS_ACTIVE + " int(1) DEFAULT 1)";
    }
}
