package com.selralia.dressapp.interfaces;

import com.selralia.dressapp.model.ModelMarca;

/**
 * Listener para recibir el evento correspondiente a la selección de una marca.
 */
public interface OnMarcaSelected {

    /**
     * Called with the selected ModelMarca as its only argument.
     */
    void onMarcaSelected(ModelMarca marca);
}
