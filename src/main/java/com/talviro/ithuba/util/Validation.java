/*
 * Static checks for form input that each return null when the value passes or a user-facing error
 * message when it fails, so callers can show the returned string directly. The methods do not
 * share any state beyond the length constants at the end of the class. Several checks reuse
 * others: the six-argument fieldValidate builds on the five-argument one, confirmPinValidate on
 * cpinValidate, and mobileEmailValidation on the mobile and email checks. EMOJI_FILTER is an
 * InputFilter meant to be attached to text fields rather than called with a finished value.
 */
package com.talviro.ithuba.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    /**
     * Unlike most checks here, this one accepts null and treats it as blank.
     */
    public static String isBlank(String fieldName, String value) {
        return (value == null || value.trim().isEmpty()) ? String.format("Please enter %s", fieldName) : null;
    }

    /**
     * Length limits are compared against the trimmed text, but the letters-only pattern is applied
     * to the untrimmed value, which is harmless because spaces are allowed. For example, with min
     * 2 and max 30, "Jo3" passes the length checks and then fails the pattern.
     */
    public static String fieldValidate(String fieldName, String value, int min, int max, boolean shouldAllowOnlyAlphaBets) {
        if (value.trim().isEmpty()) {
            return String.format("Please enter %s", fieldName);
        } else if (value.trim().length() < min) {
            return "Please enter at least " + min + " characters.";
        } else if (value.trim().length() > max) {
            return "Please enter at most " + max + " characters.";
        } else if (shouldAllowOnlyAlphaBets) {
            Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
            Matcher match = pattern.matcher(value);
            if (!match.matches()) {
                return fieldName + " can only contain alphabets";
            }
        }
        return null;
    }
    /**
     * All checks from the five-argument overload run first, and the alphanumeric pattern is tried
     * only if they pass.
     */
    public static String fieldValidate(String fieldName, String value, int min, int max,
                                       boolean shouldAllowOnlyAlphaBets, boolean shouldAllowOnlyAlphaNum) {
        if (fieldValidate(fieldName, value, min, max, shouldAllowOnlyAlphaBets) != null) {
            return fieldValidate(fieldName, value, min, max, shouldAllowOnlyAlphaBets);
        } else if (shouldAllowOnlyAlphaNum) {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
            Matcher match = pattern.matcher(value);
            if (!match.matches()) {
                return "Please enter a valid " + fieldName;
            }
        }
        return null;
    }

    /**
     * The order matters: an empty name gets the "enter" message rather than the length message,
     * and the pattern runs only once the length is acceptable.
     */
    public static String firstNameValidate(String fname) {
        if (fname.trim().isEmpty()) {
            return "Please enter your First Name.";
        } else if (fname.trim().length() < FNAME_LENGTH) {
            return "Please enter at least " + FNAME_LENGTH + " characters";
        }
        Pattern pattern1 = Pattern.compile("^[a-zA-Z ]+$");
        Matcher match1 = pattern1.matcher(fname);
        if (!match1.matches()) {
            return "First Name can only contain alphabets";
        }
        return null;
    }
    /**
     * Uses the same minimum length as the first name check.
     */
    public static String lastNameValidate(String lname) {
        if (lname.trim().isEmpty()) {
            return "Please enter your Surname.";
        } else if (lname.trim().length() < FNAME_LENGTH) {
            return "Please enter at least " + FNAME_LENGTH + " characters";
        }
        Pattern pattern1 = Pattern.compile("^[a-zA-Z ]+$");
        Matcher match1 = pattern1.matcher(lname);
        if (!match1.matches()) {
            return "Surname can only contain alphabets";
        }
        return null;
    }
    /**
     * The confirm value's own format is checked first, so an empty confirm field reports that it
     * is missing rather than a mismatch; after that an exact, case-sensitive equality check is
     * done.
     */
    public static String confirmPinValidate(String pin, String cpin) {
        if (cpinValidate(cpin) != null) {
            return cpinValidate(cpin);
        }
        else if (!pin.equals(cpin)) {
            return "Confirm Pin not equal to New Pin field";
        }
        return null;
    }
    /**
     * Only the length is checked: anything with at least PIN_LENGTH characters passes, including
     * longer or non-digit input.
     */
    public static String cpinValidate(String pin) {
        if (pin.length() == 0) {
            return "Please enter your Confirm Pin";
        }
        else if (pin.length() < PIN_LENGTH) {
            return "Invalid Confirm pin format";
        }
        return null;
    }
    public static String pinValidateOld(String pin) {
        if (pin.length() == 0) {
            return "Please enter your old Pin";
        }
        else if (pin.length() < PIN_LENGTH) {
            return "Invalid Old Pin format";
        }
        return null;
    }
    public static String pinValidate(String pin) {
        if (pin.length() == 0) {
            return "Please enter your Pin";
        }
        if (pin.length() < PIN_LENGTH) {
            return "Invalid Pin format";
        }
        return null;
    }
    public static String pinValidateNew(String pin) {
        if (pin.length() == 0) {
            return "Please enter your New pin";
        }
        if (pin.length() < PIN_LENGTH) {
            return "Invalid New Pin format";
        }
        return null;
    }

    /**
     * When mendatory is false, an empty string passes, because none of the later branches apply to
     * zero length.
     */
    public static String emailValidate(boolean mendatory, String email) {
        if (mendatory && email.trim().length() == 0) {
            return "Please Enter Your Email Address";
        }
        else if (email.trim().length() > 50) {
            return "Email length should not be greater than 50";
        }
        else if (email.trim().length() > 0) {
            Pattern pattern = Pattern.compile("^[+a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.[a-zA-Z]{2,4}[.a-zA-z]{0,4}$");
            Matcher match = pattern.matcher(email);
            if (!match.matches()) {
                return "Email Address is invalid";
            }
        }
        return null;
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, and anything with 4 or more
     * characters is accepted.
     */
    public static String validateOTP(String otp) {
        if (TextUtils.isEmpty(otp))
            return "Please enter your OTP";
        else if (otp.length() < 4) {
            return "Invalid OTP";
        }
        return null;
    }
    /**
     * Input shorter than RSA_ID_LEN is rejected, but longer input is not, and only the first ten
     * characters are read. Integer.parseInt throws NumberFormatException on non-digits rather than
     * returning a message.
     */
    public static String rsaIdValidate(String rsaId) {
        if (rsaId.length() == 0)
            return "Please enter your RSA ID Number";
        else if (rsaId.length() < RSA_ID_LEN) {
            return "Invalid RSA ID Number";
        }
        // The first six digits are read as two-digit year, month and day.
        int year = Integer.parseInt(rsaId.substring(0, 2));
        int month = Integer.parseInt(rsaId.substring(2, 4));
        int date = Integer.parseInt(rsaId.substring(4, 6));
        // Only parsed so that non-numeric digits in this part fail as well
        Integer.parseInt(rsaId.substring(6, 10));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Reduces the current year to its last two digits, so it can be compared with the
        // two-digit year from the ID.
        String curr = String.valueOf(currentYear).substring(2);
        currentYear = Integer.parseInt(curr);

        // Two-digit year: later than today means last century
        if (year == currentYear) {
            if (month == currentMonth) {
                if (date >= currentDay) {
                    year = 1900 + year;
                } else
                    year = 2000 + year;
            } else if (month > currentMonth)
                year = 1900 + year;
            else
                year += 2000;
        } else if (year > currentYear)
            year = 1900 + year;
        else
            year += 2000;

        // The cutoff is today's date moved back 18 years, and a birth date after it means the
        // person is under 18.
        Calendar requiredAge = Calendar.getInstance();
        requiredAge.set(Calendar.YEAR, (requiredAge.get(Calendar.YEAR)- 18));

        if (month > 12 || month == 0) {
            return "Invalid RSA ID Number";
        }
        if (date > 31 || date == 0) {
            return "Invalid RSA ID Number";
        }

        // Calendar is lenient by default, so a day such as 31 in a shorter month rolls into the
        // next month instead of failing.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month - 1);
        selectedDate.set(Calendar.DATE, date);

        if(selectedDate.after(requiredAge)){
            return "Age must be greater than 18";
        }
        return null;
    }
    public static String mobileNumberValidate(String mobileNo) {
        if (mobileNo.length() == 0) {
            return "Please enter your Mobile Number";
        }
        else if (mobileNo.length() != MOBILE_NO_LENGTH) {
            return "Please enter valid Mobile Number";
        }
        // The length is already confirmed as MOBILE_NO_LENGTH, so the two-character prefix is
        // always available.
        String twoDigits = mobileNo.substring(0, 2);
        if (!(twoDigits.equals("06") || twoDigits.equals("07") || twoDigits.equals("08")))  {
            return "Please enter valid Mobile Number";
        }
        return null;
    }
    /**
     * Letters, digits and spaces are allowed, and the trimmed length must stay below 100.
     */
    public static String securityQuestionValidate(String secQue) {

        if (secQue.trim().length() == 0) {
            return "Please enter a valid response.";
        } else if ((secQue.trim().length() < 1) || (secQue.trim().length() >= 100)) {
            return "Please enter a valid response.";
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
        Matcher match = pattern.matcher(secQue);
        if (!match.matches()) {
            return "Please enter a valid response.";
        }
        return  null;
    }
    public static String mobileEmailValidation(String mobileEmail){
        if (mobileEmail.length() == 0) {
            return "Please enter Mobile/Email";
        } else {
            // Input made only of digits is checked as a mobile number, and anything else is
            // checked as a required email. Both paths collapse their specific errors into one
            // shared message.
            Pattern phNumAlphabetic = Pattern.compile("^[0-9]*$");
            Matcher match = phNumAlphabetic.matcher(mobileEmail);
            if (match.matches()) {
                if (mobileNumberValidate(mobileEmail) != null) {
                    return "Please enter valid Mobile/Email";
                }
            } else {
                if (emailValidate(true, mobileEmail) != null) {
                    return "Please enter valid Mobile/Email";
                }
            }
        }
        return null;
    }

    /**
     * Rejects the whole inserted chunk when any character in it is a UTF-16 surrogate, which is
     * how characters outside the Basic Multilingual Plane, including most emoji, are encoded.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder s = new StringBuilder(end - start);
            for (int index = start; index < end; index++) {
                final int type = Character.getType(source.charAt(index));

                // Returning an empty string tells the text field to insert nothing from source for
                // this edit.
                if (type == Character.SURROGATE) {
                    return "";
                } else {
                    char c = source.charAt(index);
                    s.append(c);
                }
            }
            // Per the InputFilter contract, null keeps the source text unchanged.
            return null;
        }
    };
    /**
     * PIN_LENGTH and FNAME_LENGTH act as minimums, while MOBILE_NO_LENGTH is an exact length.
     */
    private static final int MOBILE_NO_LENGTH =10;
    private static final int FNAME_LENGTH =2;
    private static final int PIN_LENGTH =5;
    private static final int RSA_ID_LEN = 13;
}
