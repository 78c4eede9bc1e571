/*
 * DialogFragment that shows a pop-up built from the argument Bundle given to newInstance: an
 * optional title, message and image, plus a close button. The keys read are "title", "message",
 * "contentType" and "popupUrl".
 */
package com.talviro.ithuba.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talviro.ithuba.R;

public class WelcomePopUpDialog extends DialogFragment {

    public static WelcomePopUpDialog newInstance(Bundle popUpData) {
        WelcomePopUpDialog dialog = new WelcomePopUpDialog();
        dialog.setArguments(popUpData);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onCreateView, before the dialog's content is set, since window features
            // cannot be requested after that.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return inflater.inflate(R.layout.dialog_welcome_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, an empty Bundle is used, so the title, message and image all end up
        // hidden.
        Bundle data = getArguments() == null ? new Bundle() : getArguments();
        TextView title = view.findViewById(R.id.tv_popup_title);
        TextView message = view.findViewById(R.id.tv_popup_message);
        ImageView image = view.findViewById(R.id.iv_popup);

        title.setText(data.getString("title"));
        // A missing string hides its view instead of leaving an empty gap.
        title.setVisibility(data.getString("title") == null ? View.GONE : View.VISIBLE);
        message.setText(data.getString("message"));
        message.setVisibility(data.getString("message") == null ? View.GONE : View.VISIBLE);
        // The image loads only when contentType is exactly 1 and a URL is present. A missing
        // contentType reads as -1 and hides the image.
        if (data.getInt("contentType", -1) == 1 && data.getString("popupUrl") != null) {
            // Glide.with(image) ties the load to the view, so it stops when the view is gone.
            Glide.with(image).load(data.getString("popupUrl")).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
