/*
 * Static helpers: a network check, dialog and toast shortcuts, dp-to-px conversion and opening a
 * link in any app that handles it. They also format YouTube API durations and publish dates for
 * display, and derive a grid column count from the screen width. The only shared state is the
 * compiled duration pattern.
 */
package com.peltelor.eotctv.Resource;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Timeout of the YouTube requests.
     */
    public static final int ARG_TIMEOUT_MS = 15000;

    /**
     * ISO-8601 duration as the API sends it, e.g. PT1H2M3S or P1DT2H.
     */
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline
        // here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showDialog(String message, Context context) {
        // The OK button only dismisses the dialog; nothing is reported back to the caller.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showToastMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessageLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * For example, 16dp at density 2.0 gives 32px.
     */
    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        // applyDimension returns a float, and it is rounded, not truncated: 3dp at density 1.5
        // gives 4.5, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Opens the link (a store page or any url) in whatever app handles it.
     */
    public static void installApp(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // startActivity throws when no app matches the intent; here that is only logged, and the
        // caller gets no result.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i("AppInstall", "No app for " + link);
        }
    }

    /**
     * PT1H2M3S gives 1:02:03, PT4M5S gives 4:05, PT45S gives 0:45. Other text is returned as is.
     */
    public static String getTimeFromString(String duration) {
        // The groups are days, hours, minutes and seconds, and all of them are optional, so "P" or
        // "PT" alone matches and gives 0:00. A week form such as P1W does not match and is
        // returned unchanged.
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            return duration;
        }
        // Days are folded into hours: P1DT2H gives 26 hours, shown as 26:00:00. A number too large
        // for int makes parseInt throw.
        int hours = toInt(m.group(1)) * 24 + toInt(m.group(2));
        int minutes = toInt(m.group(3));
        int seconds = toInt(m.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Minutes are not capped under an hour: PT75M gives 75:00.
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static int toInt(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    /**
     * The API's publishedAt (e.g. 2024-03-05T10:00:00Z) as a local date; the input if it can't be
     * read.
     */
    public static String formatPublishedDate(Context context, String publishedAt) {
        // The pattern has no zone or fraction part. parse(String) stops once the pattern is
        // satisfied, so a trailing Z or .000Z is ignored, and the time is read as UTC because of
        // the zone set here.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = iso.parse(publishedAt);
            // The date is formatted in the device's default time zone and medium style, so a time
            // late in the UTC day can show as the next day in zones east of UTC.
            return android.text.format.DateFormat.getMediumDateFormat(context).format(date);
        } catch (ParseException e) {
            return publishedAt;
        }
    }

    /**
     * Grid columns: the approximate width in dp divided by 170, e.g. 1080px at xdpi 420 gives 2.
     */
    public static int getWidthDP(Context context) {
        Resources r = context.getResources();
        float widthInDp = (r.getDisplayMetrics().widthPixels) / (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        // Screens narrower than about 170dp give 0 columns.
        return Math.round(widthInDp) / 170;
    }
}
