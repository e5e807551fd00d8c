package com.selralia.dressapp.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.model.ModelContenedor;
import com.selralia.dressapp.model.ModelUsuario;

import java.util.ArrayList;

public class DataHelperUser extends DataHelperMaster {

    /**
     * Saves the given user and its contenedores into the local database,
     * updating the existing rows when the user token is already stored.
     */
    public synchronized long insertOrUpdateUser(ModelUsuario user) {
        // Holds the result of the last statement run: a row count for an update, a row id for an
        // insert. With no contenedores it is the result for the user row itself.
        long ret;
        writableDB = openHelper.getWritableDatabase();
        String condition = "TOKEN = ?";
        // String.valueOf turns a null token into the text "null", so the lookup still runs and
        // simply finds no match.
        Cursor c = writableDB.query("usuarios", null, condition, new String[]{String.valueOf(user.getToken())}, null, null, null);
        // An existing token selects the update path; otherwise the user is treated as new.
        if (c.getCount() != 0) {
            ret = writableDB.update("usuarios", user.getContentValues(), condition, new String[]{String.valueOf(user.getToken())});
            ArrayList<ModelContenedor> contenedoresLocales = user.getContenedores();
            for (ModelContenedor cont : contenedoresLocales) {
                String cond = "TOKEN_CONTENEDOR = ?";
                // Contenedores are matched by their own token, not the user's. One not stored yet
                // is inserted.
                ret = writableDB.update("contenedor", cont.getContentValues(), cond, new String[]{String.valueOf(cont.getToken())});
                if (ret == 0) {
                    ret = writableDB.insert("contenedor", null, cont.getContentValues());
                }
            }
        } else {
            ret = writableDB.insert("usuarios", null, user.getContentValues());
            ArrayList<ModelContenedor> contenedoresLocales = user.getContenedores();
            for (ModelContenedor cont : contenedoresLocales) {
                ret = writableDB.insert("contenedor", null, cont.getContentValues());
            }
        }
        c.close();
        writableDB.close();
        return ret;
    }

    /**
     * Returns the user stored with the given email, together with its contenedores.
     *
     * @param id the user email
     * @return the user, empty if none was found
     */
    public synchronized ModelUsuario retrieveUser(String id) {
        ModelUsuario ret = new ModelUsuario();
        if (id != null) {
            readableDB = openHelper.getReadableDatabase();
            String condition = "EMAIL = ?";
            Cursor c = readableDB.query("usuarios", null, condition, new String[]{id}, null, null, null);
            // With no matching email the returned user keeps its default fields.
            if (c != null && c.moveToFirst()) {
                ret.setNombre(c.getString(c.getColumnIndex("NAME")));
                ret.setApellido(c.getString(c.getColumnIndex("SURNAME")));
                ret.setEmail(c.getString(c.getColumnIndex("EMAIL")));
                ret.setToken(c.getString(c.getColumnIndex("TOKEN")));
                ret.setPostalCode(c.getString(c.getColumnIndex("POSTCODE")));
                ret.setFechaNacimiento(c.getString(c.getColumnIndex("BIRTHDATE")));
                ret.setSex(c.getInt(c.getColumnIndex("SEX")));
            }
            c.close();
            readableDB.close();
            // The contenedores are looked up by the token read above, after this cursor and
            // database are closed.
            ArrayList<ModelContenedor> lista = DataHelper.retrieveContenedoresOfUser(ret.getToken());
            ret.setContenedores(lista);
        }
        return ret;
    }

    /**
     *
     * @param token the user token
     * @return ArrayList of ModelContenedor's corresponding to the parameter token used
     */
    public synchronized ArrayList<ModelContenedor> retrieveContenedoresOfUser(String token) {
        ArrayList<ModelContenedor> ret = new ArrayList<ModelContenedor>();
        if (token != null) {
            readableDB = openHelper.getReadableDatabase();
            String condition = "TOKEN_USER = ?";
            Cursor c = readableDB.query("contenedor", null, condition, new String[]{token}, null, null, null);
            // An empty result leaves the list empty rather than null.
            if (c != null && c.moveToFirst()) {
                do {
                    ModelContenedor cont = new ModelContenedor();
                    cont.setTipoContenedor(c.getInt(c.getColumnIndex("TIPO_CONTENEDOR")));
                    cont.setToken(c.getString(c.getColumnIndex("TOKEN_CONTENEDOR")));
                    ret.add(cont);
                } while (c.moveToNext());
            }
            c.close();
            readableDB.close();
        }
        return ret;
    }

    /**
     * this method updates all the existing registers in local database with the current user token
     * in order to modify the user who created the data from the default user to the real one
     */
    public synchronized void modifyExistingData() {
        // Each step opens and closes its own database and needs a current user to be set.
        updateNonSynchPrendas();
        updateNonSynchConjuntos();
        updateNonSynchFechas();
    }

    /**
     * this method updates all the existing prendas in local database created by the default user
     * in order to assign them to the current user
     */
    public synchronized void updateNonSynchPrendas() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        // Rows still tagged with the default owner are reassigned to the current user's token.
        // Rows already owned by a real user are left alone.
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser().getToken());
        writableDB.update("prenda", valuesToUpdate, "USUARIO='user@dressapp.com'", null);
        writableDB.close();
    }

    /**
     * this method updates all the existing conjuntos in local database created by the default user
     * in order to assign them to the current user
     */
    public synchronized void updateNonSynchConjuntos() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser().getToken());
        writableDB.update("conjuntos", valuesToUpdate, "USUARIO='user@dressapp.com'", null);
        writableDB.close();
    }

    /**
     * this method updates all the existing calendar registers in local database created by the default user
     * in order to assign them to the current user
     */
    public synchronized void updateNonSynchFechas() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser().getToken());
        writableDB.update("conjunto_calendario", valuesToUpdate, "USUARIO='user@dressapp.com'", null);
        writableDB.close();
    }
}
