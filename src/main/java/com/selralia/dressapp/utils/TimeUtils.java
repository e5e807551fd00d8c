/*
 * Calendar helpers for a month view: date formatting in the default locale, localized month names,
 * and a list of days filling a Monday-first grid that ends with the week containing the month's
 * last day.
 */
package com.selralia.dressapp.utils;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	public static void roundCalendarDay(Calendar cal) {
        // HOUR is the 12-hour field, so AM_PM is also forced to AM to land on midnight.
        // Milliseconds are not cleared.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
    }

    @SuppressLint("SimpleDateFormat")
	public static String formatDate(Calendar cal) {
        // A new formatter is created on every call and uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(cal.getTime());
    }
    
    public static String getMonthCalendarHeader(Calendar cal) {
    	SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        return sdf.format(cal.getTime());
    }
    
    public static String[] getAllMonthNames() {
        // There are twelve slots, indexed by the zero-based Calendar month, which runs 0 to 11 for
        // a Gregorian calendar.
        String[] ret = new String[12];
        Calendar mycal = Calendar.getInstance(); 
        
        int firstMonth = mycal.getActualMinimum(Calendar.MONTH);
        int lastMonth  = mycal.getActualMaximum(Calendar.MONTH);
        
        for (int month = firstMonth; month <= lastMonth; month++) {
            // getMonthString takes Calendar month constants, so slot 0 holds the long name of the
            // first month in the device language.
            ret[month] = DateUtils.getMonthString(month, DateUtils.LENGTH_LONG);
        }
        
        return ret;
    }
    
    public static ArrayList<GregorianCalendar> getAllDaysOfMonth(GregorianCalendar selectedDate) {
        ArrayList<GregorianCalendar> ret = new ArrayList<GregorianCalendar>();
        boolean monthEnded = false;
        int selectedMonth = selectedDate.get(Calendar.MONTH);
        int selectedLastDay  = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        //move to the monday that starts the grid
        GregorianCalendar aux = (GregorianCalendar)selectedDate.clone();
        int firstDayWeek = aux.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so this moves to the Monday of
        // selectedDate's week. A Sunday moves forward one day. For example, a Sunday the 1st
        // (DAY_OF_WEEK 1) moves by +1 to Monday the 2nd.
        aux.add(Calendar.DAY_OF_YEAR, 2-firstDayWeek);           //monday of the week
        // A Monday on day 2 to 7 would skip the 1st, so the grid starts one week earlier. In the
        // Sunday-the-1st example, Monday the 2nd goes back to the previous month's last Monday.
        // When the Monday is the 1st itself, nothing moves.
        if (aux.get(Calendar.DATE) > 1 && aux.get(Calendar.DATE) <= 7) {
            aux.add(Calendar.DAY_OF_YEAR, -7);                  //if that monday is after the 1st, go back one more week
        }
        
        int auxNumRows = 6;        //grid of up to 6 rows
        int auxNumColumns = 7;
        // Rows stop after the one containing the month's last day, with at most 6 rows. The result
        // is always a multiple of 7 days, at most 42.
        for (int rowNum = 0; rowNum < auxNumRows && !monthEnded; rowNum++) {
            for (int colNum = 0; colNum < auxNumColumns; colNum++) {
                int idAux = aux.get(Calendar.DATE);
                int idAuxMonth = aux.get(Calendar.MONTH);
                
                /*
                 * the month ends on its last day; both day and month are compared,
                 * and once reached the flag stays set until the row is completed
                 */
                if(!monthEnded){
                    // The month is compared as well, because the grid can open with days of the
                    // previous month. Otherwise the same day number there would end the grid
                    // early; for example, the 30th of the prior month for a 30-day month.
                    if (idAux == selectedLastDay && idAuxMonth == selectedMonth) {
                	monthEnded = true;
            	    } else {
            		monthEnded = false;
                    }
                }
                // A clone is stored because aux keeps advancing one day at a time.
                ret.add((GregorianCalendar)aux.clone());
                aux.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return ret;
    }
}
