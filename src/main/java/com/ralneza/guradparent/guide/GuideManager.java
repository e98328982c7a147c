/*
 * Shows overlay guides on top of given views and records each guide type as shown in the "Guide"
 * preferences, so a type normally appears once. showGuide builds one Guide with a Target per view,
 * choosing components and sizes by type, and routes key-up events to it through a static listener
 * list that callers reach via dispatchKeyUp. showHomeGuides instead builds one Guide per view and
 * chains them: each one's onDismiss calls k on the next, and the last calls AccountManager login.
 */
package com.ralneza.guradparent.guide;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.blog.www.guideview.Target;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.guide.component.FuncGuideComponent;
import com.ralneza.guradparent.guide.component.HomeGuideComponent;
import com.ralneza.guradparent.guide.component.TempLockGuideComponent;
import com.ralneza.library.util.ActivityUtils;
import com.ralneza.library.util.DensityUtil;
import com.ralneza.library.util.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuideManager {

    /**
     * Each value is appended to SHOWED_KEY_PREFIX to form a preference key, so HOME is stored as
     * key_guide_showed_Home; renaming a value makes that guide count as unseen again.
     */
    public interface GuideType {
        String HOME = "Home";
        String TEMP_LOCK = "TempLock";
        String TIMING_LOCK = "TimingLock";
        String WHITELIST = "Whitelist";
        String SCREENSHOT = "Screenshot";
        String CHILD_INFO = "ChildInfo";
    }

    private static final String PREFS_NAME = "Guide";
    private static final String SHOWED_KEY_PREFIX = "key_guide_showed_";

    public interface OnGuideKeyUpListener {
        boolean onKeyUpOnGuide(int keyCode, KeyEvent event);
    }

    /**
     * Shared by all guides, and only the most recently added entry is consulted. showGuide removes
     * its own entry in onDismiss, while home guides never add one.
     */
    private static List<OnGuideKeyUpListener> keyUpListeners = new ArrayList<>(1);

    public static void addKeyUpListener(OnGuideKeyUpListener listener) {
        keyUpListeners.add(listener);
    }

    public static void removeKeyUpListener(OnGuideKeyUpListener listener) {
        if (keyUpListeners != null) {
            keyUpListeners.remove(listener);
        }
    }

    /**
     * Returns the newest listener's answer, or false when the list is empty or its last entry is
     * null. While a showGuide guide is up, its GuideKeyListener answers true, so the key-up counts
     * as handled.
     */
    public static boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        if (!keyUpListeners.isEmpty()) {
            OnGuideKeyUpListener listener = keyUpListeners.get(keyUpListeners.size() - 1);
            if (listener != null) {
                return listener.onKeyUpOnGuide(keyCode, event);
            }
        }
        return false;
    }

    /**
     * 展示引导
     *
     * @param guideType 引导类型
     * @param checkShowed 是否拦截已经展示过的引导
     * @param activity activity
     * @param views 需要引导的view
     */
    public static void showGuide(String guideType, boolean checkShowed, Activity activity, View... views) {
        // Returns before touching preferences, so a finishing activity or an empty view list
        // leaves the type still unseen.
        if(ActivityUtils.isFinishing(activity) || views == null || views.length == 0) {
            return;
        }

        // With checkShowed false the guide is shown regardless and the flag is written again; with
        // true, an already set flag stops here.
        if(checkShowed && !isGuideNotShown(guideType)) {
            return;
        }

        final Guide guide = createGuide(guideType, views);
        if (guide != null) {
            // Added before k is called so that this guide is the one dispatchKeyUp reaches; the
            // onDismiss below removes it again.
            GuideKeyListener listener = new GuideKeyListener(guide);
            addKeyUpListener(listener);
            guide.g(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    removeKeyUpListener(listener);
                }
            });
            guide.k(activity);
            // The flag is written right after k returns, not on dismiss, and only when createGuide
            // produced a guide.
            markGuideShown(guideType);
        }
    }


    private static class GuideKeyListener implements OnGuideKeyUpListener {

        /**
         * A weak reference, so this listener, held in the static list, does not by itself keep the
         * Guide alive.
         */
        private WeakReference<Guide> guideRef;

        public GuideKeyListener(Guide guide) {
            guideRef = new WeakReference<>(guide);
        }

        @Override
        public boolean onKeyUpOnGuide(int keyCode, KeyEvent event) {
            if (guideRef != null ) {
                Guide guide = guideRef.get();
                if (guide != null) {
                    guide.d();
                }
            }
            // Returns true even after the Guide has been collected, so the key-up is still treated
            // as handled.
            return true;
        }
    }


    /**
     * 展示首页引导
     */
    public static void showHomeGuides(final Activity activity, List<View> views) {
        if(ActivityUtils.isFinishing(activity) || views == null || views.size() == 0) {
            return;
        }

        // Unlike showGuide there is no checkShowed switch: once HOME is flagged, the home sequence
        // never runs again.
        if(!isGuideNotShown(GuideType.HOME)) {
            return;
        }

        List<Guide> guides = new ArrayList<>();
        // The loop index is both the HomeGuideComponent argument and the layout index, so a null
        // view shifts positions. For example, views [A, null, C] give guides [A, C], yet C keeps
        // its index-2 settings and becomes position 1.
        for(int i = 0; i < views.size(); i++) {
            Guide guide = createGuideForTarget(views.get(i), new HomeGuideComponent(i), i);
            if(guide != null) {
                guides.add(guide);
            }
        }

        if(guides.size() == 0) {
            return;
        }

        //引导展示完毕后，再触发登录
        for(int i = 0; i < guides.size(); i++) {
            final Guide guide = guides.get(i);
            if (guide != null) {
                // Position counts within guides, not views. With two guides, dismissing position 0
                // calls k on guide 1, and dismissing position 1, the last, calls login.
                final int position = i;
                guide.g(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        if(position == guides.size() - 1) {
                            AccountManager.getInstance().login();
                        } else if(position < guides.size() - 1) {
                            //展示下一个引导
                            guides.get(position + 1).k(activity);
                        }
                    }
                });
            }
        }

        if(guides.size() == 0) {
            return;
        }
        // Only the first guide is passed to k here; the rest follow through the onDismiss chain,
        // and HOME is flagged right after this call.
        guides.get(0).k(activity);
        markGuideShown(GuideType.HOME);
    }

    /**
     * Returns null for a null view or component, or when any step throws; showHomeGuides then
     * drops that view. Indexes 0 to 3 each get their own fixed z, w, x and y values, and any other
     * index skips those calls.
     */
    private static Guide createGuideForTarget(View target, Component component, int index) {
        if(target == null || component == null) {
            return null;
        }
        Guide guide = null;
        try {
            Target targetObj  = new Target(target)
                    .a(component)
                    .t(DensityUtil.dp2px(18.5f))
                    .u(0);
            switch (index) {
                case 0:
                    targetObj.z(10);
                    targetObj.w(16);
                    targetObj.x(10);
                    targetObj.y(10);
                    break;
                case 1:
                    targetObj.z(14);
                    targetObj.w(14);
                    targetObj.x(10);
                    targetObj.y(10);
                    break;
                case 2:
                    targetObj.z(27);
                    targetObj.w(38);
                    targetObj.x(40);
                    targetObj.y(40);
                    break;
                case 3:
                    targetObj.z(9);
                    targetObj.w(9);
                    targetObj.x(10);
                    targetObj.y(10);
                    break;
                default:
                    break;
            }
            guide = new GuideBuilder()
                    .l(targetObj)
                    .b(178)
                    .c(false)
                    .d(false)
                    .k(false)
                    .j(false)
                    .a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guide;
    }

    /**
     * 创建引导
     */
    private static Guide createGuide(String guideType, View... targets) {
        // With a null guideType and at least one non-null view, the String switch in
        // createComponents throws NullPointerException. It is caught here, so null is returned and
        // showGuide neither shows nor marks anything.
        Guide guide = null;
        if(targets == null || targets.length == 0) {
            return guide;
        }

        try {
            guide = new GuideBuilder()
                    .m(createTargets(guideType, targets))
                    .b(178)
                    .c(false)
                    .d(true)
                    .k(false)
                    .j(false)
                    .a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guide;
    }

    /**
     * Skipped null views still consume their index, so choices follow each view's position among
     * the arguments. For TIMING_LOCK with views A and B, A gets FuncGuideComponent with 2 and t of
     * dp2px(14f), and B gets 4 and dp2px(12f); a third view gets no component and no t call.
     */
    private static List<Target> createTargets(String guideType, View... targets) {
        if(targets == null || targets.length == 0) {
            return null;
        }
        List<Target> targetList = new ArrayList<>();
        Target targetObj;
        for(int i = 0; i < targets.length; i++) {
            View view = targets[i];
            if(view == null) {
                continue;
            }

            targetObj = new Target(view)
                    .p(createComponents(guideType, i))
                    .u(0);

            // HOME and CHILD_INFO fall to default and keep only the common p and u(0) calls;
            // TEMP_LOCK calls u again with 2 for every target.
            switch (guideType) {
                case GuideType.TEMP_LOCK:
                    targetObj.u(2)
                            .B(DensityUtil.dp2px(18f))
                            .r(0);
                    break;
                case GuideType.WHITELIST:
                case GuideType.TIMING_LOCK:
                case GuideType.SCREENSHOT:
                    if(i == 0) {
                        targetObj.t(DensityUtil.dp2px(14f));
                    } else if(i == 1) {
                        targetObj.t(DensityUtil.dp2px(12f));
                    }
                    break;
                default:
                    break;
            }

            targetList.add(targetObj);
        }
        return targetList;
    }

    /**
     * Returns an empty list for HOME or an unknown type, and for any index past 1 of the three
     * function types. CHILD_INFO gives every target the same pair of components, whatever its
     * index.
     */
    private static List<Component> createComponents(String guideType, int index) {
        List<Component> components = new ArrayList<>();

        switch (guideType) {
            case GuideType.TEMP_LOCK:
                components.add(new TempLockGuideComponent());
                break;
            case GuideType.WHITELIST:
            case GuideType.TIMING_LOCK:
            case GuideType.SCREENSHOT:
                if(index == 0) {
                    components.add(new FuncGuideComponent(guideType, 2));
                } else if(index == 1){
                    components.add(new FuncGuideComponent(guideType, 4));
                }
                break;
            case GuideType.CHILD_INFO:
                components.add(new FuncGuideComponent(guideType, 2));
                components.add(new FuncGuideComponent(guideType, 4));
                break;
            default:
                break;
        }

        return components;
    }

    /**
     * A missing key reads as false, so every type counts as unseen until markGuideShown writes
     * true; nothing here ever clears the flag.
     */
    private static boolean isGuideNotShown(String guideType) {
        return !PrefsUtil.getBoolean(PREFS_NAME, SHOWED_KEY_PREFIX + guideType, false);
    }

    private static void markGuideShown(String guideType) {
        PrefsUtil.putBoolean(PREFS_NAME, SHOWED_KEY_PREFIX + guideType, true);
    }

}
