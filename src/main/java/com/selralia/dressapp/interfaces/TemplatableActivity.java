package com.selralia.dressapp.interfaces;

/**
 * Interfaz que deben implementar los actividades que usen esquemas corporativos.
 *
 */
public interface TemplatableActivity {
    /**
     * Anexionar la plantilla a la actividad.
     */
    void applyTemplateResources();
}
