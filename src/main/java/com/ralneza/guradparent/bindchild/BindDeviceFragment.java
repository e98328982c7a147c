/*
 * Shows the match code for the last binding step, together with an HTML instruction text, a hint
 * ending in a clickable website link, and previous/next buttons that forward to the IBindListener
 * set by the activity. The code arrives as a fragment argument, is read in onCreate and is
 * displayed once the view is built. While the view exists the fragment is registered on EventBus
 * and replaces the shown code whenever a FetchMatchCodeEvent carries a new one. Showing the view
 * and pressing next each log a statistic event.
 */
package com.ralneza.guradparent.bindchild;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.guradparent.bindchild.event.FetchMatchCodeEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.util.ClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindDeviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and readArguments.
     */
    private static final String MATCH_CODE_KEY = "matchCode";

    private TextView matchCodeView;

    /**
     * Kept in step with the displayed text by showMatchCode; stays null when the fragment has no
     * arguments.
     */
    private String matchCode;

    private IBindListener bindListener;

    /**
     * getString with a default returns "" both when the key is absent and when newInstance stored
     * null.
     */
    private void readArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            matchCode = bundle.getString(MATCH_CODE_KEY, "");
        }
    }

    /**
     * Builds the hint text followed by the website URL and styles only the URL tail; for a
     * 12-character hint and a 20-character URL, start is 12 and end is 32.
     */
    private void setupHintLinks(View parent) {
        TextView hint = parent.findViewById(R.id.tv_bind_device_hint2);
        String hintUrl = AppRuntime.getContext().getString(R.string.official_website_url);
        String clickableHint = AppRuntime.getContext().getString(R.string.bind_child_device_hint_2) + hintUrl;
        SpannableString spannableString = new SpannableString(clickableHint);
        int start = clickableHint.length() - hintUrl.length();
        int end = clickableHint.length();
        // This ClickableSpan receives taps only because LinkMovementMethod is set on the view
        // below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebLinks.openWebsite();
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // UnderlineSpan is used here only to recolor: updateDrawState sets a fixed color and turns
        // the underline off.
        spannableString.setSpan(new UnderlineSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#00CC72"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Sets the highlight shown while the link is pressed to the white color resource.
        hint.setHighlightColor(ContextCompat.getColor(AppRuntime.getContext(), R.color.white));
        hint.setText(spannableString);
        hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews(View parent) {
        matchCodeView = parent.findViewById(R.id.tv_match_code);
        // matchCodeView must be assigned before showMatchCode, which writes to it.
        showMatchCode(matchCode);

        // bind instructions here
        TextView htmlHint = parent.findViewById(R.id.tv_bind_hint);
        htmlHint.setText(Html.fromHtml(AppRuntime.getContext().getString(R.string.bind_child_device_match_hint)));

        TextView tvPreStep = parent.findViewById(R.id.tv_pre_step);
        TextView tvNextStep = parent.findViewById(R.id.tv_next_step);
        tvPreStep.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);

        setupHintLinks(parent);
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setModule("bind")
                .setStep("bind3")
                .build());
    }

    /**
     * Stores the code in the arguments so it is restored with the fragment after recreation.
     */
    public static BindDeviceFragment newInstance(String matchCode) {
        BindDeviceFragment bindDeviceFragment = new BindDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MATCH_CODE_KEY, matchCode);
        bindDeviceFragment.setArguments(bundle);
        return bindDeviceFragment;
    }

    /**
     * When formatMatchCode returns null the field still updates, but the view keeps its previous
     * text.
     */
    private void showMatchCode(String matchCode) {
        this.matchCode = matchCode;
        String showText = BindChildManager.formatMatchCode(matchCode);
        if (showText != null) {
            matchCodeView.setText(showText);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores null views and clicks rejected by ClickUtil.isClickAllowed.
        if (view == null || !ClickUtil.isClickAllowed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_next_step:
                if (this.bindListener != null) {
                    this.bindListener.onNextStep();
                }

                // Only the next button logs a click statistic, and it logs even when no listener
                // is set.
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setModule("bind")
                        .setStep("bind3")
                        .build());
                break;
            case R.id.tv_pre_step:
                if (this.bindListener != null) {
                    this.bindListener.onPreStep();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so initViews sees matchCode.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bind_device, container, false);
        initViews(view);
        // Registered after initViews, so an event never reaches showMatchCode before matchCodeView
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so a rebuilt view registers again without a
        // duplicate registration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates a TextView; events without an entity are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedFetchMatchCodeEvent(FetchMatchCodeEvent event) {
        if (event != null) {
            MatchCodeEntity matchCodeEntity = event.matchCodeEntity;
            if (matchCodeEntity != null) {
                showMatchCode(matchCodeEntity.matchCode);
            }
        }
    }

    public void setBindListener(IBindListener listener) {
        this.bindListener = listener;
    }
}
