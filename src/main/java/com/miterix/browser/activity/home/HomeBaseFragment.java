/*
 * Drives the home page's one-time prompts and its stay-time analytics. Each time the fragment
 * resumes or is shown through showMe, showPendingDialog picks the first eligible prompt in a fixed
 * order and posts its Runnable on the fragment's view. It then latches dialogShown, so no further
 * prompt is scheduled for this instance. Each posted task rechecks activity, visibility and
 * blocking flags when it runs, logs a display event, and logs the final outcome from the dialog's
 * dismiss listener, while counters and flags in SPUtils throttle later sessions. onEvent can also
 * force the rating dialog, hideMe cancels every pending task, and startStayTimer and
 * recordStayTime bracket each visible period to log it as a time bucket.
 */
package com.miterix.browser.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.prefs.ConditionUtils;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.PrivacyPolicyDetailActivity;
import com.miterix.browser.activity.settings.FeedbackActivity;
import com.miterix.browser.activity.settings.SetDefaultActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.ChannelUtils;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.view.ClickColorSpan;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class HomeBaseFragment extends BaseFragment {
    /**
     * Latched to true by showPendingDialog once any prompt is posted and never reset here, so
     * later onResume or showMe calls schedule nothing more for this fragment instance; a rating
     * dialog forced from onEvent does not set it.
     */
    private boolean dialogShown;

    /**
     * Start of the current visible period; it is set at construction, but recordStayTime ignores
     * it until startStayTimer has also set isStayTiming.
     */
    private long homeStartTime = System.currentTimeMillis();

    /**
     * One shared instance, so removeCallbacks can cancel it by identity and onEvent can set its
     * forceShow and message before it is posted.
     */
    private PraiseDialogTask praiseTask = new PraiseDialogTask();

    private Runnable setDefaultDialogTask = new Runnable() {
        @Override
        public void run() {
            // Rechecked when the task runs because it was posted about 2 s earlier and the
            // fragment may have been hidden or paused, or its activity detached, since then.
            if (getActivity() != null && !isHidden() && isResumed() && !AppConstants.isBlockingDialogs() && !AppConstants.blockDialogs) {
                // The same map is logged twice: DISPLAY right away, then whatever value it holds
                // when the dialog is dismissed, which stays CANCEL unless the positive button
                // overwrites it with OK.
                final HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("dialog_event_type", "DISPLAY");
                AnalyticsUtil.logEventMap("set_as_default_browser_dialog", eventParams);
                eventParams.put("dialog_event_type", "CANCEL");
                final View dialogView = AppUtils.INSTANCE.inflateLayout(R.layout.bl);
                View okBtn = dialogView.findViewById(R.id.gx);
                View arrow = dialogView.findViewById(R.id.gv);
                // Mirrors the arrow horizontally when AppUtils.INSTANCE.isRtlDefaultLocale() holds.
                if (AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    arrow.setScaleX(-1f);
                }

                final CustomDialog dialog = new CustomDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCustomStyle(1)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.base_settings), new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(final CustomDialog dialog) {
                                eventParams.put("dialog_event_type", "OK");
                                dialog.forceDismiss();
                                // After OK, the default-browser request runs first, and
                                // SetDefaultActivity opens 200 ms later only if the host activity
                                // still exists and is not finishing by then.
                                DefaultBrowserSetUtils.setAsDefaultBrowser(getActivity());
                                BrowserApp.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            Intent intent = new Intent(getActivity(), SetDefaultActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);
                            }
                        })
                        .setDismissListener(new CustomDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                AnalyticsUtil.logEventMap("set_as_default_browser_dialog", eventParams);
                            }
                        })
                        .create();
                dialog.show();

                // This view in the inflated layout only dismisses the dialog; since the outcome
                // stays CANCEL, the dismiss listener logs it as a cancel.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        dialog.forceDismiss();
                    }
                });

                // Records when and how often the prompt was shown; showPendingDialog reads both
                // values to decide whether the prompt may appear again.
                SPUtils.put("lastShowTime", System.currentTimeMillis());
                int showSetDefaultBrowserDialogCount = SPUtils.getInt("set_default_browser_tip_count", Integer.valueOf(0));
                SPUtils.put("set_default_browser_tip_count", showSetDefaultBrowserDialogCount + 1);
            }
        }
    };

    private Runnable quickSearchDialogTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !isHidden() && isResumed() && !AppConstants.isBlockingDialogs() && !AppConstants.blockDialogs) {
                // Same display-then-outcome logging as the default-browser task, under its own
                // event name.
                final HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("dialog_event_type", "DISPLAY");
                AnalyticsUtil.logEventMap("quick_serach_dialog_show", eventParams);
                eventParams.put("dialog_event_type", "CANCEL");

                final View dialogView = View.inflate(getContext(), R.layout.bn, null);
                CustomDialog dialog = new CustomDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCustomStyle(1)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.base_cancel), new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.forceDismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.base_ok), new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                eventParams.put("dialog_event_type", "OK");
                                dialog.forceDismiss();
                                // Accepting enables quick search and stores -2 as the input count,
                                // which fails both count tests in showPendingDialog while the
                                // count stays below 5.
                                SettingsHelper.setQuickSearch(true);
                                SPUtils.put("quick_search_input_count", -2);
                                XToast.showToast(R.string.base_done);
                            }
                        })
                        .setDismissListener(new CustomDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                AnalyticsUtil.logEventMap("quick_serach_dialog_show", eventParams);
                            }
                        })
                        .create();

                dialog.show();

                // A count of 15 or more is lowered to -2 after display. The key
                // quick_search_dialog is then set to false, the key name that showPendingDialog
                // checks through ConditionUtils, so a count between 5 and 14 no longer qualifies
                // and only a count of 15 or more can bring the prompt back.
                int quickSearchInputCount = SPUtils.getInt("quick_search_input_count", Integer.valueOf(0));
                if (quickSearchInputCount >= 15) {
                    SPUtils.put("quick_search_input_count", -2);
                }
                SPUtils.put("quick_search_dialog", false);
            }
        }
    };

    private Runnable privacyPolicyDialogTask = new Runnable() {
        @Override
        public void run() {
            // Posted with no delay, unlike the other prompts, and shown with a close icon and no
            // cancel-on-outside, so the agree button and the close icon are the two ways out.
            if (getActivity() != null && !isHidden() && isResumed() && !AppConstants.isBlockingDialogs() && !AppConstants.blockDialogs) {
                final View dialogView = View.inflate(getContext(), R.layout.bm, null);
                setupPrivacyText(dialogView);

                final HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("dialog_event_type", "DISPLAY");
                AnalyticsUtil.logEventMap("gdpr", eventParams);
                eventParams.put("dialog_event_type", "CANCEL");

                final CustomDialog dialog = new CustomDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCustomStyle(1)
                        .setCloseIcon()
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialog_guide_privacy_policy_content_agree), new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                // Only agreeing clears privacy_policy_dialog, so a declined
                                // consent leaves the prompt eligible again on the next start.
                                SPUtils.put("privacy_policy_dialog", false);
                                eventParams.put("dialog_event_type", "OK");
                                dialog.forceDismiss();
                            }
                        })
                        .setDismissListener(new CustomDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                AnalyticsUtil.logEventMap("gdpr", eventParams);
                                // Any dismissal other than agreeing leaves CANCEL in the map, and
                                // the process is then ended with System.exit(0).
                                if (TextUtils.equals(eventParams.get("dialog_event_type"), "CANCEL")) {
                                    System.exit(0);
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        }
    };

    // Schedules at most one prompt: privacy policy, rating, default browser, then quick search.
    private void showPendingDialog() {
        if (dialogShown) {
            return;
        }

        if (!dialogShown) {
            // Consent comes first and needs both the privacy_policy_dialog condition and
            // CommonUtils.isEU(); getView() must be non-null because the task is posted on the
            // view.
            dialogShown = ConditionUtils.getBoolean(true, "privacy_policy_dialog") && CommonUtils.isEU() && getView() != null;
            if (dialogShown) {
                // Removing the task before posting keeps it from being queued twice when onResume
                // and showMe both run; the handler is null before the view is attached, and
                // View.post then queues the task until attachment.
                if (getView().getHandler() != null) {
                    getView().getHandler().removeCallbacks(privacyPolicyDialogTask);
                }
                getView().post(privacyPolicyDialogTask);
            }
        }

        if (!dialogShown) {
            // The rating prompt is tried next; schedulePraiseDialog itself posts the task and
            // returns whether it did.
            dialogShown = schedulePraiseDialog(false);
        }

        if (!dialogShown) {
            int showSetDefaultBrowserDialogCount = SPUtils.getInt("set_default_browser_tip_count", Integer.valueOf(0));
            // After two default-browser prompts it is never offered again, and control falls
            // through to the quick-search check.
            if (showSetDefaultBrowserDialogCount >= 2) {
                dialogShown = false;
                LogUtils.log("Set default browser pop has showed twice");
            } else {
                // A negative stored time (the default is -11) means the prompt has never been
                // shown; the timer is started now, so the first prompt waits a full interval from
                // the first check.
                if (SPUtils.getLong("lastShowTime", Long.valueOf(-11)) < 0) {
                    SPUtils.put("lastShowTime", System.currentTimeMillis());
                }
                // The first prompt needs more than 604800000 ms (7 days) since lastShowTime, the
                // second more than 864000000 ms (10 days). For example, with count 0 and
                // lastShowTime eight days ago, 691200000 > 604800000, so the prompt is posted 2 s
                // later unless this app is already the default browser.
                dialogShown = ((showSetDefaultBrowserDialogCount == 0 && (System.currentTimeMillis() - SPUtils.getLong("lastShowTime")) > 604800000L)
                        || (showSetDefaultBrowserDialogCount == 1 && (System.currentTimeMillis() - SPUtils.getLong("lastShowTime")) > 864000000L))
                        && !DefaultBrowserSetUtils.isMyselfToDefault(BrowserApp.getAppContext()) && getView() != null;
                if (dialogShown) {
                    if (getView().getHandler() != null) {
                        getView().getHandler().removeCallbacks(setDefaultDialogTask);
                    }
                    getView().postDelayed(setDefaultDialogTask, 2000);
                }
            }
        }

        if (!dialogShown) {
            int quickSearchInputCount = SPUtils.getInt("quick_search_input_count", Integer.valueOf(0));
            boolean defaultQuickSearchDialogEnabled = ConditionUtils.getBoolean(true, "quick_search_dialog");
            // Qualifies when the input count is 5 to 14 and the quick_search_dialog condition
            // still holds, or at any count of 15 or more regardless of that condition.
            dialogShown = ((quickSearchInputCount >= 5 && quickSearchInputCount < 15 && defaultQuickSearchDialogEnabled) || quickSearchInputCount >= 15)
                    && getView() != null;
            if (dialogShown) {
                if (getView().getHandler() != null) {
                    getView().getHandler().removeCallbacks(quickSearchDialogTask);
                }
                getView().postDelayed(quickSearchDialogTask, 2000);
            }
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        MixedWebView webView = null;
        // The current tab may be null, so webView stays null and the desk-switch case then breaks
        // out.
        if (TabManager.getInstance(getContext()).getCurrentTab() != null) {
            webView = TabManager.getInstance(getContext()).getCurrentTab().webView;
        }
        switch (event.getId()) {
            // Falls through to the go-home case only when the current tab shows the bundled
            // home.html asset; any other page, or no tab, breaks here.
            case EventConstants.EVT_PAGE_DESK_SWITCH:
                if (webView == null || !"file:///android_asset/home.html".equals(webView.getUrl())) {
                    break;
                }
            case EventConstants.EVT_FUNCTION_GO_HOME:
                // Calls super.showMe rather than this class's showMe, so a go-home event restarts
                // the stay timer without hideOthers or showPendingDialog.
                startStayTimer();
                super.showMe();
                break;
            case EventConstants.EVT_INPUT_WINDOW_DISPLAY:
                // When the input window appears, a rating dialog still waiting for its 3 s delay
                // is cancelled.
                if (getView() != null && getView().getHandler() != null) {
                    getView().getHandler().removeCallbacks(praiseTask);
                }
                break;
            case EventConstants.EVT_GLOBAL_STAR_NOTICE:
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int blockNum = bundle.getInt("blockNum", 0);
                    int downNum = bundle.getInt("downNum", 0);
                    // The message prefers the block count, for example blockNum 12 gives the
                    // adblock text followed by ":12". Otherwise it uses the download-complete text
                    // when downNum is positive, and it stays empty when both are 0.
                    String message = "";
                    if (blockNum > 0) {
                        message += (AppUtils.INSTANCE.getString(R.string.adblock_toast_num) + ":") + blockNum;
                    } else if (downNum > 0) {
                        message = AppUtils.INSTANCE.getString(R.string.download_complete);
                    }

                    // forceShow lets the rating dialog appear even if the fragment is hidden. The
                    // forced path skips the upgrade and usage-days checks, and its result is not
                    // stored in dialogShown.
                    praiseTask.forceShow = true;
                    praiseTask.message = message;
                    schedulePraiseDialog(true);
                }
                break;
            case EventConstants.EVT_FUNCTION_HOME_SWITCH_PAGE:
                // Calls the subclass hook, then falls into the default break.
                onHomeBtnPressed();
            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Subclasses react to EVT_FUNCTION_HOME_SWITCH_PAGE here.
     */
    public abstract void onHomeBtnPressed();

    @Override
    public void onPause() {
        super.onPause();

        // Closes the visible period opened by startStayTimer; recordStayTime ignores a second call
        // until the timer restarts.
        recordStayTime();
    }

    @Override
    public void onResume() {
        super.onResume();

        startStayTimer();

        // Resuming restarts the timer and tries the prompts, though dialogShown limits this to one
        // prompt per instance.
        showPendingDialog();
    }

    @Override
    public void showMe() {
        startStayTimer();
        super.showMe();
        // Unlike the go-home event path, showing through here also hides the other fragments and
        // tries the pending prompts.
        hideOthers();

        showPendingDialog();
    }

    private void setupPrivacyText(View topView) {
        TextView titleTxt = (TextView) topView.findViewById(R.id.rr);
        // LinkMovementMethod is needed for the ClickColorSpan to receive taps, and the transparent
        // highlight stops the tapped text from being tinted.
        titleTxt.setMovementMethod(LinkMovementMethod.getInstance());
        titleTxt.setHighlightColor(AppUtils.INSTANCE.getColor(android.R.color.transparent));
        String txt = AppUtils.INSTANCE.getString(R.string.dialog_guide_privacy_policy_content);

        String privacyPolicyTxt = AppUtils.INSTANCE.getString(R.string.dialog_guide_privacy_policy_link_text);
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        // Every occurrence of the link text inside the consent text becomes a span that opens
        // PrivacyPolicyDetailActivity and logs a policy_detail gdpr event.
        applyLinkSpan(txt, privacyPolicyTxt, style, new ClickColorSpan.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PrivacyPolicyDetailActivity.class));
                AnalyticsUtil.logEventMap("gdpr", new HashMap<String, String>() {
                    {
                        put("dialog_event_type", "policy_detail");
                    }
                });
            }
        }, 0);
        titleTxt.setText(style);
    }

    private void applyLinkSpan(String txt, String linkTxt, SpannableStringBuilder style, ClickColorSpan.OnClickListener onClickListener, int i) {
        // Searches from i and recurses from one past each match. For "a link b link" and "link",
        // spans cover 2 to 6 and 9 to 13, then indexOf returns -1 and the recursion stops.
        final int index = txt.indexOf(linkTxt, i);
        if (index != -1) {
            style.setSpan(new ClickColorSpan(AppUtils.INSTANCE.getColor(R.color.base_theme_color), onClickListener),
                    index, index + linkTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyLinkSpan(txt, linkTxt, style, onClickListener, index + 1);
        }
    }

    /**
     * Returns true only when the rating task was posted, about 3 s later. It is skipped for
     * CommonUtils.isIndiaOrIndonesia(), below API 23 (M), after has_5_star is set, or once
     * 5_star_version_v2 equals 1.
     */
    private boolean schedulePraiseDialog(boolean force) {
        // Checks run in order, and any of the three early exits returns false before the stored
        // rating version is read.
        if (CommonUtils.isIndiaOrIndonesia()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (ConditionUtils.getBoolean(false, "has_5_star")) {
            LogUtils.log("has 5 star, ignore pop");
            return false;
        }
        // PraiseDialogTask writes 1 here when it shows, so after one display both paths refuse
        // until this value changes.
        int praisedVersion = SPUtils.getInt("5_star_version_v2", Integer.valueOf(-1));

        if (1 != praisedVersion) {
            if (force) {
                // The forced path posts even when the fragment is hidden; only a missing view
                // stops it.
                if (getView() == null) {
                    return false;
                }
                if (getView().getHandler() != null) {
                    getView().getHandler().removeCallbacks(praiseTask);
                }
                getView().postDelayed(praiseTask, 3000);
                return true;
            } else {
                // Within 172800000 ms (2 days) of version_upgrade_time the prompt is skipped; for
                // example, an upgrade one day ago gives 86400000 <= 172800000. A missing time
                // defaults to 0, which lies far in the past.
                boolean isUpgradedShortPeriod = (System.currentTimeMillis() - SPUtils.getLong("version_upgrade_time", Long.valueOf(0)) <= 172800000L);
                if (!isUpgradedShortPeriod) {
                    long days = SPUtils.getLong("usage_days");
                    // Outside that window the prompt also needs at least 3 recorded usage days
                    // before it is posted, 3 s later.
                    if (days >= 3) {
                        if (getView() == null) {
                            return false;
                        }
                        if (getView().getHandler() != null) {
                            getView().getHandler().removeCallbacks(praiseTask);
                        }
                        getView().postDelayed(praiseTask, 3000);
                        return true;
                    }
                } else {
                    LogUtils.log("5 star pop need to delay one day after upgrade");
                }
            }
        } else {
            LogUtils.log("5 star pop has showed, ignore until version updated");
        }

        return false;
    }

    // Shows the five-star rating dialog.
    private class PraiseDialogTask implements Runnable {
        /**
         * Lets run() show the dialog while the fragment is hidden; it is set by onEvent and
         * cleared after each run.
         */
        boolean forceShow = false;
        /**
         * Replaces the dialog's default text when non-empty, and is cleared after each run.
         */
        public String message;
        /**
         * Zero-based index of the last tapped star, 0 to 4, read by the rate button.
         */
        int rating;

        PraiseDialogTask() {
        }

        @Override
        public void run() {
            if (getActivity() != null && (!isHidden() || forceShow) && isResumed() && !AppConstants.isBlockingDialogs() && !AppConstants.blockDialogs) {
                // Stored before the dialog is built, so schedulePraiseDialog refuses later
                // requests even if the user closes the dialog without rating.
                SPUtils.put("5_star_version_v2", 1);

                final HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("praise", "praise_pv");
                AnalyticsUtil.logEventMap("praise", eventParams);
                // The dismiss log defaults to praise_close and becomes the star count, 1 to 5,
                // once a star is tapped.
                eventParams.put("praise", "praise_close");

                final View dialogView = View.inflate(getContext(), R.layout.bk, null);
                final TextView message = (TextView) dialogView.findViewById(R.id.rk);
                final TextView mRate = (TextView) dialogView.findViewById(R.id.pm);
                final ImageView ivRate = (ImageView) dialogView.findViewById(R.id.gw);
                // The rate button stays disabled until a star is tapped, so rating is always set
                // in this dialog before it is read and no value from an earlier run is used.
                mRate.setEnabled(false);
                final ImageView ivStar01 = (ImageView) dialogView.findViewById(R.id.ib);
                final ImageView ivStar02 = (ImageView) dialogView.findViewById(R.id.ic);
                final ImageView ivStar03 = (ImageView) dialogView.findViewById(R.id.id);
                final ImageView ivStar04 = (ImageView) dialogView.findViewById(R.id.ie);
                final ImageView ivStar05 = (ImageView) dialogView.findViewById(R.id.iv_star_05);
                final List<ImageView> starsList = new ArrayList<>();
                starsList.add(ivStar01);
                starsList.add(ivStar02);
                starsList.add(ivStar03);
                starsList.add(ivStar04);
                starsList.add(ivStar05);

                // this.message is the field; the local TextView named message shadows it inside
                // this block.
                if (!TextUtils.isEmpty(this.message)) {
                    message.setText(this.message);
                }

                final CustomDialog dialog = new CustomDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setCustomStyle(1)
                        .setCloseIcon()
                        .setCancelable(false)
                        .setDismissListener(new CustomDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                AnalyticsUtil.logEventMap("praise", eventParams);
                            }
                        })
                        .create();
                dialog.show();
                for (int i = 0; i < starsList.size(); i++) {
                    final int index = i;
                    starsList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any star tap sets has_5_star, which makes schedulePraiseDialog
                            // refuse every later request, forced or not.
                            SPUtils.put("has_5_star", true);
                            mRate.setEnabled(true);
                            for (int j = 0; j < starsList.size(); j++) {
                                // Stars up to the tapped one turn orange and the rest white; for
                                // example, tapping the third star (index 2) fills stars 1 to 3.
                                if (j <= index) {
                                    starsList.get(j).setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.dialog_guide_5_star_orange));
                                }
                                else {
                                    starsList.get(j).setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.dialog_guide_5_star_white));
                                }
                            }

                            // The face image follows the index: 0 to 2 sad, 3 normal, 4 happy.
                            if (index < 3) {
                                ivRate.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.dialog_5_star_sad));
                            }
                            else if (index == 3) {
                                ivRate.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.dialog_5_star_normal));
                            }
                            else if (index > 3) {
                                ivRate.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.dialog_5_star_happy));
                            }

                            eventParams.put("praise", "" + (index + 1));
                            rating = index;
                        }
                    });
                }
                mRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indexes 0 to 3 (one to four stars) open FeedbackActivity with the
                        // zero-based index as the praise extra; only index 4, five stars, calls
                        // ChannelUtils.rateUs.
                        if (rating <= 3) {
                            Intent intent = new Intent(getContext(), FeedbackActivity.class);
                            intent.putExtra("praise", rating);
                            getContext().startActivity(intent);
                        } else {
                            ChannelUtils.rateUs(getActivity());
                        }

                        dialog.forceDismiss();
                    }
                });
            }
            // Runs whether or not the dialog was shown, so a forced request never carries over
            // into a later scheduled run.
            forceShow = false;
            message = "";
        }
    }

    /**
     * True between startStayTimer and the next recordStayTime, so onPause followed by hideMe logs
     * one period.
     */
    boolean isStayTiming = false;
    protected void recordStayTime() {
        if (!isStayTiming) {
            return;
        }

        isStayTiming = false;
        if (homeStartTime != 0) {
            // Whole seconds are bucketed by upper bound; for example, 7400 ms gives 7, which is
            // not below 6 but is below 11, so it logs "5s-10s".
            long stayTime = (System.currentTimeMillis() - homeStartTime) / 1000;
            String eventValue;
            if (stayTime < 2) {
                eventValue = "0s-1s";
            } else if (stayTime < 6) {
                eventValue = "2s-5s";
            } else if (stayTime < 11) {
                eventValue = "5s-10s";
            } else if (stayTime < 31) {
                eventValue = "11s-30s";
            } else if (stayTime < 61) {
                eventValue = "31s-60s";
            } else if (stayTime < 181) {
                eventValue = "61s-180s";
            } else if (stayTime < 301) {
                eventValue = "181s-300s";
            } else if (stayTime < 601) {
                eventValue = "301s-600s";
            } else {
                eventValue = "600s+";
            }
            AnalyticsUtil.logEvent("homepage_stay_time", eventValue);
        }
    }

    protected void startStayTimer() {
        // Calling this while already timing restarts the period without logging the earlier one.
        homeStartTime = System.currentTimeMillis();
        isStayTiming = true;
    }

    @Override
    public void hideMe() {
        // The stay time is logged before the base class hides the view.
        recordStayTime();
        super.hideMe();
        // All four pending tasks are cancelled so none appears after the page is hidden; a forced
        // rating dialog would otherwise run while hidden, and dialogShown stays set.
        if (getView() != null && getView().getHandler() != null) {
            getView().getHandler().removeCallbacks(praiseTask);
            getView().getHandler().removeCallbacks(quickSearchDialogTask);
            getView().getHandler().removeCallbacks(setDefaultDialogTask);
            getView().getHandler().removeCallbacks(privacyPolicyDialogTask);
        }
    }
}
