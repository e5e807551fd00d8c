package com.selralia.dressapp.interfaces;

import android.view.View;

/**
 * Interfaz que deben implementar los framents que usen esquemas corporativos.
 *
 */
public interface TemplatableFragment {
    /**
     * Anexionar la plantilla al fragment.
     */
    void applyTemplateResources(View fragmentContainer);
}
