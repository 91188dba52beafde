package velvozo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * a calendar date read from the forms the sales reports use; its own string
 * form is yyyymmdd ("20110622"), which is how the bakery stores dates
 *
 */
public class MyDate {

    // each accepted form: the pattern the text must match, and how to parse it
    private static final String[][] FORMS = {
        {"\\d{8}", "yyyyMMdd"},                          // 20110622
        {"\\d{1,2}-[A-Za-z]{3}-\\d{4}", "dd-MMM-yyyy"},  // 22-jun-2011
        {"\\d{1,2}/\\d{1,2}/\\d{4}", "MM/dd/yyyy"},      // 06/22/2011
        {"[A-Za-z]{3} \\d{1,2}, \\d{4}", "MMM dd, yyyy"},  // Jun 22, 2011
        {"[A-Za-z]{3}-\\d{4}", "MMM-yyyy"}               // Dec-2011, the first of the month
    };
    private final Calendar cal = Calendar.getInstance();
    private boolean good = true;

    /**
     * today
     */
    public MyDate() {
    }

    /**
     * @param str the date in one of the accepted forms
     */
    public MyDate(String str) {
        setCal(str);
    }

    /**
     * parse the text into this date
     *
     * @param str the date in one of the accepted forms
     * @return this date, not good if the text did not parse
     */
    public MyDate setCal(String str) {
        good = false;
        if (str == null) {
            return this;
        }
        str = str.trim();
        for (String[] form : FORMS) {
            if (str.matches(form[0])) {
                // Not lenient, so a day or month out of range, like 02/30/2011, is refused.
                SimpleDateFormat format = new SimpleDateFormat(form[1], Locale.ENGLISH);
                format.setLenient(false);
                try {
                    cal.setTime(format.parse(str));
                    good = true;
                } catch (ParseException e) {
                    // not this form
                }
                break;
            }
        }
        return this;
    }

    /**
     * @return whether the last text parsed
     */
    public boolean isGood() {
        return good;
    }

    /**
     * @return the date as yyyymmdd, or "" if it did not parse
     */
    @Override
    public String toString() {
        return good ? getStrDate(cal.getTime()) : "";
    }

    /**
     * @return a number that orders dates (yyyymmdd), 0 if it did not parse
     */
    public int valueOf() {
        return good ? Integer.parseInt(toString()) : 0;
    }

    /**
     * @return the date, or null if it did not parse
     */
    public Date getDate() {
        return good ? cal.getTime() : null;
    }

    /**
     * @param str the date in one of the accepted forms
     * @return the date, or null if the text is null or does not parse
     */
    public static Date getDate(String str) {
        return new MyDate(str).getDate();
    }

    /**
     * @param date
     * @return the date as yyyymmdd, or null for null
     */
    public static String getStrDate(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }
}
