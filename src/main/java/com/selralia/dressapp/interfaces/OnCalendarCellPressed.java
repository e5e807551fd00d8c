package com.selralia.dressapp.interfaces;

import java.util.Calendar;

/**
 * Interfaz para gestionar los toques sobre las celdas del calendario.
 *
 */
public interface OnCalendarCellPressed {

    /**
     * El usuario ha tocado una celda cuyo día (calendar) coincide con
     * un conjunto/prenda
     */
    void onFullCalendarCellPressed(Calendar calendar, String nota);

    /**
     * El usuario ha tocado una celda cuyo dia (calendar) todavía no tiene ningún
     * conjunto/prenda asociado.
     */
    void onEmptyCalendarCellPressed(Calendar calendar);

}
