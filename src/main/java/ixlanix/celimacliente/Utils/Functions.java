/*
 * Static helpers used across screens: length checks for identity numbers and codes, builders that
 * show modal dialogs, and converters between the yyyy-MM-dd form and the dd/MM/yyyy form of dates.
 * Each date helper builds new SimpleDateFormat instances on every call, so no formatter state is
 * shared between calls.
 */
package ixlanix.celimacliente.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ixlanix.celimacliente.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Functions {

    /**
     * Requires a non-null argument and checks length only, so a string of spaces counts as not
     * empty.
     */
    public static boolean isEmpty(String campo) {
        return campo.length() == 0;
    }

    /**
     * The three identity checks compare length alone, with no digit check: "12345678" and
     * "abcdefgh" both pass isDni.
     */
    public static boolean isDni(String dni) {
        return dni.length() == 8;
    }

    public static boolean isCarnet(String carnet) {
        return carnet.length() == 12;
    }

    public static boolean isRuc(String ruc) {
        return ruc.length() == 11;
    }

    /**
     * True for any length below 6, the empty string included: "ABC12" (5) passes and "ABC123" (6)
     * fails.
     */
    public static boolean isCode(String code) {
        return code.length() < 6;
    }

    /**
     * Shows a non-cancelable progress dialog and returns it, so the caller must dismiss it. A null
     * title or message keeps whatever text the layout defines.
     */
    public static AlertDialog showAlertProgress(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.modal_progress_dialog, null);
        TextView Title = view.findViewById(R.id.title_progress);
        TextView Message = view.findViewById(R.id.message_progress);

        if(title!=null)
            Title.setText(title);
        if(message!=null)
            Message.setText(message);

        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Returns nothing; the OK button, whose listener dismisses the dialog, is the only way to
     * close it, because the dialog is not cancelable.
     */
    public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);

        if(title!= null)
            builder.setTitle(title);

        if(message != null)
            builder.setMessage(message);

        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Parses yyyy-MM-dd into a Calendar at midnight in the device time zone. On a parse error it
     * prints the trace and returns null, so callers must null-check.
     */
    public static Calendar dateTime(String birthDay){
        // Locale.US keeps digit handling independent of the device language.
        SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = null;
        try {
            Date date = fecha.parse(birthDay);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * Same as dateTime but for dd/MM/yyyy input: "07/05/1990" gives 7 May 1990.
     */
    public static Calendar dateTimePeruvian(String birthDay){
        SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = null;
        try {
            Date date = fecha.parse(birthDay);

            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * Reorders a server date, e.g. "1990-05-07" to "07/05/1990"; datePeruvianToAmerica does the
     * reverse.
     */
    public static String datePeruvian(String birthDate){

        SimpleDateFormat dateWS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dateCurrent = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = dateWS.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateCurrent.format(date);
    }

    public static String datePeruvianToAmerica(String birthDate){

        SimpleDateFormat dateWS = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat dateCurrent = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = null;
        try {
            date = dateWS.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateCurrent.format(date);
    }

    /**
     * Turns a 24-hour timestamp into a day-first 12-hour form: "2019-03-04 15:30:00" gives
     * "04/03/2019 3:30 PM", with Locale.US fixing the AM/PM marker.
     */
    public static String dateTrainingToPeruvian(String date){

        SimpleDateFormat dateWS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat datePeruvian = new SimpleDateFormat("dd/MM/yyyy h:mm a", Locale.US);
        Date d = null;
        try {
            d = dateWS.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datePeruvian.format(d);
    }

    /**
     * Today's date in the device time zone, in the same yyyy-MM-dd pattern that dateTime and
     * datePeruvian parse.
     */
    public static String dateCurrent(){

        SimpleDateFormat dateDefault = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = new GregorianCalendar();
        Date current = calendar.getTime();
        return dateDefault.format(current);
    }

    /**
     * Pattern d has no zero padding, so "2019-03-04" gives "4" and "2019-03-14" gives "14".
     */
    public static String dayOfDate(String date){

        SimpleDateFormat dateWS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat dayDate = new SimpleDateFormat("d", Locale.US);

        Date d = null;
        try {
            d = dateWS.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayDate.format(d);
    }

    public static String monthOfDate(String date){

        SimpleDateFormat dateWS = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The month name comes from the es-PE locale, while parsing uses Locale.US.
        SimpleDateFormat monthDate = new SimpleDateFormat("MMM", new Locale("es", "PE"));

        Date d = null;
        try {
            d = dateWS.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the first character of the abbreviation is upper-cased; the rest stays as the
        // locale formats it, and both format calls use the same Date, so the two halves match.
        return monthDate.format(d).substring(0, 1).toUpperCase() + monthDate.format(d).substring(1);
    }
}
