/*
 * Timed lock screen that lists up to three lock rules, each in its own slot, and lets the user add
 * a rule or edit one. onCreate inflates the layout and looks up the views. It then creates
 * LockPresenter, which loads the plan and calls back through the LockView methods.
 * refreshLockLayout fills the slots and enables or dims the add button, while showEmpty and
 * hideEmpty swap between the rule layout and the empty placeholder. Slot clicks go to the
 * presenter with the slot index.
 */
package com.ralneza.guradparent.lock.law;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.ActivityUtils;
import com.ralneza.library.util.ClickUtil;

public class LockWithLawActivity extends ImmersiveActivity implements LockView, View.OnClickListener {
    /**
     * Created only after initViews, so its first callback can already find every view.
     */
    private LockPresenter lockPresenter;

    /**
     * Slot one views: time text, weekday text and the clickable container; slots two and three
     * follow the same pattern.
     */
    private TextView tvLockTimeOne;
    private TextView tvLockWeekOne;
    private FrameLayout flLockOne;

    private TextView tvLockTimeTwo;
    private TextView tvLockWeekTwo;
    private FrameLayout flLockTwo;

    private TextView tvLockTimeThree;
    private TextView tvLockWeekThree;
    private FrameLayout flLockThree;

    private TextView tvAdd;

    private TextView tvLockNum;
    private ConstraintLayout layoutLock;
    private ImageView ivEmpty;
    private TextView tvEmpty;

    /**
     * loadPlan runs straight after construction; the LockView callbacks it may trigger rely on
     * initViews having already run, which onCreate's order ensures.
     */
    private void initPresenter() {
        lockPresenter = new LockPresenter(this);
        lockPresenter.loadPlan();
    }

    private void initViews() {
        // 定时
        layoutLock = findViewById(R.id.layout_lock);
        ivEmpty = findViewById(R.id.iv_empty);
        tvEmpty = findViewById(R.id.tv_empty);

        flLockOne = findViewById(R.id.fl_lock_one);
        flLockTwo = findViewById(R.id.fl_lock_two);
        flLockThree = findViewById(R.id.fl_lock_three);

        tvLockTimeOne = findViewById(R.id.tv_lock_time_one);
        tvLockWeekOne = findViewById(R.id.tv_lock_week_one);
        tvLockTimeTwo = findViewById(R.id.tv_lock_time_two);
        tvLockWeekTwo = findViewById(R.id.tv_lock_week_two);
        tvLockTimeThree = findViewById(R.id.tv_lock_time_three);
        tvLockWeekThree = findViewById(R.id.tv_lock_week_three);

        tvAdd = findViewById(R.id.tv_add);

        tvLockNum = findViewById(R.id.tv_lock_num);
        findViewAndBindClick(R.id.vg_customer_service, v -> {
            WebLinks.openWeChatCustomerService();
        });
        findViewAndBindClick(R.id.vg_usage_intro, v -> {
            onUsageIntroClick(v);
        });
        // Logs a show event for the timing page each time the views are set up.
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setCategory("timing").setPage("page").build());
        // Posting delays the automatic guide until onCreate's current work on the main thread has
        // finished.
        layoutLock.post(new Runnable() {
            @Override
            public void run() {
                showGuide(true);

            }
        });
    }

    private void onUsageIntroClick(View v) {
        showGuide(false);
    }

    /**
     * Does nothing if the launching activity is finishing.
     */
    public static void start(FragmentActivity activity) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, LockWithLawActivity.class));
    }

    /**
     * Both callers use the same guide key, anchored on tvAdd and fl_guide_target; only the check
     * flag differs, true for the automatic show and false when the usage intro is tapped.
     */
    private void showGuide(boolean check) {
        GuideManager.showGuide("TimingLock", check, this, tvAdd, getView(R.id.fl_guide_target));
    }

    @Override
    public void hideEmpty() {
        if (null != ivEmpty) {
            ivEmpty.setVisibility(View.GONE);
        }
        if (null != tvEmpty) {
            tvEmpty.setVisibility(View.GONE);
        }
        if (null != layoutLock) {
            layoutLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Taps that ClickUtil does not allow are ignored.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add:
                lockPresenter.addLock(this);
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click").setCategory("timing").setPage("add").build());
                break;
            // Slot containers map to rule indices 0 to 2, the same order in which
            // refreshLockLayout fills them.
            case R.id.fl_lock_one:
                lockPresenter.editLock(0, this);
                break;
            case R.id.fl_lock_two:
                lockPresenter.editLock(1, this);
                break;
            case R.id.fl_lock_three:
                lockPresenter.editLock(2, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_with_law);
        initViews();
        initPresenter();
    }

    @Override
    public void refreshLockLayout(LockPlan plan) {
        // A null plan or a null rule list shows the empty state and leaves the slots untouched.
        if (plan == null || plan.rules == null) {
            showEmpty();
            return;
        }
        // Example: with two rules, slots one and two are filled and slot three is hidden and
        // cleared. The add button stays active and the counter shows 2.
        int selected = plan.rules.size();
        if (selected > 0) {
            hideEmpty();

            // Slot one is only ever made visible here; with zero rules, showEmpty hides the whole
            // layoutLock rather than this slot.
            LockRule rule1 = plan.rules.get(0);
            if (flLockOne != null) {
                flLockOne.setVisibility(View.VISIBLE);
                flLockOne.setOnClickListener(this);
            }
            if (tvLockTimeOne != null) {
                tvLockTimeOne.setText(ScheduleUtils.formatLockRanges(rule1.timeRanges));
            }
            if (tvLockWeekOne != null) {
                tvLockWeekOne.setText(ScheduleUtils.formatWeekDays(rule1.weeks));
            }
        } else {
            showEmpty();
        }
        // Slots beyond the rule count are hidden, lose their click listener and have their texts
        // blanked, so a removed rule can no longer be tapped.
        if (selected > 1) {
            LockRule rule2 = plan.rules.get(1);
            if (flLockTwo != null) {
                flLockTwo.setVisibility(View.VISIBLE);
                flLockTwo.setOnClickListener(this);
            }
            if (tvLockTimeTwo != null) {
                tvLockTimeTwo.setText(ScheduleUtils.formatLockRanges(rule2.timeRanges));
            }
            if (tvLockWeekTwo != null) {
                tvLockWeekTwo.setText(ScheduleUtils.formatWeekDays(rule2.weeks));
            }
        } else {
            if (flLockTwo != null) {
                flLockTwo.setVisibility(View.GONE);
                flLockTwo.setOnClickListener(null);
            }
            if (tvLockTimeTwo != null) {
                tvLockTimeTwo.setText("");
            }
            if (tvLockWeekTwo != null) {
                tvLockWeekTwo.setText("");
            }
        }
        if (selected > 2) {
            LockRule rule3 = plan.rules.get(2);
            if (flLockThree != null) {
                flLockThree.setVisibility(View.VISIBLE);
                flLockThree.setOnClickListener(this);
            }
            if (tvLockTimeThree != null) {
                tvLockTimeThree.setText(ScheduleUtils.formatLockRanges(rule3.timeRanges));
            }
            if (tvLockWeekThree != null) {
                tvLockWeekThree.setText(ScheduleUtils.formatWeekDays(rule3.weeks));
            }
        } else {
            if (flLockThree != null) {
                flLockThree.setVisibility(View.GONE);
                flLockThree.setOnClickListener(null);
            }
            if (tvLockTimeThree != null) {
                tvLockTimeThree.setText("");
            }
            if (tvLockWeekThree != null) {
                tvLockWeekThree.setText("");
            }
        }
        // At three or more rules the add button is dimmed and loses its listener. The count is
        // capped at 3, so rules beyond the third, which are never shown, cannot push the counter
        // past 3/3.
        if (selected >= 3) {
            tvAdd.setOnClickListener(null);
            tvAdd.setAlpha(0.5f);
            selected = 3;
        } else {
            tvAdd.setOnClickListener(this);
            tvAdd.setAlpha(1.0f);
        }

        if (selected < 3) {
            // Below the cap the counter text comes from the lock_num string resource with the
            // count inserted, and is parsed as HTML; at the cap a plain (3/3) is shown.
            tvLockNum.setText(Html.fromHtml(AppRuntime.getContext().getString(R.string.lock_num, selected + "")));
        } else {
            tvLockNum.setText("(" + selected + "/3)");
        }
    }

    @Override
    public void showEmpty() {
        if (null != ivEmpty) {
            ivEmpty.setVisibility(View.VISIBLE);
        }
        if (null != tvEmpty) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        if (null != layoutLock) {
            layoutLock.setVisibility(View.GONE);
        }
        // The empty state always re-enables the add button, undoing any dimming left from a
        // previously full list.
        if (tvAdd != null) {
            tvAdd.setAlpha(1.0f);
            tvAdd.setOnClickListener(this);
        }
        if (tvLockNum != null) {
            tvLockNum.setText("(0/3)");
        }
    }

    @Override
    public void showToast(String string) {
        // Null or empty messages produce no toast.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        ToastUtil.showShortText(string);
    }
}
