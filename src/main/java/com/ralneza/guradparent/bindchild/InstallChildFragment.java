/*
 * Second step of binding: it shows a QR code image loaded from a URL, a hint with a tappable
 * website link, and previous and next buttons that report to the host through IBindListener. The
 * URL comes from the fragment arguments and is replaced whenever a FetchMatchCodeEvent arrives.
 * Each load restyles the image, hint and next button for success or failure. Tapping the image
 * retries the load and, when there is no URL inside BindChildActivity, asks that activity for a
 * new match code.
 */
package com.ralneza.guradparent.bindchild;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.guradparent.bindchild.event.FetchMatchCodeEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.util.imageloader.ImageLoadListener;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstallChildFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_CHILD_NICK = "childNick";
    private static final String ARG_QRCODE_URL = "qrcodeUrl";

    private ImageView qrcodeView;
    private TextView hintView;
    private TextView nextButton;
    private IBindListener bindListener;
    private String qrcodeUrl;

    /**
     * Runs in onCreate, before onCreateView, so initViews already has the URL to load. Missing
     * arguments leave it null, and a missing key gives an empty string.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            qrcodeUrl = bundle.getString(ARG_QRCODE_URL, "");
        }
    }

    /**
     * The link text is appended to the hint, and the spans cover exactly its tail. With a
     * 12-character hint and a 20-character link, start is 12 and end is 32.
     */
    private void initHintLink(View root) {
        TextView textView = root.findViewById(R.id.tv_install_hint_1);
        String link = AppRuntime.getContext().getString(R.string.official_website_url);
        String text = AppRuntime.getContext().getString(R.string.install_child_hint_1) + link;

        SpannableString spannableString = new SpannableString(text);
        int start = text.length() - link.length();
        int end = text.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebLinks.openWebsite();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // This span only repaints its range in the accent color, with the underline turned off.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#00CC72"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Sets the color drawn behind a link while it is pressed. LinkMovementMethod is what lets
        // the ClickableSpan receive taps.
        textView.setHighlightColor(ContextCompat.getColor(AppRuntime.getContext(), R.color.white));
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initViews(View root) {
        qrcodeView = root.findViewById(R.id.iv_qrcode);
        qrcodeView.setOnClickListener(this);
        hintView = root.findViewById(R.id.tv_qrcode_hint);
        String hint = AppRuntime.getContext().getString(R.string.install_child_qrcode_hint);
        hintView.setText(Html.fromHtml(hint));
        TextView preButton = root.findViewById(R.id.tv_pre_step);
        nextButton = root.findViewById(R.id.tv_next_step);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        initHintLink(root);
        // Starts the first load with the argument URL, which may be empty or null.
        loadQrcode(qrcodeUrl);
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("show")
                .setPage("bind")
                .setPosition("bind2")
                .build());
    }

    public static InstallChildFragment newInstance(String nickname, String qrcodeUrl) {
        InstallChildFragment fragment = new InstallChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CHILD_NICK, nickname);
        bundle.putString(ARG_QRCODE_URL, qrcodeUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the URL first, so image taps retry the latest one even when it came from an event.
     */
    private void loadQrcode(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
        GlideImageLoader.loadUrlWithListener(AppRuntime.getContext(), this.qrcodeUrl, new ImageLoadListener() {
            @Override
            public void onLoadFail() {
                // Callbacks can arrive after the fragment has left its activity, so both branches
                // touch views only while it is added and not being removed.
                if (isAdded() && !isDetached() && !isRemoving()) {
                    qrcodeView.setPadding(0, 0, 0, 0);
                    // On failure, the default image and failure tip replace the code and the next
                    // button is dimmed to 60% opacity. Only its look changes.
                    qrcodeView.setImageResource(R.drawable.ic_install_child_default_qrcode);
                    hintView.setTextColor(Color.parseColor("#00CC72"));
                    hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    hintView.setText(getString(R.string.code_fail_tip));
                    nextButton.setAlpha(0.6f);
                }
            }

            @Override
            public void onLoadSuccess(Drawable resource) {
                if (isAdded() && !isDetached() && !isRemoving()) {
                    // Success restores the 10dp padding, the normal hint text and styling, and
                    // full opacity, undoing any earlier failure state.
                    int padding = (int) dpToPx(10);
                    qrcodeView.setPadding(padding, padding, padding, padding);
                    qrcodeView.setImageDrawable(resource);
                    hintView.setTextColor(Color.parseColor("#bbbbbb"));
                    hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    String hintText = AppRuntime.getContext().getString(R.string.install_child_qrcode_hint);
                    hintView.setText(Html.fromHtml(hintText));
                    nextButton.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Adds 0.5 so the caller's int cast rounds to the nearest pixel: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which becomes 28px.
     */
    public float dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                // With no URL yet, a BindChildActivity host fetches a new match code, whose URL
                // arrives by FetchMatchCodeEvent; the load below still runs either way.
                if (TextUtils.isEmpty(qrcodeUrl) && getActivity() instanceof BindChildActivity) {
                    ((BindChildActivity) getActivity()).refreshMatchCode();
                }
                loadQrcode(qrcodeUrl);
                break;
            case R.id.tv_pre_step:
                if (bindListener != null) {
                    bindListener.onPreStep();
                }
                break;
            case R.id.tv_next_step:
                // Unlike image and previous taps, the next tap is logged. It goes through whether
                // or not the code has loaded.
                if (bindListener != null) {
                    bindListener.onNextStep();
                }
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setPage("bind")
                        .setPosition("bind2")
                        .build());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_install_child, container, false);
        initViews(root);
        // Registered with the view and unregistered in onDestroyView, so event-driven loads only
        // run while the views they restyle exist.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedFetchMatchCodeEvent(FetchMatchCodeEvent event) {
        if (event == null || event.matchCodeEntity == null) {
            return;
        }
        // Loading the event's download URL also makes it the URL that later image taps retry.
        loadQrcode(event.matchCodeEntity.downloadUrl);
    }

    public void setBindListener(IBindListener bindListener) {
        this.bindListener = bindListener;
    }

}
