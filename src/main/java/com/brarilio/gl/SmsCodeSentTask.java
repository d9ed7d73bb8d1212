package com.brarilio.gl;

import android.text.Html;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeSentTask implements Runnable {
   private final int resultCode;
   final IdentifyPhoneActivity activity;
   /**
    * For an error result, data must be a Throwable, because run casts it without checking.
    */
   private final Object data;

   SmsCodeSentTask(IdentifyPhoneActivity activity, int resultCode, Object data) {
      this.activity = activity;
      this.resultCode = resultCode;
      this.data = data;
   }

   public void run() {
      // The dialog is dismissed before either branch runs, so it is not left showing behind the
      // toast.
      if(this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
         this.activity.loadingDialog.dismiss();
      }

      // Only -1 takes the success branch; every other code is handled as an error.
      if(this.resultCode == -1) {
         Toast.makeText(this.activity, this.activity.getResources().getString(R.string.smssdk_virificaition_code_sent), Toast.LENGTH_SHORT).show();
         String text = String.format(this.activity.getResources().getString(R.string.smssdk_receive_msg), String.valueOf(this.activity.countdownSeconds));
         this.activity.unreceiveText.setText(Html.fromHtml(text));
         // The counter is reset to 60 before startCountdown, so CountdownTask counts a full 60
         // ticks from this send.
         this.activity.countdownSeconds = 60;
         this.activity.startCountdown();
      } else {
         ((Throwable)this.data).printStackTrace();
         // For example, a message of {"detail":"x"} shows x and returns. A message of "timeout" is
         // not JSON, so the catch runs and the network-error toast appears.
         Throwable throwable = (Throwable)this.data;

         try {
            // The error message is parsed as JSON. A non-empty "detail" replaces the generic
            // network error, and a parse failure or no message at all falls through to that error.
            JSONObject json = new JSONObject(throwable.getMessage() == null ? "{}" : throwable.getMessage());
            String detail = json.optString("detail");
            if(detail != null && !detail.equals("")) {
               Toast.makeText(this.activity, detail, Toast.LENGTH_SHORT).show();
               return;
            }
         } catch (JSONException ex) {
            ex.printStackTrace();
         }

         Toast.makeText(this.activity, this.activity.getResources().getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
      }

   }
}
