/*
 * Fetches the current user in a background task and routes callers according to user state: bound
 * accounts, admin, VIP or anonymous. Each static check first reads what ZhiyueModel already holds
 * and calls back at once if that value is present. When it is null, the check starts a
 * VenderLoader and passes a retry count. When the load finishes, the same check runs again with
 * the count lowered by one, reading the model afresh. doInBackground calls queryUser and then
 * reads the vendors. onPostExecute passes them to the optional Callbak.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import java.io.IOException;

import org.apache.http.HttpException;

public class VenderLoader extends AsyncTask<Void, Void, Vendors> {
    static final String TAG = "VenderLoader";
    /**
     * Optional: when it is left null, onPostExecute drops the loaded result.
     */
    Callbak callbak;
    final ZhiyueModel zhiyueModel;
    /**
     * Query mode passed unchanged to zhiyueModel.queryUser on each load.
     */
    final ContentProviderTemplateMethod.ExcuteType type;
    boolean isNav;
    boolean fixNav;

    /**
     * When a user is cached, the callback runs right away on the calling thread with that user's
     * vendors. Otherwise it runs later, after a LOCAL_FIRST load, with whatever doInBackground
     * returned, which is null if the query threw.
     */
    public static void checkUser(final ZhiyueModel zhiyueModel, final boolean isNav,final boolean fixNav, final Callbak callbak) {
        User user = zhiyueModel.getUser();
        if (user != null) {
            callbak.handle(user.getVendors());
        } else {
            new VenderLoader(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, isNav,fixNav)
                    .setCallbak(callbak).execute();
        }
    }

    public interface CheckCallback2 {
        /**
         * 用户已经绑定
         */
        void onBinded(Object context);

        /**
         * 用户尚未绑定时的返回码
         */
        int getNotBindRequestCode();
    }

    public interface CheckCallbak {
        /**
         * 用户已经绑定
         */
        void onBinded(Object context);

        /**
         * 用户尚未绑定
         */
        void onNotBinded(Object context);
    }

    /**
     * Adapter for callers that only handle the VIP case: a non-VIP user is sent to
     * VipLoginActivity for a result, using the request code that bindedCallbak supplies.
     */
    public static void checkVip(final ZhiyueModel zhiyueModel,
                                final Activity activity, final VipCheckCallback2 bindedCallbak,
                                Object context, final boolean isNav, final boolean fixNav) {
        final VipCheckCallback callbak = new VipCheckCallback() {

            @Override
            public void onVip(Object context) {
                bindedCallbak.onVip(context);
            }

            @Override
            public void onNotVip(Object context) {
                VipLoginActivity.startForResult(activity, bindedCallbak.getNotVipRequestCode());
            }
        };
        checkVip(zhiyueModel, callbak, context, isNav, fixNav);
    }

    /**
     * Inverse of the VIP adapter: an anonymous user is sent to VipLoginActivity with a request
     * code chosen per context, and a known user goes straight to onNotAnonymous.
     */
    public static void checkAnonymous(final ZhiyueModel zhiyueModel,
                                final Activity activity, final AnonymousCheckCallback2 bindedCallbak,
                                Object context, final boolean isNav, final boolean fixNav) {
        final AnonymousCheckCallback callbak = new AnonymousCheckCallback() {

            @Override
            public void onAnonymous(Object context) {
                VipLoginActivity.startForResult(activity, bindedCallbak.getAnonymousRequestCode(context));
            }

            @Override
            public void onNotAnonymous(Object context) {
                bindedCallbak.onNotAnonymous(context);
            }
        };
        checkAnonymous(zhiyueModel, callbak, context, isNav, fixNav);
    }

    /**
     * These overloads fix LOCAL_FIRST and retryTimes 1, so a missing user causes at most two
     * loads. At 1 the check loads and recurses with 0, at 0 it loads again and recurses with -1,
     * and at -1 it stops. If the user is still null at that point, neither callback fires.
     */
    public static void checkAdmin(final ZhiyueModel zhiyueModel, AdminCheckCallback callbak, Object context, final boolean isNav, final boolean fixNav) {
        checkAdmin(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, context, isNav, fixNav);
    }

    public static void checkVip(final ZhiyueModel zhiyueModel, VipCheckCallback callbak, Object context, final boolean isNav, final boolean fixNav) {
        checkVip(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, context, isNav, fixNav);
    }

    public static void checkAnonymous(final ZhiyueModel zhiyueModel, AnonymousCheckCallback callbak, Object context, final boolean isNav, final boolean fixNav) {
        checkAnonymous(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, context, isNav, fixNav);
    }

    public interface VipCheckCallback2 {
        void onVip(Object context);

        int getNotVipRequestCode();
    }

    public interface AnonymousCheckCallback2 {
        void onNotAnonymous(Object context);

        int getAnonymousRequestCode(Object context);
    }

    public interface AdminCheckCallback2 {
        void onAdmin(Object context);

        int getNotAdminRequestCode();
    }

    public interface VipCheckCallback {
        void onVip(Object context);

        void onNotVip(Object context);
    }

    public interface AnonymousCheckCallback {
        void onAnonymous(Object context);
        void onNotAnonymous(Object context);
    }

    public interface AdminCheckCallback {
        void onAdmin(Object context);
        void onNotAdmin(Object context);
    }

    /**
     * Unlike the other checks, this one is keyed on the model's Vendors, not the User: hasBinded
     * picks onBinded or onNotBinded.
     */
    public static void check(final ZhiyueModel zhiyueModel,
                             final ContentProviderTemplateMethod.ExcuteType type, final int retryTimes,
                             final CheckCallbak callbak, final Object context, final boolean isNav, final boolean fixNav) {
        Vendors vendors = zhiyueModel.getVendors();
        if (vendors != null) {
            if (vendors.hasBinded()) {
                callbak.onBinded(context);
            } else {
                Log.d(TAG, "has not bind sns, go to bind sns");
                callbak.onNotBinded(context);
            }
        } else {
            // Once retries are exhausted, the method returns without calling either callback, so
            // callers must tolerate silence.
            if (retryTimes >= 0) {
                Log.d(TAG,
                        "onLike, vender is null, retry load vender, times = " + retryTimes);
                new VenderLoader(zhiyueModel, type, isNav,fixNav).setCallbak(new Callbak() {

                    @Override
                    public void handle(Vendors vendors) {
                        // The loaded vendors argument is ignored. The re-check reads zhiyueModel
                        // again, so it only succeeds if queryUser updated the model.
                        check(zhiyueModel, type, retryTimes - 1, callbak,
                                context, isNav, fixNav);
                    }
                }).execute();
            }
        }
    }

    /**
     * Shows a notice and returns true only for a non-null user whose block flag equals 1. A null
     * user counts as not blocked.
     */
    public static boolean checkBlocked(User user, Context activity) {
        if (user != null && user.getBlockComment() == 1) {// 发言被黑名单
            Notice.notice(activity, "你已被列入应用黑名单，不能发言");
            return true;
        }
        return false;
    }

    /**
     * Same retry scheme as check, but it tests zhiyueModel.getUser() and its admin flag instead of
     * the vendors.
     */
    public static void checkAdmin(final ZhiyueModel zhiyueModel,
                                  final ContentProviderTemplateMethod.ExcuteType type, final int retryTimes,
                                  final AdminCheckCallback callbak, final Object context, final boolean isNav, final boolean fixNav) {
        User user = zhiyueModel.getUser();
        if (user != null) {
            if (user.isAdmin()) {
                callbak.onAdmin(context);
            } else {
                Log.d(TAG, "has not bind sns, go to bind sns");
                callbak.onNotAdmin(context);
            }
        } else {
            if (retryTimes >= 0) {
                Log.d(TAG,
                        "onLike, vender is null, retry load vender, times = " + retryTimes);
                new VenderLoader(zhiyueModel, type, isNav,fixNav).setCallbak(new Callbak() {

                    @Override
                    public void handle(Vendors vendors) {
                        // Recursion happens on the UI thread in onPostExecute, and each retry
                        // starts a new task, since an AsyncTask instance can execute only once.
                        checkAdmin(zhiyueModel, type, retryTimes - 1, callbak,
                                context, isNav, fixNav);
                    }
                }).execute();
            }
        }
    }

    /**
     * VIP variant of the retry scheme: the decision is user.isVip(), and a null user triggers a
     * reload with the given query mode.
     */
    public static void checkVip(final ZhiyueModel zhiyueModel,
                                final ContentProviderTemplateMethod.ExcuteType type, final int retryTimes,
                                final VipCheckCallback callbak, final Object context, final boolean isNav, final boolean fixNav) {
        User user = zhiyueModel.getUser();
        if (user != null) {
            if (user.isVip()) {
                callbak.onVip(context);
            } else {
                Log.d(TAG, "has not bind sns, go to bind sns");
                callbak.onNotVip(context);
            }
        } else {
            if (retryTimes >= 0) {
                Log.d(TAG,
                        "onLike, vender is null, retry load vender, times = " + retryTimes);
                new VenderLoader(zhiyueModel, type, isNav,fixNav).setCallbak(new Callbak() {

                    @Override
                    public void handle(Vendors vendors) {
                        checkVip(zhiyueModel, type, retryTimes - 1, callbak,
                                context, isNav, fixNav);
                    }
                }).execute();
            }
        }
    }

    public static void checkAnonymous(final ZhiyueModel zhiyueModel,
                                final ContentProviderTemplateMethod.ExcuteType type, final int retryTimes,
                                final AnonymousCheckCallback callbak, final Object context, final boolean isNav, final boolean fixNav) {
        // The branch order is inverted compared with the other checks: a user who is not anonymous
        // takes the first branch.
        User user = zhiyueModel.getUser();
        if (user != null) {
            if (!user.isAnonymous()) {
                callbak.onNotAnonymous(context);
            } else {
                Log.d(TAG, "has not bind sns, go to bind sns");
                callbak.onAnonymous(context);
            }
        } else {
            if (retryTimes >= 0) {
                Log.d(TAG,
                        "onLike, vender is null, retry load vender, times = " + retryTimes);
                new VenderLoader(zhiyueModel, type, isNav,fixNav).setCallbak(new Callbak() {

                    @Override
                    public void handle(Vendors vendors) {
                        checkAnonymous(zhiyueModel, type, retryTimes - 1, callbak,
                                context, isNav, fixNav);
                    }
                }).execute();
            }
        }
    }

    /**
     * Receives the vendors read after the query, or null when doInBackground caught an exception.
     */
    public interface Callbak {
        void handle(Vendors vendors);
    }

    public interface UserBindedCallback {
        void onBinded(Object context);
    }

    public interface UserNotBindCallback {
        void onNotBinded();
    }

    /**
     * Only stores its arguments. The work starts when execute() is called, normally after
     * setCallbak, since the builder returns this.
     */
    public VenderLoader(ZhiyueModel zhiyueModel,
                        ContentProviderTemplateMethod.ExcuteType type, boolean isNav,boolean fixNav) {
        super();
        this.zhiyueModel = zhiyueModel;
        this.type = type;
        this.isNav = isNav;
        this.fixNav = fixNav;
    }

    public VenderLoader setCallbak(Callbak callbak) {
        this.callbak = callbak;
        return this;
    }

    /**
     * Runs off the UI thread. The vendors are read after queryUser so they reflect the user just
     * loaded.
     */
    @Override
    protected Vendors doInBackground(Void... params) {
        // Each of the four caught exception types is printed and swallowed, ending in a null
        // return. Callers cannot tell a failure from a user without vendors.
        try {
            zhiyueModel.queryUser(type, isNav,fixNav);
            return zhiyueModel.getVendors();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (DataParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NetworkUnusableException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Vendors result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so the callback may touch views or start the re-check that
        // launches another task.
        if (callbak != null) {
            callbak.handle(result);
        }
    }
}
