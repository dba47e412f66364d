/*
 * report puts the code into a one-entry parameter map and hands it to RequestManager as a POST,
 * with the retry, header and signing flags set. A new StatReporter carries the code as the
 * callback, so onSuccess and onFail can name it in the log. Both callbacks only log; report
 * returns nothing to its caller.
 */
package com.talvetro.stats;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

/**
 * Sends statistic codes (e.g. "07" for a successful payment) to the game-center server.
 */
public class StatReporter implements RequestCallback
{
    /**
     * Kept only so that both callbacks can say which code they are about.
     */
    private final String code;

    private StatReporter(String code)
    {
        this.code = code;
    }

    public static void report(String code)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        RequestManager.request("POST", "stats/report", params, RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, new StatReporter(code));
    }

    @Override
    public void onSuccess(Object result)
    {
        LogUtil.d("StatReporter", "reported " + this.code);
    }

    @Override
    public void onFail(RequestError error)
    {
        LogUtil.e("StatReporter", "report " + this.code + " failed: " + error.message);
    }
}
