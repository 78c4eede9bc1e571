/*
 * Stand-in for the operator's servers (test scope only): the data the stand-in starts from after
 * each reset - players, games, fixtures, retailers, instant games, banners and messages.
 */
package com.talviro.ithuba.backend;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackendSeed {

    private BackendSeed() {
    }

    /** A draw game: picks (count, low, high) for the main and the extra selection, board price in cents (PICK 3: per rand of the stake the player picks), draw days. */
    static final class Game {
        final String code, name, drawTime, jackpotTitle, jackpotAmount;
        final int picks, low, high, extraPicks, extraLow, extraHigh, basePrice, divisions;
        final List<DayOfWeek> days;

        Game(String code, String name, int picks, int low, int high, int extraPicks, int extraLow, int extraHigh,
             int basePrice, int divisions, String drawTime, String jackpotTitle, String jackpotAmount, DayOfWeek... days) {
            this.code = code;
            this.name = name;
            this.picks = picks;
            this.low = low;
            this.high = high;
            this.extraPicks = extraPicks;
            this.extraLow = extraLow;
            this.extraHigh = extraHigh;
            this.basePrice = basePrice;
            this.divisions = divisions;
            this.drawTime = drawTime;
            this.jackpotTitle = jackpotTitle;
            this.jackpotAmount = jackpotAmount;
            this.days = days.length == 0 ? Arrays.asList(DayOfWeek.values()) : Arrays.asList(days);
        }
    }

    private static final DayOfWeek WED = DayOfWeek.WEDNESDAY, SAT = DayOfWeek.SATURDAY, TUE = DayOfWeek.TUESDAY,
            FRI = DayOfWeek.FRIDAY, SUN = DayOfWeek.SUNDAY;

    /** Draw games (IGT) and the sports games; sports games have no number picks (picks 0, extraPicks = matches). */
    static final List<Game> GAMES = Arrays.asList(
            new Game("LOTTO", "LOTTO", 6, 1, 52, 0, 0, 0, 500, 8, "20:30:00", "Estimated Jackpot", "R 5 Million", WED, SAT),
            new Game("LOTTOPLUS", "LOTTO PLUS 1", 6, 1, 52, 0, 0, 0, 250, 8, "20:30:00", "Estimated Jackpot", "R 2 Million", WED, SAT),
            new Game("LOTTOPLUS2", "LOTTO PLUS 2", 6, 1, 52, 0, 0, 0, 250, 8, "20:30:00", "Estimated Jackpot", "R 1 Million", WED, SAT),
            new Game("POWERBALL", "POWERBALL", 5, 1, 50, 1, 1, 20, 500, 9, "20:30:00", "Estimated Jackpot", "R 20 Million", TUE, FRI),
            new Game("POWERBALLPLUS", "POWERBALL PLUS", 5, 1, 50, 1, 1, 20, 250, 9, "20:30:00", "Estimated Jackpot", "R 8 Million", TUE, FRI),
            new Game("DAILYLOTTO", "DAILY LOTTO", 5, 1, 36, 0, 0, 0, 300, 4, "21:00:00", "Estimated Jackpot", "R 500 000"),
            new Game("PICK3", "PICK 3", 3, 0, 9, 0, 0, 0, 100, 4, "20:00:00", "Win up to", "R 10 000"),
            new Game("RAPIDO", "RAPIDO", 8, 1, 20, 1, 1, 4, 500, 6, "23:45:00", "Win up to", "R 500 000"),
            new Game("RAFFLE", "RAFFLE", 0, 0, 0, 0, 0, 0, 5000, 5, "20:00:00", "Top prize", "R 1 Million", SUN),
            new Game("SPORTSTAKE", "SPORTSTAKE 13", 0, 0, 0, 13, 0, 0, 200, 4, "19:30:00", "Estimated Jackpot", "R 3 Million", SAT),
            new Game("SS08", "SPORTSTAKE 8", 0, 0, 0, 8, 0, 0, 200, 3, "19:30:00", "Estimated Jackpot", "R 1 Million", SAT),
            new Game("SOCCER_4", "SPORTSTAKE 4", 0, 0, 0, 4, 0, 0, 200, 3, "19:00:00", "Estimated Pool", "R 250 000", SAT),
            new Game("PICK_4", "SPORTSTAKE 4 PICKS", 0, 0, 0, 4, 0, 0, 200, 3, "19:00:00", "Estimated Pool", "R 100 000", SUN),
            new Game("RUGBY_10", "SPORTSTAKE RUGBY", 0, 0, 0, 10, 0, 0, 200, 3, "19:00:00", "Estimated Pool", "R 400 000", SAT),
            new Game("CRICKET_10", "SPORTSTAKE CRICKET", 0, 0, 0, 10, 0, 0, 200, 3, "19:00:00", "Estimated Pool", "R 300 000", SUN));

    /** gameId of the sports pool games on the SLE (getActiveDraw?gameId=...). */
    static final String[] SLE_GAMES = {"SOCCER_4", "PICK_4", "RUGBY_10", "CRICKET_10"};

    static final String[] TEAMS = {"Kaizer Chiefs", "Orlando Pirates", "Mamelodi Sundowns", "SuperSport United",
            "Cape Town City", "AmaZulu", "Golden Arrows", "Stellenbosch", "Sekhukhune United", "TS Galaxy",
            "Chippa United", "Polokwane City", "Royal AM", "Richards Bay", "Moroka Swallows", "Marumo Gallants",
            "Arsenal", "Chelsea", "Liverpool", "Everton", "Leeds United", "Fulham", "Brighton", "Burnley",
            "Stormers", "Bulls", "Sharks", "Lions", "Proteas", "Titans"};

    /** {mobile, PIN, first name, last name, e-mail, RSA ID, balance, winnings}. */
    static final String[][] PLAYERS = {
            {"0821234567", "12345", "Thandi", "Mokoena", "thandi.mokoena@example.com", "8501015800084", "500.00", "150.00"},
            {"0839876543", "54321", "Sipho", "Dlamini", "sipho.dlamini@example.com", "9002025800085", "2.00", "0.00"}};

    static final Map<String, String> SECURITY_QUESTIONS = new LinkedHashMap<>();

    static {
        SECURITY_QUESTIONS.put("1", "What is the name of your first school?");
        SECURITY_QUESTIONS.put("2", "What is your mother's maiden name?");
        SECURITY_QUESTIONS.put("3", "What was the name of your first pet?");
        SECURITY_QUESTIONS.put("4", "In which city were you born?");
        SECURITY_QUESTIONS.put("5", "What is your favourite sports team?");
    }

    /** Answers of the seeded players, by question id. */
    static final String[] SEED_ANSWERS = {"1", "Sunrise Primary", "3", "Rex", "4", "Durban"};

    /** {from, subject, body}. */
    static final String[][] MESSAGES = {
            {"Ithuba", "Welcome to the app", "Thank you for playing responsibly. Good luck!"},
            {"Ithuba", "POWERBALL jackpot", "The POWERBALL jackpot is now R 20 Million."},
            {"Ithuba", "Draw results", "Results of the latest LOTTO draw are available."}};

    /** {name, latitude, longitude, address, city, province, telephone}. */
    static final String[][] RETAILERS = {
            {"Shoprite Braamfontein", "-26.1929", "28.0305", "41 Jorissen Street", "Johannesburg", "Gauteng", "0113390000"},
            {"Pick n Pay Rosebank", "-26.1458", "28.0417", "The Zone, Oxford Road", "Johannesburg", "Gauteng", "0118800000"},
            {"Spar Sea Point", "-33.9180", "18.3870", "Main Road 230", "Cape Town", "Western Cape", "0214340000"},
            {"Boxer Umlazi", "-29.9700", "30.8800", "Mangosuthu Highway", "Durban", "KwaZulu-Natal", "0319060000"}};

    /** {id, name, price, win up to, status}. */
    static final String[][] EAZIWIN = {
            {"101", "Lucky 7s", "5", "50000", "NEW"},
            {"102", "Gold Rush", "10", "100000", ""},
            {"103", "Diamond Mine", "2", "20000", ""}};

    static final String[] SLOT_GAMES = {"201", "Safari Slots", "1", "25000", "NEW"};

    /** Screens that show a bottom banner, with the game the banner advertises. */
    static final String[][] BANNERS = {
            {"HOME", "POWERBALL"}, {"PLAYNOW", "LOTTO"}, {"RESULT", "DAILYLOTTO"}, {"FAQ", "LOTTO"},
            {"HOWTO", "POWERBALL"}, {"1X2_RESULT", "SPORTSTAKE"}, {"PICK3_RESULT", "PICK3"},
            {"RAFFLE_RESULT", "RAFFLE"}, {"RAFFLE_HISTORICAL", "RAFFLE"}, {"RAFFLE_PLAY", "RAFFLE"},
            {"RAPIDO_RESULT", "RAPIDO"}, {"SS08_RESULT", "SS08"}, {"SOCCER_4_RESULT", "SOCCER_4"}, {"PICK_4_RESULT", "PICK_4"},
            {"RUGBY_10_RESULT", "RUGBY_10"}, {"CRICKET_10_RESULT", "CRICKET_10"}};

    /** Voucher PINs (16 digits) with their value in rand; each can be redeemed once. */
    static final String[] VOUCHERS = {"1111222233334444", "50", "5555666677778888", "100"};

    static final String CONTENT_HOST = "https://content.gameportal.example/";
}
