/*
 * Turns push messages into system notifications. onReceive acknowledges each payload message to
 * the push SDK and passes the payload text to handlePayload. handlePayload parses the
 * "gljl_notification" object into a HomeData holding a GameCard, with an optional game and feed.
 * showNotification then builds the notification and picks a tap target: the main screen, a game
 * page, or a feed page, with a back stack where the platform allows it. It posts the notification
 * either at once or after its large icon loads; the receiver's own fields carry the context and
 * notification id between these steps.
 */
package com.brarilio.gl.data;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.brarilio.gl.FeedActivity;
import com.brarilio.gl.GameActivity;
import com.brarilio.gl.MainActivity;
import com.brarilio.gl.R;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.bootstrap.PackageUtils;
import com.brarilio.gl.util.DateFormatter;
import com.sytarel.support.IconLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    /**
     * Used as the notification id: 0 for the main screen, 1 for a game and 2 for a feed, so a new
     * push of the same kind replaces the earlier one. When no target matches, the value from the
     * last push on this instance, or 0, is kept.
     */
    int pushType;
    /**
     * Kept so showNotification and the icon listener, which receives this receiver, can reach it.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Bundle bundle = intent.getExtras();

        // Requires the intent to carry extras; any other action code is ignored.
        switch (bundle.getInt("action")) {
            // message carrying a payload
            case 10001:
                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");

                // 第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90026);

                // The feedback is sent before the payload is checked, so even a message without
                // one is acknowledged.
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    Log.d("xxx", " ------ lsadjf ldsadldkasjf l-------- ");
                    // The bytes are decoded with the platform's default charset.
                    handlePayload(new String(payload));
                }
                break;
            default:
                break;
        }
    }

    private void handlePayload(String payload) {
        try {
            JSONObject object = new JSONObject(payload);

            JSONObject glObject = null;

            if (object.has("gljl_notification")) {
                glObject = object.getJSONObject("gljl_notification");
            }

            // other payloads are only acknowledged
            if (glObject != null) {
                HomeData data = new HomeData();

                // Ticker and icon are optional and stay null when absent. Sound, vibrate, title,
                // content and action are required, and a missing one throws, so no notification is
                // shown.
                if (glObject.has("ticker")) {
                    data.setTicker(glObject.getString("ticker"));
                }

                if (glObject.has("icon")) {
                    data.setIcon(glObject.getString("icon"));
                }

                data.setSound(glObject.getBoolean("sound"));
                data.setVibrate(glObject.getBoolean("vibrate"));
                data.setTitle(glObject.getString("title"));
                data.setContent(glObject.getString("content"));

                JSONObject action = glObject.getJSONObject("action");

                GameCard card = new GameCard();

                String actionName = action.getString("name");

                card.setActionName(actionName);

                // Only start_activity reads its data. For any other action name the card keeps
                // just the name, and showNotification later posts nothing for it.
                if (action.has("data")) {
                    JSONObject cardData = action.getJSONObject("data");

                    if (actionName.equals("start_activity")) {
                        card.setActivity(cardData.getString("activity"));

                        if (cardData.has("game")) {
                            JSONObject g = cardData.getJSONObject("game");
                            UserGame game = new UserGame();
                            game.setGameId(g.getInt("id"));
                            game.setGameIcon(g.getString("name"));
                            game.setGameName(g.getString("icon"));
                            card.setGame(game);
                        }

                        // The feed's "type" is kept in the summary field and later sent as the
                        // "type" extra.
                        if (cardData.has("feed")) {
                            JSONObject f = cardData.getJSONObject("feed");

                            NewsItem feed = new NewsItem();
                            feed.setFeedId(f.getString("id"));
                            feed.setSummary(f.getString("type"));
                            feed.setCommentCount(f.getInt("comment_count"));
                            feed.setLikeCount(f.getInt("like_count"));


                            // Once a feed is present, the article and its url, title and
                            // published_time are required; only thumb may be absent.
                            JSONObject a = f.getJSONObject("article");

                            Article article = new Article();
                            article.setUrl(a.getString("url"));
                            article.setTitle(a.getString("title"));

                            if (a.has("thumb")) {
                                article.setThumb(a.getString("thumb"));
                            }

                            // published_time is in seconds, since DateFormatter divides the
                            // current milliseconds by 1000 before subtracting. A time two and a
                            // half days back becomes "2天前".
                            article.setPublishedTime(DateFormatter.formatRelativeTime(a.getLong("published_time"),
                                    System.currentTimeMillis()));
                            feed.setArticle(article);
                            card.setFeed(feed);
                        }
                    }
                }

                data.setCard(card);
                showNotification(data);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Builds and posts the notification for a parsed push. Title, content, ticker and auto-cancel
     * come first, then the default effects, then the tap target chosen from the card. The large
     * icon comes last, and its source decides whether posting happens here or after an image load.
     */
    @SuppressLint("NewApi")
    private void showNotification(HomeData data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(data.getTitle())
                .setContentText(data.getContent());

        builder.setTicker(data.getTicker());
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.drawable.ic_notification);

        // lights always, sound and vibration when the push asks for them
        int flag = Notification.DEFAULT_LIGHTS;

        if (data.isSound()) {
            flag |= Notification.DEFAULT_SOUND;
        }

        if (data.isVibrate()) {
            flag |= Notification.DEFAULT_VIBRATE;
        }

        builder.setDefaults(flag);

        GameCard card = data.getCard();
        PendingIntent pendingIntent = null;

        TaskStackBuilder stackBuilder = null;

        // Only start_activity pushes are posted; any other action builds the notification but
        // never shows it.
        if (card.getActionName().equals("start_activity")) {
            Intent intent = null;
            Intent next = null;

            // Game and feed targets need their objects. When none of the three cases matches,
            // pendingIntent stays null and the notification is posted with no tap action.
            if ("main".equals(card.getActivity())) {
                // start main activity
                pushType = 0;
                intent = new Intent(context, MainActivity.class);
                pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if ("game".equals(card.getActivity()) && card.getGame() != null) {
                pushType = 1;
                // start game activity
                UserGame game = card.getGame();

                // setup game activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // On Jelly Bean and later, the game page opens with its manifest parent
                    // activities behind it, so Back walks up that chain.
                    next = new Intent(context, GameActivity.class);
                    next.putExtra("game_id", game.getGameId());
                    next.putExtra("game_name", game.getGameIcon());
                    next.putExtra("game_icon", game.getGameName());

                    stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(GameActivity.class);
                    stackBuilder.addNextIntent(next);
                    pendingIntent = stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // Older platforms open MainActivity with the game extras and a "game"
                    // getui_flag instead of building a back stack.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("game_id", game.getGameId());
                    intent.putExtra("game_name", game.getGameIcon());
                    intent.putExtra("game_icon", game.getGameName());
                    intent.putExtra("getui_flag", "game");
                    pendingIntent = PendingIntent.getActivity(context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else if ("feed".equals(card.getActivity()) && card.getGame() != null && card.getFeed() != null) {
                pushType = 2;
                // start feed activity
                UserGame game = card.getGame();
                NewsItem feed = card.getFeed();

                // setup feed activity
                next = new Intent(context, FeedActivity.class);
                // The feed intent is built once and reused by both platform branches below. The
                // article must be set, since its url, thumb and title are read here.
                next.putExtra("getui_flag", "feed");
                next.putExtra("game_name", game.getGameIcon());
                next.putExtra("url", feed.getArticle().getUrl());
                next.putExtra("thumb", feed.getArticle().getThumb());
                next.putExtra("feed_id", feed.getFeedId());
                next.putExtra("comment_count", feed.getCommentCount());
                next.putExtra("article_title", feed.getArticle().getTitle());
                next.putExtra("type", feed.getSummary());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(FeedActivity.class);
                    // Index 1 is the second intent of the parent chain added just above, and it
                    // must exist; it receives the game extras and a "game" getui_flag.
                    stackBuilder.editIntentAt(1).putExtra("game_id", game.getGameId());
                    stackBuilder.editIntentAt(1).putExtra("game_name", game.getGameIcon());
                    stackBuilder.editIntentAt(1).putExtra("game_icon", game.getGameName());
                    stackBuilder.editIntentAt(1).putExtra("getui_flag", "game");
                    stackBuilder.addNextIntent(next);
                    pendingIntent = stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    // Without a back stack, the game extras travel on the feed intent itself.
                    next.putExtra("game_id", game.getGameId());
                    next.putExtra("game_name", game.getGameIcon());
                    next.putExtra("game_icon", game.getGameName());
                    pendingIntent = PendingIntent.getActivity(context, 0,
                            next, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

            builder.setContentIntent(pendingIntent);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



            // With no icon, the app's own drawable is used and the notification goes out at once.
            if (data.getIcon() == null) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));
                Notification notification = builder.getNotification();
                manager.notify(pushType, notification);
            } else if (data.getIcon().contains("http")) {
                // For a web address the image is fetched asynchronously. Posting is left to
                // NotificationImageListener, which gets this receiver, the builder and the
                // manager.
                ImageLoaderHolder.getImageLoader(context).loadImage(data.getIcon(), new NotificationImageListener(this, builder, manager));
            } else if (data.getIcon().contains("package")) {
                // icon given as "package:<name>", use that installed app's icon
                JSONArray userApps = PackageUtils.getUserApps(context);
                // Only non-system apps are searched, and the name is compared after dropping the
                // first eight characters, so "package:com.example.app" gives "com.example.app". If
                // no app matches, or the icon string contains neither "http" nor "package",
                // nothing is posted.
                for (int i = 0; i < userApps.length(); i++) {
                    try {
                        JSONObject object = userApps.getJSONObject(i);

                        if (object.getString("package_name").equals(data.getIcon().substring(8))) {
                            try {
                                // any kind of icon (bitmap, adaptive, vector) is drawn into a bitmap
                                builder.setLargeIcon(IconLoader.toBitmap(context.getPackageManager()
                                        .getApplicationIcon(data.getIcon().substring(8))));
                                Notification notification = builder.getNotification();
                                manager.notify(pushType, notification);
                            } catch (PackageManager.NameNotFoundException nnfe) {
                                // A package removed between the scan and this lookup lands here,
                                // and nothing is posted.
                                nnfe.printStackTrace();
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        }
    }
}
