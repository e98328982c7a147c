/*
 * Lists the first child's screenshots with a count line above. onCreate sets up the title bar and
 * the list, then queues the guide overlay. The data then comes from one of two sources. A
 * signed-out user or an account without a child gets demoScreenshots. Otherwise
 * ScreenshotRepository fetches by the child's uuid and delivers on the main thread. Both paths end
 * in show, which replaces the adapter's items and the count text. A failed fetch calls nothing, so
 * the list stays empty.
 */
package com.ralneza.guradparent.screenshot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.screenshot.api.ScreenshotRepository;
import com.ralneza.guradparent.screenshot.entity.ScreenshotEntity;
import com.ralneza.guradparent.screenshot.entity.ScreenshotListEntity;
import com.ralneza.guradparent.ui.base.ImmersiveActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The child's screenshots: their count, and each one's date, time and picture. Signed out or
 * without a child it shows demo entries.
 */
public class ScreenshotActivity extends ImmersiveActivity {

    /**
     * Set in onCreate before either data path can call show.
     */
    private TextView numText;
    private final ScreenshotAdapter adapter = new ScreenshotAdapter();

    /**
     * NEW_TASK is needed because the start goes through AppRuntime's context, not through an
     * activity; Android rejects starts from a non-activity context without this flag.
     */
    public static void start() {
        Intent intent = new Intent(AppRuntime.getContext(), ScreenshotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);
        TitleBar titleBar = getView(R.id.title_bar);
        titleBar.setTitle(getString(R.string.screenshot_title));
        titleBar.setOnTitleClickListener(view -> finish());
        numText = getView(R.id.tv_screenshot_num);
        RecyclerView list = getView(R.id.rv_screenshot);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Posted to run after the current layout pass, so numText and the guide target have their
        // sizes and positions when the guide is placed.
        list.post(() -> GuideManager.showGuide(GuideManager.GuideType.SCREENSHOT, true, this,
                numText, getView(R.id.fl_guide_target)));
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // Both must hold to fetch; being signed in without a child still shows the demo data.
        if (!AccountStore.hasLoginData() || child == null) {
            show(demoScreenshots());
        } else {
            // The repository delivers on the main thread, so onNext may update views directly.
            ScreenshotRepository.fetchScreenshots(child.uuid, new Subscriber<ScreenshotListEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ScreenshotListEntity entity) {
                    show(entity);
                }
            });
        }
    }

    private void show(ScreenshotListEntity entity) {
        // The reply can arrive after the user has left; a finishing activity skips the view
        // updates.
        if (isFinishing()) {
            return;
        }
        // The count comes from the entity's own field, not from the list size. In the demo data
        // the two are equal, 3.
        numText.setText(getString(R.string.screenshot_num, entity.screenShootNum));
        adapter.items.clear();
        // A null list from the server yields an empty list rather than an exception.
        if (entity.list != null) {
            adapter.items.addAll(entity.list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Three sample pictures taken today, an hour apart.
     */
    static ScreenshotListEntity demoScreenshots() {
        ScreenshotListEntity entity = new ScreenshotListEntity();
        entity.list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            ScreenshotEntity shot = new ScreenshotEntity();
            // Times step back by one hour: now, now minus one hour, now minus two hours.
            // createDate is formatted from each entry's own time, so shortly after midnight the
            // older entries carry the previous date.
            shot.createTime = now - i * DateUtils.MILLIS_PER_HOUR;
            shot.createDate = DateUtils.formatTime(shot.createTime, DateUtils.FORMAT_DATE);
            // A local drawable makes the adapter skip the network load for these entries.
            shot.picResId = R.drawable.ic_screenshot_demo;
            shot.isDemo = true;
            entity.list.add(shot);
        }
        entity.screenShootNum = entity.list.size();
        return entity;
    }

    static class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotAdapter.Holder> {

        /**
         * Filled only by show, which clears it first, so a second delivery replaces rather than
         * appends.
         */
        final List<ScreenshotEntity> items = new ArrayList<>();

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_screenshot, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ScreenshotEntity item = items.get(position);
            // The date line comes from the createDate string; the time line is formatted from
            // createTime.
            holder.date.setText(DateUtils.formatRelativeDay(item.createDate));
            holder.time.setText(DateUtils.formatTime(item.createTime, DateUtils.FORMAT_TIME));
            // A picResId of -1 means no local picture, so an entry falls back to loading picPath.
            // If picPath is empty too, the default icon is shown.
            if (item.picResId != -1) {
                holder.picture.setImageResource(item.picResId);
            } else if (!TextUtils.isEmpty(item.picPath)) {
                GlideImageLoader.loadUrlWithIcon(holder.itemView.getContext(), holder.picture,
                        item.picPath, R.drawable.ic_screenshot_default, false);
            } else {
                holder.picture.setImageResource(R.drawable.ic_screenshot_default);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView time;
            final ImageView picture;

            Holder(@NonNull View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.tv_date);
                time = itemView.findViewById(R.id.tv_time);
                picture = itemView.findViewById(R.id.iv_picture);
            }
        }
    }
}
