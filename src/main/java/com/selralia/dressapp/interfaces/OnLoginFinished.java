package com.selralia.dressapp.interfaces;

/**
 * Interfaz para notificar los eventos producidos en los procesos de validación de usuario.
 *
 */
public interface OnLoginFinished {

    /**
     * El proceso de Login se ha completado con éxito
     */
    void onLoginOk();

    /**
     * Login no completado debido a un error
     */
    void onLoginError(Exception e);

    /**
     * Paired ok and ko callbacks, reported separately from the login result itself.
     */
    void onClothesLinkOk();

    void onClothesLinkKo();
}
