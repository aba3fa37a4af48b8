package com.daldevel.haozi.cdvolunteer;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.model.IdcardUse;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 身份证号校验: leaving the field asks the server whether the number is valid and still unused,
 * and shows the server's message when it is not.
 */
class RegIdCardFocusListener implements View.OnFocusChangeListener {
    final RegActivity activity;

    RegIdCardFocusListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            RequestParams pv = new RequestParams();
            pv.add("idcard", activity.idCardEdit.getText().toString().trim());
            BaseAsyncHttpClient.get(true, "/webapi/userreg.asmx/IdcardIsUse?", pv, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    IdcardUse response = JsonUtil.parseObject(responseString, IdcardUse.class);
                    // "false" for Valid or "true" for Inuse means the number can't be registered.
                    if ("false".equals(response.getValid()) || "true".equals(response.getInuse())) {
                        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
