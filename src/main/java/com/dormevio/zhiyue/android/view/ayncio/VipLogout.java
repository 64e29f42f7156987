/*
 * Ends a VIP session in the background. doInBackground calls zhiyueModel.logout and stores either
 * the returned startup data or the caught exception in a Login.Result. On the UI thread, a result
 * without an error clears the VIP flag in user settings and flags the main menu for refresh. Only
 * then is the optional callback given the startup data and the error.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import org.apache.http.HttpException;

public class VipLogout extends AsyncTask<Void, Void, Login.Result> {
    final ZhiyueModel zhiyueModel;
    final String param;
    final boolean needCover;
    final DisplayMetrics displayMetrics;
    final ZhiyueScopedImageFetcher imageFetcher;
    final Context context;
    Login.Callback callback;
    final boolean navi;
    final boolean fixNav;

    /**
     * Vip退出方法
     */
    public VipLogout(ZhiyueModel zhiyueModel, String param,
                     boolean needCover, DisplayMetrics displayMetrics,
                     ZhiyueScopedImageFetcher imageFetcher, Context context, boolean navi, boolean fixNav) {
        super();
        this.zhiyueModel = zhiyueModel;
        this.param = param;
        this.needCover = needCover;
        this.displayMetrics = displayMetrics;
        this.imageFetcher = imageFetcher;
        this.context = context;
        this.navi = navi;
        this.fixNav = fixNav;
    }

    public VipLogout setCallback(Login.Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Login.Result doInBackground(Void... params) {
        Login.Result result = new Login.Result();
        try {
            // Only HttpException and DataParserException are captured in result.e. In either case
            // appStartup stays at its default.
            result.appStartup = zhiyueModel.logout(param, navi, fixNav);
        } catch (HttpException e) {
            e.printStackTrace();
            result.e = e;
        } catch (DataParserException e) {
            e.printStackTrace();
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Login.Result result) {
        super.onPostExecute(result);

        // Local state changes only on success. A failed logout leaves the VIP flag and the menu
        // untouched.
        if (result.e == null) { //退出成功
            // The context's application context must be a ZhiyueApplication, or this cast throws
            // ClassCastException.
            ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context.getApplicationContext();
            zhiyueApplication.getUserSettings().setVip(false);
            zhiyueApplication.setNeedRefreshMainMenu(true);
        }

        // The settings update above runs first, so the callback already sees VIP cleared.
        if (callback != null && !isCancelled()) {
            callback.onResult(result.appStartup, result.e);
        }
    }
}
