/*
 * Hosts the screens shown before and around login. It picks the first fragment from the
 * fragmentName extra and defaults to login. A static weak reference lets other code reach the
 * latest created instance without keeping it alive once destroyed. The result starts as
 * RESULT_CANCELED, and isPreLoginVisible follows whether this activity is resumed.
 */
package com.talviro.ithuba.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SecurityQuestions;
import com.talviro.ithuba.ui.fragments.AmendAddressFragment;
import com.talviro.ithuba.ui.fragments.AmendDocsFragment;
import com.talviro.ithuba.ui.fragments.AmendEmailAddressFragment;
import com.talviro.ithuba.ui.fragments.AmendMobileNumberFragment;
import com.talviro.ithuba.ui.fragments.AmendNameFragment;
import com.talviro.ithuba.ui.fragments.ForgotPinFragment;
import com.talviro.ithuba.ui.fragments.LoginFragment;
import com.talviro.ithuba.ui.fragments.RegisterFragment;
import com.talviro.ithuba.ui.fragments.ResetPinFragment;
import com.talviro.ithuba.ui.fragments.SetSecurityQuestionFragment;
import com.talviro.ithuba.ui.fragments.VerificationProfileFragment;
import com.talviro.ithuba.ui.fragments.ViewSecurityQuestionsFragment;
import com.talviro.ithuba.util.FragmentTag;

import java.lang.ref.WeakReference;

public class PreLoginActivity extends BaseActivity {

    /**
     * Weak, so a destroyed activity can be garbage collected. getInstance then returns null.
     */
    private static WeakReference<PreLoginActivity> preLoginActivity = new WeakReference<>(null);

    public static PreLoginActivity getInstance() {
        return preLoginActivity.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        // Replaced on every onCreate, so it points to the newest instance.
        preLoginActivity = new WeakReference<>(this);
        setResult(RESULT_CANCELED);

        // Only on first creation. After recreation the fragment manager restores the fragment
        // already there.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra("fragmentName");
            // valueOf needs the exact enum constant name and throws IllegalArgumentException for
            // any other string. A missing extra means login.
            FragmentTag tag = fragmentName == null ? FragmentTag.FRAGMENT_LOGIN : FragmentTag.valueOf(fragmentName);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, getFragment(tag), tag.getName())
                    .commit();
        }
    }

    private Fragment getFragment(FragmentTag tag) {
        // Read once for the two security-question cases; it may be null.
        String otp = getIntent().getStringExtra("otp");
        switch (tag) {
            case FRAGMENT_REGISTER:
                return RegisterFragment.newInstance();
            case FRAGMENT_FORGOT_PIN:
                return ForgotPinFragment.newInstance();
            case FRAGMENT_VERIFICATION_PROFILE:
                return VerificationProfileFragment.newInstance();
            case FRAGMENT_AMEND_MOBILE_NUMBER:
                return AmendMobileNumberFragment.newInstance();
            case FRAGMENT_AMEND_EMAIL_ADDRESS:
                return AmendEmailAddressFragment.newInstance();
            case FRAGMENT_AMEND_NAME:
                return AmendNameFragment.newInstance();
            case FRAGMENT_AMEND_ADDRESS:
                return AmendAddressFragment.newInstance();
            case FRAGMENT_RESET_PIN:
                return ResetPinFragment.newInstance(false);
            case FRAGMENT_EDIT_DOCS:
                return AmendDocsFragment.newInstance();
            case FRAGMENT_RESET_SECURITY_QUESTION:
                return SetSecurityQuestionFragment.newInstance(otp);
            case FRAGMENT_VIEW_SECURITY_QUESTION:
                // A SecurityQuestions extra chooses the overload that takes the questions. The otp
                // is then put into the arguments, so it is present either way.
                SecurityQuestions questions = getIntent().getParcelableExtra("secQue");
                Fragment fragment = questions == null ? ViewSecurityQuestionsFragment.newInstance(otp)
                        : ViewSecurityQuestionsFragment.newInstance(questions);
                fragment.getArguments().putString("otp", otp);
                return fragment;
            // Covers FRAGMENT_LOGIN and any tag not listed above.
            default:
                return LoginFragment.newInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPreLoginVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPreLoginVisible = false;
    }
}
