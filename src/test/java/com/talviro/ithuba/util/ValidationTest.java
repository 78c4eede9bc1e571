package com.talviro.ithuba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void signUpFieldRules() {
        assertNull(Validation.mobileNumberValidate("0821234567"));
        assertEquals("Please enter valid Mobile Number", Validation.mobileNumberValidate("0921234567"));
        assertEquals("Please enter your Mobile Number", Validation.mobileNumberValidate(""));
        assertEquals("Invalid Pin format", Validation.pinValidate("12"));
        assertEquals("Please enter your OTP", Validation.validateOTP(""));
        assertEquals("Email Address is invalid", Validation.emailValidate(true, "player@"));
        assertNull(Validation.emailValidate(false, ""));
    }

    @Test
    public void rsaIdNeedsAnAdultsBirthDate() {
        assertNull(Validation.rsaIdValidate("8001015009087"));
        assertEquals("Invalid RSA ID Number", Validation.rsaIdValidate("8013015009087"));
        String lastYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1).substring(2);
        assertEquals("Age must be greater than 18", Validation.rsaIdValidate(lastYear + "01015009087"));
    }
}
