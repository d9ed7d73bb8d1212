package com.brarilio.gl;

import android.text.Html;

class CountdownTask implements Runnable {
   final IdentifyPhoneActivity activity;

   CountdownTask(IdentifyPhoneActivity activity) {
      this.activity = activity;
   }

   public void run() {
      // The counter is decremented first, so from 60 it reaches 0 on the sixtieth run, about 60
      // seconds after the first post.
      this.activity.countdownSeconds -= 1;
      if(this.activity.countdownSeconds == 0) {
         String text = String.format(this.activity.getResources().getString(R.string.smssdk_unreceive_identify_code), String.valueOf(this.activity.countdownSeconds));
         this.activity.unreceiveText.setText(Html.fromHtml(text));
         this.activity.unreceiveText.setEnabled(true);
         // At 0 the task is not reposted, which ends the loop, and the counter is reset for the
         // next start.
         this.activity.countdownSeconds = 60;
      } else {
         String text = String.format(this.activity.getResources().getString(R.string.smssdk_receive_msg), String.valueOf(this.activity.countdownSeconds));
         this.activity.unreceiveText.setText(Html.fromHtml(text));
         // Reposting the task stored on the activity keeps the chain going one second at a time
         // while the text stays disabled.
         this.activity.handler.postDelayed(this.activity.countdownTask, 1000L);
         this.activity.unreceiveText.setEnabled(false);
      }

   }
}
