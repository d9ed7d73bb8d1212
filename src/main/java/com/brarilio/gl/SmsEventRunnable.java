package com.brarilio.gl;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class SmsEventRunnable implements Runnable {
    private final int resultCode;
    final SmsEventCallback owner;
    private final int eventType;
    private final Object data;

    SmsEventRunnable(SmsEventCallback owner, int resultCode, int eventType, Object data) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.eventType = eventType;
        this.data = data;
    }

    public void run() {
        // On success the loading dialog is left as it is; only the failure branch dismisses it
        // here.
        if(this.resultCode == -1) {
            if(this.eventType == 2) {
                this.owner.activity.submitPhone();
            }
        } else {
            if(this.owner.activity.loadingDialog != null && this.owner.activity.loadingDialog.isShowing()) {
                this.owner.activity.loadingDialog.dismiss();
            }

            try {
                ((Throwable)this.data).printStackTrace();
                // data must be a Throwable. For example, a message of {"detail":"x"} shows x,
                // while a message of "timeout" fails to parse and leads to the too-frequent toast.
                Throwable e = (Throwable)this.data;
                // A non-empty "detail" in the JSON message is shown. Otherwise, on a parse failure
                // or with no message at all, the too-frequent message is shown.
                JSONObject  obj=new JSONObject(e.getMessage() == null ? "{}" : e.getMessage());
                String detail = obj.optString("detail");
                if(detail != null && !detail.equals("")) {
                    Toast.makeText(this.owner.activity, detail, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.smssdk_option_too_frequent), Toast.LENGTH_SHORT).show();
        }

    }
}
