/*
 * A dialog that shows a game's tutorial, titled from the "gameName" argument, and closes on its
 * button. When it is dismissed, it records in UserPref that the tutorial for that game has been
 * shown.
 */
package com.talviro.ithuba.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.preferences.UserPref;

public class TutorialDialogFragment extends DialogFragment {

    private String gameName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; then the title keeps the layout's default and nothing is recorded on
        // dismissal.
        gameName = getArguments() != null ? getArguments().getString("gameName") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tutorial, container, false);
        if (gameName != null) {
            ((TextView) view.findViewById(R.id.tv_tutorial_title)).setText(Utils.getGameName(gameName).toUpperCase());
        }
        view.findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss also runs when the dialog is cancelled, not only from the button; the context
        // check guards against a fragment that is already detached.
        if (gameName != null && getContext() != null) {
            UserPref.getInstance(getContext()).setTutShown(gameName, true);
        }
    }
}
