/*
 * Gathers notification settings in public fields and a platform Notification, and build turns them
 * into an android Notification through BuilderHelper2. Setters write text, sound and flags, and
 * setStyle links a BigTextStyle back to this builder. build then applies big text when a style is
 * set and tags the result's extras with the compat style name.
 */
package moe.shizuku.redirectstorage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationCompatBuilder {

    /**
     * Holds the values set straight onto the platform object, such as when, sound, audio
     * attributes and flags.
     */
    public final Notification notification = new Notification();

    @Deprecated
    public final ArrayList<String> peopleList;

    public final ArrayList<NotificationAction> actions = new ArrayList<>();

    public final ArrayList<Person> people = new ArrayList<>();

    public final ArrayList<NotificationAction> invisibleActions = new ArrayList<>();

    public final Context context;

    public final boolean visible;

    public CharSequence contentTitle;

    public CharSequence contentText;

    public PendingIntent contentIntent;

    public Bitmap largeIcon;

    public CharSequence contentInfo;

    public int number = 0;

    public boolean showWhen = true;

    public int priority;

    public boolean localOnly;

    public int color;

    public NotificationStyle style;

    public final String channelId;

    public Bundle extras;

    public int defaults;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        this.color = 0;
        this.peopleList = new ArrayList<>();
        this.visible = true;
    }

    /**
     * Caps text at 5120 characters: a 6000-character text keeps its first 5120, while shorter text
     * and null pass through unchanged.
     */
    public static CharSequence truncate(CharSequence charSequence) {
        if (charSequence == null) {
            return charSequence;
        }
        return charSequence.length() > 5120 ? charSequence.subSequence(0, 5120) : charSequence;
    }

    public final void setContentText(String paramCharSequence)
    {
        this.contentText = truncate(paramCharSequence);
    }

    public final void setSound(Uri sound)
    {
        this.notification.sound = sound;
        this.notification.audioStreamType = -1;
        // The attributes mark the sound as a notification sonification, and the stream type is
        // reset alongside them.
        this.notification.audioAttributes = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
    }

    public final void setStyle(BigTextStyle paramBigTextStyle)
    {
        // The recursive call finds the style already stored and returns, so linking happens once;
        // passing null after a style is set throws when its builder is read.
        if (this.style != paramBigTextStyle)
        {
            this.style = paramBigTextStyle;
					if (paramBigTextStyle.builder != this)
					{
						paramBigTextStyle.builder = this;
						setStyle(paramBigTextStyle);
					}
        }
    }

    public final void setFlag(int paramInt, boolean paramBoolean)
    {
        // Sets or clears the given bits: flags 0b0101 with 0b0100 and false become 0b0001.
        if (paramBoolean)
        {
            this.notification.flags = (paramInt | this.notification.flags);
            return;
        }
        this.notification.flags = (~paramInt & this.notification.flags);
    }

    public final Notification build()
    {
        BuilderHelper2 localb = new BuilderHelper2(this);
        NotificationCompatBuilder localBuilder = localb.compatBuilder;
        NotificationStyle localn = localBuilder.style;

        Notification.Builder localBuilder1 = localb.platformBuilder;

        if (localn != null)
        {
            // Any set style is cast to BigTextStyle, so only that style type can be used here.
            BigTextStyle localAc = (BigTextStyle) localn;
            // The platform style constructor attaches itself to localBuilder1, which is why its
            // result is not kept.
            new Notification.BigTextStyle(localBuilder1)
                    .setBigContentTitle(null)
                    .bigText(localAc.text);
        }
        Object localObject1;

        if (Build.VERSION.SDK_INT >= 26)
          localObject1 = localBuilder1.build();
        else if (Build.VERSION.SDK_INT >= 24)
          localObject1 = localBuilder1.build();
        else
        {
            // Below SDK 24 the helper's extras bundle is applied before building, while newer
            // versions build without it.
            localBuilder1.setExtras(localb.extrasBundle);
            localObject1 = localBuilder1.build();
        }
        if (localn != null)
        {
            Bundle localBundle = ((Notification) localObject1).extras;
            if (localBundle != null) {
                // Records the compat style class name in the built notification's extras, only
                // when a style was set.
                localBundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        return (Notification) localObject1;
    }
}
