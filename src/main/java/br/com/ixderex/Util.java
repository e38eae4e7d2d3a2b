/*
 * Static helpers used across screens. Day tabs map to dates by their offset from today: position i
 * becomes today plus i days, shown either as a pt-BR title or as a yyyy-MM-dd key, and convert
 * switches between that key and the API's dd/MM/yyyy. getErrorMessageFromAPI picks a user-facing
 * Portuguese message by the kind of RetrofitException. The ordering checks read only the
 * SessionManager flags, never the stored user.
 */
package br.com.ixderex;

import android.content.res.Resources;
import android.util.Log;

import br.com.ixderex.api.ApiError;
import br.com.ixderex.api.RetrofitException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats, API error messages, screen width and the checks made before ordering.
 * Repository format: yyyy-MM-dd. API format: dd/MM/yyyy. Day titles: "EEE dd/MM" in pt-BR.
 */
public class Util {
    private static final Locale PT_BR = new Locale("pt", "BR");
    private static final String REPOSITORY_FORMAT = "yyyy-MM-dd";
    private static final String API_FORMAT = "dd/MM/yyyy";
    private static final String TITLE_FORMAT = "EEE dd/MM";
    private static final int DAYS = 7;

    /**
     * Titles of the next 7 days starting today, e.g. "qua 16/12".
     */
    public static ArrayList<String> getNextDays() {
        ArrayList<String> days = new ArrayList<>();
        // Index i of the list matches tab position i, the same offset tabPostionToDate uses, so a
        // title and its date key always refer to the same day.
        for (int i = 0; i < DAYS; i++) {
            days.add(formatTitle(dayFromToday(i)));
        }
        return days;
    }

    /**
     * Repository-format date of today plus tabPosition days.
     */
    public static String tabPostionToDate(int tabPosition) {
        // A fresh SimpleDateFormat is built on each call, so no instance is shared; the class is
        // not thread-safe.
        return new SimpleDateFormat(REPOSITORY_FORMAT, PT_BR).format(dayFromToday(tabPosition));
    }

    /**
     * The title getNextDays gives for a repository-format date.
     */
    public static String getTitleForDate(String date) {
        try {
            return formatTitle(new SimpleDateFormat(REPOSITORY_FORMAT, PT_BR).parse(date));
        } catch (ParseException e) {
            Log.e("Util", "Invalid date " + date, e);
            // On an unparsable date the input string is returned, so the caller gets the raw text
            // as a title instead of an exception.
            return date;
        }
    }

    /**
     * dd/MM/yyyy -> yyyy-MM-dd
     */
    public static String convertToRepositoryFormat(String apiDate) {
        return convert(apiDate, API_FORMAT, REPOSITORY_FORMAT);
    }

    /**
     * yyyy-MM-dd -> dd/MM/yyyy
     */
    public static String convertToAPIFormat(String repositoryDate) {
        return convert(repositoryDate, REPOSITORY_FORMAT, API_FORMAT);
    }

    /**
     * The message of the API's error body for an HTTP error; a fixed Portuguese text otherwise.
     */
    public static String getErrorMessageFromAPI(RetrofitException exception, String tag) {
        String message;
        switch (exception.getKind()) {
            case HTTP:
                // Starts null so that a missing or unreadable error body, or one without a
                // message, falls through to the generic text below.
                message = null;
                try {
                    ApiError apiError = exception.getErrorBodyAs(ApiError.class);
                    if (apiError != null) {
                        message = apiError.getMessage();
                    }
                } catch (Exception e) {
                    // A conversion failure is logged and not thrown, so the caller always gets a
                    // message.
                    Log.e(tag, "Unable to read the error body", e);
                }
                if (message == null) {
                    message = "Ocorreu um erro inesperado. Tente novamente.";
                }
                break;
            case NETWORK:
                message = "Não foi possível conectar ao servidor. Verifique sua conexão com a internet.";
                break;
            default:
                message = "Ocorreu um erro inesperado. Tente novamente.";
                break;
        }
        // Every kind is logged with the full exception under the caller's tag before the message
        // is returned.
        Log.e(tag, message, exception);
        return message;
    }

    public static int getScreenWidth() {
        // Resources.getSystem gives the width of the whole display in pixels, without needing an
        // activity.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Ordering needs a group and a card.
     */
    public static boolean userCanOrder(SessionManager sessionManager) {
        return sessionManager.hasGroup() && sessionManager.hasCard();
    }

    /**
     * What the user still lacks to order.
     */
    public static String getUserErrors(SessionManager sessionManager) {
        boolean noGroup = !sessionManager.hasGroup();
        boolean noCard = !sessionManager.hasCard();
        // When both are missing the combined message is returned; when both are present the result
        // is the empty string.
        if (noGroup && noCard) {
            return "Para fazer pedidos você precisa entrar em um grupo e cadastrar um cartão.";
        } else if (noGroup) {
            return "Para fazer pedidos você precisa entrar em um grupo.";
        } else if (noCard) {
            return "Para fazer pedidos você precisa cadastrar um cartão.";
        }
        return "";
    }

    private static Date dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year, so 30 December plus 3 days gives 2 January of
        // the following year.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static String formatTitle(Date date) {
        // Newer locale data abbreviates with a period ("qua."); the titles have none ("qua").
        return new SimpleDateFormat(TITLE_FORMAT, PT_BR).format(date).replace(".", "");
    }

    private static String convert(String date, String from, String to) {
        try {
            // Parsing is lenient by default, so an out-of-range day rolls into the next month
            // instead of reaching the catch.
            return new SimpleDateFormat(to, PT_BR).format(new SimpleDateFormat(from, PT_BR).parse(date));
        } catch (ParseException e) {
            Log.e("Util", "Invalid date " + date, e);
            return date;
        }
    }
}
