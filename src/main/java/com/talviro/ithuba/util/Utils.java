/*
 * Shared helpers for the app's screens: debug-only logging, connectivity and login-state checks,
 * rand formatting with fixed US symbols, date and query-string conversion, view tinting and error
 * display, intent launching, and a game catalogue. The catalogue rests on code(), which strips
 * whitespace and upper-cases a name, and on GAME_NAMES and GAME_LOGOS, which the static block
 * fills in a fixed order. Name, logo, theme, menu, availability, navigation and request-id lookups
 * all go through these. GAME_CODES is filled by genGameIds and read by genCartId, so cart ids use
 * a mapped code only after genGameIds has run for that game.
 */
package com.talviro.ithuba.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talviro.ithuba.BuildConfig;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartItem;
import com.talviro.ithuba.models.EventOptionsData;
import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.RamPlayerInfo;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.fragments.BoardResultsFragment;
import com.talviro.ithuba.ui.fragments.GameMenuFragment;
import com.talviro.ithuba.ui.fragments.Pick3ResultsFragment;
import com.talviro.ithuba.ui.fragments.RaffleResultsFragment;
import com.talviro.ithuba.ui.fragments.RapidoResultsFragment;
import com.talviro.ithuba.ui.fragments.SportStakeFixturesFragment;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    private static final String TAG = "Ithuba";
    private static final String YOUTUBE_URL = "https://www.youtube.com/@ithuba";

    public static final String DEVICE_TYPE = "MOBILE_ANDROID";
    /**
     * Uses the JVM's http.agent property when present; otherwise builds an agent string from the
     * application id and version name.
     */
    public static String userAgent = System.getProperty("http.agent") != null
            ? System.getProperty("http.agent") : "Android " + BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME;
    public static String MOBILE_ANDROID = "";

    /**
     * Keyed by upper-cased game name; filled by genGameIds and read by genCartId.
     */
    private static final Map<String, String> GAME_CODES = new HashMap<>();

    /**
     * List position matters, because getSportpoolGameId returns the index plus one. Entries are
     * compared with code() output, so a name matches only when its upper-cased, space-free form
     * equals one of these constants.
     */
    private static final List<String> SPORTS_POOL_GAMES =
            Arrays.asList(Constants.SPORTSTAKE4, Constants.SS_4_PICK, Constants.SS_RUGBY, Constants.SS_CRICKET,
                    Constants.TOSS_SELECTION);
    /**
     * Statuses are compared after upper-casing, so callers may pass any case.
     */
    private static final List<String> RESTRICTION_FREE_STATUS = Arrays.asList("ACTIVE", "VERIFICATION_PENDING");
    private static final List<String> PENDING_STATUS =
            Arrays.asList("VERIFICATION_PENDING", "NEW_UPLOAD_PENDING", "NON_COMPLIANT");

    /**
     * Insertion order is kept so that getRequestGameCode can use a game's position, and gameMenus
     * can list logos in catalogue order when the activity has no game list.
     */
    private static final Map<String, String> GAME_NAMES = new LinkedHashMap<>();
    private static final Map<String, Integer> GAME_LOGOS = new LinkedHashMap<>();

    static {
        // Aliases such as LOTTOPLUS and LOTTOPLUS1 share a name and logo. Inserting an entry
        // anywhere but the end shifts the request code of every later game.
        addGame("LOTTO", "Lotto", R.drawable.game_lotto);
        addGame("LOTTOPLUS", "Lotto Plus 1", R.drawable.game_lottoplus);
        addGame("LOTTOPLUS1", "Lotto Plus 1", R.drawable.game_lottoplus);
        addGame("LOTTOPLUS2", "Lotto Plus 2", R.drawable.game_lottoplus2);
        addGame("POWERBALL", "PowerBall", R.drawable.game_powerball);
        addGame("POWERBALLPLUS", "PowerBall Plus", R.drawable.game_powerballplus);
        addGame("SPORTSTAKE", "SportStake 13", R.drawable.game_sportstake);
        addGame("1X2", "SportStake 13", R.drawable.game_sportstake);
        addGame("SPORTSTAKE13", "SportStake 13", R.drawable.game_sportstake);
        addGame("DAILYLOTTO", "Daily Lotto", R.drawable.game_dailylotto);
        addGame("DAILYLOTTOPLUS", "Daily Lotto Plus", R.drawable.game_dailylottoplus);
        addGame("PICK3", "Pick 3", R.drawable.game_pick3);
        addGame("RAPIDO", "Rapido", R.drawable.game_rapido);
        addGame("RAFFLE", "Raffle", R.drawable.game_raffle);
        addGame("SOCCER_4", "Soccer 4", R.drawable.game_soccer_4);
        addGame("SS08", "SportStake 8", R.drawable.game_ss08);
        addGame("SPORTSTAKE8", "SportStake 8", R.drawable.game_ss08);
        addGame("CRICKET_10", "Cricket 10", R.drawable.game_cricket_10);
        addGame("RUGBY_10", "Rugby 10", R.drawable.game_rugby_10);
        addGame("PICK_4", "Pick 4", R.drawable.game_pick_4);
        addGame("EAZIWIN", "EaziWin", R.drawable.game_eaziwin);
    }

    /**
     * Puts the same key into both maps, keeping names and logos aligned.
     */
    private static void addGame(String code, String name, int logo) {
        GAME_NAMES.put(code, name);
        GAME_LOGOS.put(code, logo);
    }

    /**
     * Logs only in debug builds; String.valueOf turns null into "null" rather than failing.
     */
    public static void printLog(Object message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void printError(Object message) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    /**
     * A null context, a missing ConnectivityManager and no active network all count as offline.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Logged in means login info is present and the token is non-null and non-empty.
     */
    public static boolean isUserLoggedIn() {
        RegisterModel model = RegisterModel.getInstance();
        return model.getPlayerLoginInfo() != null && model.getPlayerToken() != null && !model.getPlayerToken().isEmpty();
    }

    /**
     * Case-insensitive text match: "Session expired", "Invalid session" and "Session timed out"
     * return true, while "Invalid password" returns false because it lacks "session".
     */
    public static boolean isSessionExpired(String message) {
        if (message == null) {
            return false;
        }
        String msg = message.toLowerCase(Locale.US);
        return msg.contains("session") && (msg.contains("expire") || msg.contains("invalid") || msg.contains("time"));
    }

    public static boolean isUSSDMiniUser(Context context) {
        RegisterModel.PlayerLoginInfo info = RegisterModel.getInstance().getPlayerLoginInfo();
        // True only for a logged-in player whose status is MINI, ignoring case.
        return isUserLoggedIn() && info != null && "MINI".equalsIgnoreCase(info.getPlayerStatus());
    }

    /**
     * A null status counts as unrestricted; any other value outside ACTIVE and
     * VERIFICATION_PENDING, such as "blocked", counts as restricted.
     */
    public static boolean isRestrictionStatus(String profileStatus) {
        return profileStatus != null && !RESTRICTION_FREE_STATUS.contains(profileStatus.toUpperCase(Locale.US));
    }

    public static boolean isProfileStatusPending(RamPlayerInfo info) {
        return info != null && info.getProfileStatus() != null
                && PENDING_STATUS.contains(info.getProfileStatus().toUpperCase(Locale.US));
    }

    /**
     * Only an explicit "N" asks for the pop-up; a null flag does not.
     */
    public static boolean showEmailKycPopUp(RamPlayerInfo info) {
        return info != null && "N".equalsIgnoreCase(info.getEmailVerified());
    }

    /**
     * US symbols fix the grouping comma and the decimal point regardless of the device locale, so
     * "1,234.56" looks the same everywhere.
     */
    private static String format(String pattern, double value) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // isRand false: the amount is in cents
    public static String getCommaSeparatedRandValue(double amount, boolean isRand) {
        // With isRand false, 123456 gives "R1,234.56".
        return "R" + format("#,##0.00", isRand ? amount : amount / 100);
    }

    /**
     * DecimalFormat rounds half-even, so 1234.5 rand becomes "R1,234" and 1235.5 becomes "R1,236".
     */
    public static String getCommaSeparatedRandValueWithoutDecimal(double amount, boolean isRand) {
        return "R" + format("#,##0", isRand ? amount : amount / 100);
    }

    public static String getCommaSeparatedRandValueWithoutRAndDecimal(double amount, boolean isRand) {
        return format("#,##0", isRand ? amount : amount / 100);
    }

    public static String getCommaSeparatedValue(double amount, boolean isRand) {
        // Same as the R-prefixed form without the symbol; for example, 1500 cents gives "15.00".
        return format("#,##0.00", isRand ? amount : amount / 100);
    }

    public static String getCommaSeparatedValue(int value) {
        return format("#,##0", value);
    }

    public static double convertToRand(double cents) {
        return cents / 100;
    }

    public static double convertFromRand(double rand) {
        // Rounds to a whole cent, so binary fractions in the rand value do not leave a partial
        // cent; 15.5 gives 1550.0.
        return Math.round(rand * 100);
    }

    public static double getPercent(double value, double total) {
        // A zero total yields 0 instead of infinity or NaN.
        return total == 0 ? 0 : value * 100 / total;
    }

    public static double getLimitPercent(double percent) {
        // Floors to a multiple of ten and clamps the result to 0–100: 87.4 gives 80, 130 gives 100
        // and -5 gives 0.
        return Math.min(100, Math.max(0, Math.floor(percent / 10) * 10));
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Converts a year/month/day date with slashes into day-month-year with dashes. Text that does
     * not parse keeps its field order and only has its slashes replaced; null becomes an empty
     * string.
     */
    public static String dateFormatToDashFromSlash(String date) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date.trim());
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            return date.replace("/", "-");
        }
    }

    /**
     * Skips the separator when either side is null or empty: ("", "a") gives "a", ("a", "b") with
     * ", " gives "a, b", and two nulls give null.
     */
    public static String stringJoiner(String separator, String first, String second) {
        if (first == null || first.isEmpty()) return second;
        if (second == null || second.isEmpty()) return first;
        return first + separator + second;
    }

    /**
     * Out-of-range or empty bounds return the text without spans; otherwise the range is raised
     * and drawn at 60% size.
     */
    public static SpannableString setSuperScript(CharSequence text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        if (start >= 0 && end <= spannable.length() && start < end) {
            spannable.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(0.6f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The first pair is prefixed with "?" and the rest with "&", in the map's iteration order.
     * Null values become empty, and keys and values are form-encoded, so {a=1, b="x y"} gives
     * "?a=1&b=x+y". An empty map gives "".
     */
    public static String getParameterRequestUsingMap(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&");
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                query.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return query.toString();
    }

    public static void setEditTextError(TextView editText, String error) {
        // Shows the error on the field and moves focus to it.
        editText.setError(error);
        editText.requestFocus();
    }

    public static void setEditTextDefault(TextView editText, String hint) {
        // Clears any error and restores the hint; the text itself is left unchanged.
        editText.setError(null);
        editText.setHint(hint);
    }

    public static void clearEditText(TextView editText, String hint) {
        editText.setText("");
        setEditTextDefault(editText, hint);
    }

    /**
     * Replaces the selected item's displayed text with the error in red. Nothing is shown when the
     * selected view is missing or is not a TextView, but focus still moves to the spinner.
     */
    public static void setSpinnerError(Spinner spinner, String error) {
        View selected = spinner.getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
            ((TextView) selected).setText(error);
            ((TextView) selected).setTextColor(Color.RED);
        }
        spinner.requestFocus();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        // With no focused view, the decor view's window token is used instead.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens on the given date, or on today when it is null; the dialog is already showing when it
     * is returned.
     */
    public static DatePickerDialog showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Calendar date) {
        Calendar calendar = date != null ? date : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }

    public static int convertDpIntoPx(int dp, Resources resources) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.625 is 26.25 and becomes 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static void setBackgroundDrawableColor(View view, int colorRes) {
        if (view != null) {
            setBackgroundDrawableColorInt(view, ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /**
     * An existing GradientDrawable is mutated so the change does not reach other views that share
     * its constant state; otherwise a new plain shape replaces the background. strokeWidth is
     * given in dp.
     */
    public static void setBackgroundDrawableColor(View view, int colorRes, int strokeWidth, int strokeColorRes) {
        if (view == null) return;
        Context context = view.getContext();
        Drawable background = view.getBackground();
        GradientDrawable shape = background instanceof GradientDrawable
                ? (GradientDrawable) background.mutate() : new GradientDrawable();
        shape.setColor(ContextCompat.getColor(context, colorRes));
        shape.setStroke(convertDpIntoPx(strokeWidth, context.getResources()), ContextCompat.getColor(context, strokeColorRes));
        view.setBackground(shape);
    }

    /**
     * How the view is recoloured depends on its background: no background gets a plain colour,
     * gradient and colour drawables are mutated and recoloured in place, and any other drawable is
     * wrapped, tinted and set back on the view.
     */
    public static void setBackgroundDrawableColorInt(View view, int color) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background == null) {
            view.setBackgroundColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background.mutate()).setColor(color);
        } else {
            Drawable tinted = DrawableCompat.wrap(background.mutate());
            DrawableCompat.setTint(tinted, color);
            view.setBackground(tinted);
        }
    }

    public static void setBackgroundDrawable(View view, int drawableRes, int colorRes) {
        if (view == null) return;
        // The resource must be set first so that the colour is applied to the new drawable, not
        // the old one.
        view.setBackgroundResource(drawableRes);
        setBackgroundDrawableColor(view, colorRes);
    }

    public static void setBgDrawableColor(View view, String gameName, Context context) {
        if (view != null && context != null) {
            setBackgroundDrawableColorInt(view, ContextCompat.getColor(context, getGameThemeColor(gameName)));
        }
    }

    /**
     * SRC_IN paints the colour through each drawable's alpha, so the track and thumb keep their
     * shapes. Each is mutated first so that shared drawables are not affected.
     */
    public static void setSeekbarColor(SeekBar seekBar, String gameName, Context context) {
        if (seekBar == null || context == null) return;
        int color = ContextCompat.getColor(context, getGameThemeColor(gameName));
        if (seekBar.getProgressDrawable() != null) {
            seekBar.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. When no
     * app handles the intent, the error is only logged.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            printError("No app for " + intent.getData());
        }
    }

    public static void watchYoutubeVideo(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL)));
    }

    public static void openMailBoxFromUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    public static void openDialerFromUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    /**
     * Blocks on network I/O, so it must run off the main thread, where Android rejects network
     * calls. Returns null for a null URL or any failure; decodeStream itself returns null when the
     * data is not an image.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        if (imageUrl == null) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            printError("Image download failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * Turns names into lookup keys: "Daily Lotto" becomes "DAILYLOTTO" and null becomes "".
     */
    private static String code(String gameName) {
        return gameName == null ? "" : gameName.replaceAll("\\s", "").toUpperCase(Locale.US);
    }

    public static boolean isSportsPoolGame(String gameName) {
        return SPORTS_POOL_GAMES.contains(code(gameName));
    }

    /**
     * Unknown codes are returned as given, and null returns "".
     */
    public static String getGameName(String gameCode) {
        String name = GAME_NAMES.get(code(gameCode));
        return name != null ? name : (gameCode == null ? "" : gameCode);
    }

    /**
     * Removes a trailing PLUS with optional digits, ignoring case, so "LOTTOPLUS1" gives "LOTTO".
     * "Lotto Plus 1" is left unchanged because of the space before the digit.
     */
    public static String getGameNameWithoutPlus(String gameName) {
        return gameName == null ? "" : gameName.replaceAll("(?i)PLUS\\d*$", "");
    }

    /**
     * The extra-draw check comes first, so for Lotto it takes precedence over addonPlayed. Add-on
     * play appends "PLUS" only for Lotto, PowerBall and Daily Lotto; any other base is returned
     * unchanged.
     */
    public static String getGameCode(String gameName, boolean addonPlayed, boolean extraPlayed) {
        String base = code(getGameNameWithoutPlus(gameName));
        if (extraPlayed && base.equals(Constants.LOTTO)) {
            return Constants.LOTTOPLUS2;
        }
        return addonPlayed && (base.equals(Constants.LOTTO) || base.equals(Constants.POWER_BALL)
                || base.equals(Constants.DAILY_LOTTO)) ? base + "PLUS" : base;
    }

    public static int getGameLogoId(String gameCode) {
        Integer logo = GAME_LOGOS.get(code(gameCode));
        // Unknown codes fall back to the Lotto logo.
        return logo != null ? logo : R.drawable.game_lotto;
    }

    public static int getGameLogoIdMain(String gameName) {
        return getGameLogoId(getGameNameWithoutPlus(gameName));
    }

    /**
     * For Lotto, first selects the Plus 1 logo and otherwise the Plus 2 logo; games without an
     * add-on get their normal logo.
     */
    public static int getAddonGameLogoId(String gameName, boolean first) {
        String base = code(getGameNameWithoutPlus(gameName));
        switch (base) {
            case Constants.LOTTO:
                return first ? R.drawable.game_lottoplus : R.drawable.game_lottoplus2;
            case Constants.POWER_BALL:
                return R.drawable.game_powerballplus;
            case Constants.DAILY_LOTTO:
                return R.drawable.game_dailylottoplus;
            default:
                return getGameLogoId(base);
        }
    }

    /**
     * The checks run in order and use prefixes for PowerBall and Daily Lotto, so their PLUS
     * variants share the base colour. All sports-stake names get the same green resource, and
     * anything unmatched gets the theme colour.
     */
    public static int getGameThemeColor(String gameName) {
        String code = code(gameName);
        if (code.startsWith(Constants.POWER_BALL)) return R.color.game_powerball;
        if (code.startsWith(Constants.DAILY_LOTTO)) return R.color.game_dailylotto;
        if (code.equals(Constants.PICK3)) return R.color.pick3_historical_search_bar;
        if (code.equals(Constants.RAPIDO)) return R.color.game_rapido;
        if (code.equals(Constants.RAFFLE)) return R.color.game_raffle;
        if (isSportsPoolGame(code) || code.startsWith("SPORTSTAKE") || code.equals("1X2") || code.equals("SS08")) {
            return R.color.green_669;
        }
        return R.color.theme;
    }

    public static int getGameTextColor(String gameName) {
        return R.color.white;
    }

    /**
     * Accepts both symbols and words: "1" or anything starting with H, "X" or anything starting
     * with D, and "2" or anything starting with A each get a fixed colour. Anything else,
     * including null, gets the fallback colour.
     */
    public static int getColorForResult(String result) {
        String r = result == null ? "" : result.trim().toUpperCase(Locale.US);
        if (r.equals("1") || r.startsWith("H")) return Color.parseColor("#00A669");
        if (r.equals("X") || r.startsWith("D")) return Color.parseColor("#F5A623");
        if (r.equals("2") || r.startsWith("A")) return Color.parseColor("#1E88E5");
        return Color.parseColor("#C9C9C9");
    }

    private static int primaryBall(String code) {
        // PowerBall codes, including their PLUS variants, use the blue ball; all others use the
        // yellow ball.
        return code.startsWith(Constants.POWER_BALL) ? R.drawable.ball_blue : R.drawable.ball_yellow;
    }

    private static int secondaryBall(String code) {
        return code.startsWith(Constants.RAPIDO) ? R.drawable.ball_blue : R.drawable.ball_red;
    }

    public static int getBallDrawable(String gameName, String number, boolean selected, boolean secondary) {
        // Unselected numbers are always grey; selected ones use the game's secondary or primary
        // ball.
        if (!selected) return R.drawable.ball_grey;
        return secondary ? secondaryBall(code(gameName)) : primaryBall(code(gameName));
    }

    public static int getSelectedBallDrawable(String gameName, String number) {
        String code = code(gameName);
        // Here the ball type comes from a SECONDARY suffix on the game name rather than from a
        // flag.
        return code.endsWith("SECONDARY") ? secondaryBall(code) : primaryBall(code);
    }

    public static int getSelectedBallDrawableResults(String gameName, String number) {
        return getSelectedBallDrawable(gameName, number);
    }

    public static int getSelectedBallDrawableTxt(String gameName) {
        String code = code(gameName);
        // Black text is used only on the yellow primary ball; every other ball gets white text.
        return !code.endsWith("SECONDARY") && primaryBall(code) == R.drawable.ball_yellow ? R.color.black : R.color.white;
    }

    /**
     * Lists logos for the games in the activity's gamesInfo, or for the whole catalogue when that
     * map is missing or empty. Logos are de-duplicated, so LOTTOPLUS and LOTTOPLUS1 add a single
     * entry. withPlus false drops codes containing PLUS, unknown codes are skipped, and the
     * EaziWin logo is appended when it is not already present.
     */
    private static List<Integer> gameMenus(DrawerActivity activity, boolean withPlus) {
        List<Integer> icons = new ArrayList<>();
        Map<String, GameData.GameInfo> games = activity == null ? null : activity.gamesInfo;
        Iterable<String> codes = games == null || games.isEmpty() ? GAME_LOGOS.keySet() : games.keySet();
        for (String gameCode : codes) {
            String code = code(gameCode);
            Integer logo = GAME_LOGOS.get(code);
            if (logo != null && (withPlus || !code.contains("PLUS")) && !icons.contains(logo)) {
                icons.add(logo);
            }
        }
        if (!icons.contains(R.drawable.game_eaziwin)) {
            icons.add(R.drawable.game_eaziwin);
        }
        return icons;
    }

    public static List<Integer> gameMenus(DrawerActivity activity) {
        return gameMenus(activity, true);
    }

    public static List<Integer> gameMenusWithoutPlus(DrawerActivity activity) {
        return gameMenus(activity, false);
    }

    /**
     * A game is available when a key matches its code exactly or names the same known game. For
     * example, an "SS08" key makes "SPORTSTAKE8" available because both map to "SportStake 8". The
     * containsKey check stops unknown codes from matching through getGameName, which echoes them
     * back.
     */
    public static boolean isGameAvailable(DrawerActivity activity, String gameCode) {
        if (activity == null || activity.gamesInfo == null || gameCode == null) {
            return false;
        }
        String code = code(gameCode);
        for (String key : activity.gamesInfo.keySet()) {
            String available = code(key);
            if (available.equals(code) || (getGameName(available).equals(getGameName(code)) && GAME_NAMES.containsKey(code))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The jackpot code opens the game menu; other aliases are mapped to the codes DrawerActivity
     * expects. Activities of any other type ignore the request.
     */
    public static void launchGame(String gameCode, BaseActivity activity) {
        if (gameCode == null || activity == null) return;
        String code = code(gameCode);
        if (code.equals(Constants.JACKPOT)) {
            activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
            return;
        }
        if (code.equals("SPORTSTAKE8")) code = Constants.SPORTSTAKE8;
        if (code.equals(Constants.SPORT_STAKE13)) code = Constants.SPORT_STAKE_PLAIN;
        if (code.equals(Constants.DAILY_LOTTO_PLUS)) code = Constants.DAILY_LOTTO;
        if (activity instanceof DrawerActivity) {
            ((DrawerActivity) activity).launchGame(code);
        }
    }

    /**
     * Alias codes are mapped to the code each results fragment expects: LOTTOPLUS1 to LOTTOPLUS,
     * SPORTSTAKE8 to SS08, and 1X2 or SPORTSTAKE13 to SPORTSTAKE. Codes without a results screen
     * are only logged.
     */
    public static void launchResults(String gameCode, BaseActivity activity) {
        if (gameCode == null || activity == null) return;
        String code = code(gameCode);
        switch (code) {
            case "LOTTO":
            case "LOTTOPLUS":
            case "LOTTOPLUS2":
            case "POWERBALL":
            case "POWERBALLPLUS":
            case "DAILYLOTTO":
            case "DAILYLOTTOPLUS":
                activity.replaceFragment(BoardResultsFragment.newInstance(code, true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "LOTTOPLUS1":
                activity.replaceFragment(BoardResultsFragment.newInstance("LOTTOPLUS", true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "SOCCER_4":
            case "SS08":
            case "SPORTSTAKE":
            case "CRICKET_10":
            case "RUGBY_10":
                activity.replaceFragment(SportStakeFixturesFragment.newInstance(code, true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "SPORTSTAKE8":
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SS08", true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "1X2":
            case "SPORTSTAKE13":
                activity.replaceFragment(SportStakeFixturesFragment.newInstance("SPORTSTAKE", true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "RAFFLE":
                activity.replaceFragment(RaffleResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            case "PICK3":
                activity.replaceFragment(Pick3ResultsFragment.newInstance("PICK3", true), FragmentTag.FRAGMENT_PICK3_RESULTS, true);
                break;
            case "RAPIDO":
                activity.replaceFragment(RapidoResultsFragment.newInstance(true), FragmentTag.FRAGMENT_BOARD_RESULTS, true);
                break;
            default:
                printError("No results screen for " + gameCode);
        }
    }

    public static int getSportpoolGameId(String gameName) {
        // Returns the position in SPORTS_POOL_GAMES plus one, or 0 when the game is not a
        // sports-pool game.
        int index = SPORTS_POOL_GAMES.indexOf(code(gameName));
        return index < 0 ? 0 : index + 1;
    }

    public static void genGameIds(String gameName, String gameCode) {
        if (gameName != null && gameCode != null) {
            GAME_CODES.put(gameName.toUpperCase(Locale.US), gameCode);
        }
    }

    public static int getRequestGameCode(String gameName) {
        // Returns the one-based position in catalogue order, or 0 when the game is unknown:
        // "Lotto" gives 1, "Lotto Plus 1" gives 3 and "POWERBALL" gives 5.
        int index = new ArrayList<>(GAME_NAMES.keySet()).indexOf(code(gameName));
        return index < 0 ? 0 : index + 1;
    }

    /**
     * Uses the code registered by genGameIds for this name, or the upper-cased name otherwise. The
     * millisecond timestamp suffix distinguishes ids built at different times.
     */
    public static String genCartId(String gameName, String playerId, String type) {
        String name = gameName == null ? "" : gameName.toUpperCase(Locale.US);
        String game = GAME_CODES.containsKey(name) ? GAME_CODES.get(name) : name;
        return game + "_" + playerId + "_" + type + "_" + System.currentTimeMillis();
    }

    public static String genCartIdSP(int merchantGameId, String playerId, String type) {
        // Built like genCartId, but prefixed with SP and the merchant game id instead of a game
        // code.
        return "SP" + merchantGameId + "_" + playerId + "_" + type + "_" + System.currentTimeMillis();
    }

    /**
     * Missing board data counts as one board, and draws are shown as at least one: 3 boards with 0
     * draws gives "3 Board(s) / 1 Draw(s)".
     */
    public static String getBoardsCount(CartItem cartItem) {
        int boards = cartItem.getData() != null && cartItem.getData().getBoards() != null
                ? cartItem.getData().getBoards().size() : 1;
        return boards + " Board(s) / " + Math.max(1, cartItem.getNoOfDraws()) + " Draw(s)";
    }

    public static String getBoardNumber(String number) {
        // Pads a single digit to two characters, so "7" becomes "07"; longer values and null pass
        // through unchanged.
        if (number != null && number.matches("\\d")) {
            return "0" + number;
        }
        return number;
    }

    public static String getBoardNumberForGame(String gameName, String number) {
        // Pick 3 numbers stay unpadded; all other games get two-digit padding.
        return code(gameName).equals(Constants.PICK3) ? number : getBoardNumber(number);
    }

    public static String setBallText(String number) {
        return getBoardNumber(number);
    }

    /**
     * Null entries, "+" separators and "X" placeholders are not picks, so the selection helpers
     * skip them.
     */
    private static boolean isMarker(Numbers n) {
        return n == null || "+".equals(n.getNumber()) || "X".equalsIgnoreCase(n.getNumber());
    }

    public static ArrayList<String> getSelections(List<Numbers> numbers) {
        ArrayList<String> selections = new ArrayList<>();
        if (numbers != null) {
            for (Numbers n : numbers) {
                if (!isMarker(n)) selections.add(n.getNumber());
            }
        }
        return selections;
    }

    /**
     * getPrimarySelectedNumbers passes type 0 and getSecondarySelectedNumbers passes type 1;
     * markers are skipped either way.
     */
    private static ArrayList<String> getSelectedNumbers(List<Numbers> numbers, int type) {
        ArrayList<String> selections = new ArrayList<>();
        if (numbers != null) {
            for (Numbers n : numbers) {
                if (!isMarker(n) && n.type == type) selections.add(n.getNumber());
            }
        }
        return selections;
    }

    public static ArrayList<String> getPrimarySelectedNumbers(List<Numbers> numbers) {
        return getSelectedNumbers(numbers, 0);
    }

    public static ArrayList<String> getSecondarySelectedNumbers(List<Numbers> numbers) {
        return getSelectedNumbers(numbers, 1);
    }

    /**
     * Returns a new list without markers and leaves the input untouched.
     */
    public static ArrayList<Numbers> removePlusOrX(List<Numbers> numbers) {
        ArrayList<Numbers> list = new ArrayList<>();
        if (numbers != null) {
            for (Numbers n : numbers) {
                if (!isMarker(n)) list.add(n);
            }
        }
        return list;
    }

    /**
     * Edits the list in place and removes only "+" entries, keeping X placeholders. Walking
     * backwards keeps the indices of unvisited items valid after each removal.
     */
    public static void removePlusSameInstance(List<Numbers> numbers) {
        if (numbers == null) return;
        for (int i = numbers.size() - 1; i >= 0; i--) {
            if (numbers.get(i) != null && "+".equals(numbers.get(i).getNumber())) {
                numbers.remove(i);
            }
        }
    }

    /**
     * Rebuilds board.selections as single tokens split on commas and whitespace. For Pick 3, runs
     * of two or more digits become one entry per digit, so "123" gives "1", "2", "3". Other games
     * keep "12,34" as "12" and "34". Empty tokens produced by leading separators are dropped.
     */
    public static void setupGameSelections(String gameName, BoardData board) {
        if (board == null || board.selections == null) return;
        boolean pick3 = code(gameName).equals(Constants.PICK3);
        ArrayList<String> split = new ArrayList<>();
        for (String selection : board.selections) {
            if (selection == null) continue;
            for (String part : selection.split("[,\\s]+")) {
                if (part.isEmpty()) continue;
                if (pick3 && part.matches("\\d{2,}")) {
                    for (char c : part.toCharArray()) split.add(String.valueOf(c));
                } else {
                    split.add(part);
                }
            }
        }
        board.selections = split;
    }

    /**
     * Maps outcome codes to labels, e.g. "h" or "HOME" to "1 Home". Other codes return name, or
     * code when name is null.
     */
    private static String teamLabel(String code, String name) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.US);
        if (c.equals("1") || c.equals("H") || c.equals("HOME")) return "1 Home";
        if (c.equals("X") || c.equals("D") || c.equals("DRAW")) return "X Draw";
        if (c.equals("2") || c.equals("A") || c.equals("AWAY")) return "2 Away";
        return name != null ? name : code;
    }

    /**
     * Commas are removed and the rest is read one character at a time, so "1X2" gives "1 Home, X
     * Draw, 2 Away". Spaces are skipped, and other characters appear as themselves.
     */
    public static String getTeamSelection(String selection) {
        if (selection == null) return "";
        String result = "";
        for (String part : selection.replace(",", "").trim().split("")) {
            if (!part.trim().isEmpty()) result = stringJoiner(", ", result, teamLabel(part, part));
        }
        return result;
    }

    /**
     * Each option's code selects the label; its name is used only for unrecognised codes.
     */
    public static String getTeamSelection(List<EventOptionsData.Options> options) {
        String result = "";
        if (options != null) {
            for (EventOptionsData.Options option : options) {
                result = stringJoiner(", ", result, teamLabel(option.getCode(), option.getName()));
            }
        }
        return result;
    }
}
