/*
 * Home-screen widget provider that shows one quote per widget as a rendered bitmap with up to six
 * buttons. Each button click sends a broadcast back to this class carrying the widget id.
 * onReceive maps that broadcast to a repository call followed by a redraw, a like-icon refresh, or
 * a share. A full redraw rebuilds every view, visibility and click intent from the stored settings
 * and the picked quote. The static helpers let the app request redraws, either through the
 * standard update action, which reaches onUpdate, or through the custom auto_update action.
 */
package com.lorsalin.Motivator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lorsalin.Motivator.presentation.activity.MainActivity;

import repository.ItemDatabase;
import core.App;
import checkable.CheckableItem;
import app.settings.QuoteRepository;
import styling.WidgetStyler;
import textbitmap.WidgetPrefs;
import textbitmap.TextBitmapInfo;
import util.ShareHelper;

public class MyWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so standard widget broadcasts, such as the one sent by broadcastUpdate,
        // are still dispatched to onUpdate and onDeleted; those intents then match none of the
        // branches below.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();

        // Every custom action carries the widget id in its extras, so an intent without an action
        // or extras is ignored here.
        if (action == null || extras == null) {
            return;
        }

        final ItemDatabase database = App.get(ItemDatabase.class);
        final QuoteRepository repository = new QuoteRepository(database.getItemDao(), database.getSettings());
        // Actions are compared ignoring case, and each must match the action set on the matching
        // button intent in updateWidgetViews.
        if ("favorite_v2".equalsIgnoreCase(action)) {
            final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // A tap on like toggles the favourite and recolours the icon by the new state, through
            // a partial update, and leaves the quote and other buttons unchanged.
            final boolean isFav = repository.toggleFavorite(appWidgetId);
            updateLikeButton(context, appWidgetId, isFav);
        } else if ("share_v2".equalsIgnoreCase(action)) {
            final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The share text is the quote currently stored for this widget; if none is found,
            // nothing is shared.
            final CheckableItem item = repository.loadQuote(appWidgetId);
            if (item != null) {
                ShareHelper.share(item.getText(), R.string.app_name);
            }
        } else if ("random_v2".equalsIgnoreCase(action)) {
            // The three navigation buttons differ only in the step handed to pickQuote: 0 for
            // random, 1 for next and -1 for back.
            updateWithOffset(context, 0, extras, repository);
        } else if ("next_v2".equalsIgnoreCase(action)) {
            updateWithOffset(context, 1, extras, repository);
        } else if ("back_v2".equalsIgnoreCase(action)) {
            updateWithOffset(context, -1, extras, repository);
        } else if ("auto_update".equalsIgnoreCase(action)) {
            // Sent by sendAutoUpdate with the ids of all instances; each one is redrawn with step
            // 1, and a missing or empty array does nothing.
            int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                for (int appWidgetId : appWidgetIds) {
                    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    updateWidgetViews(context, manager, appWidgetId, 1);
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                // Redraws that arrive through the standard update action pass step 3 to pickQuote,
                // unlike the step 1 used for auto_update.
                updateWidgetViews(context, manager, appWidgetId, 3);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Drops the stored per-widget settings of each removed instance.
            App.get(ItemDatabase.class).getSettings().remove(appWidgetId);
        }
    }

    private void updateWithOffset(Context context, int offset, Bundle extras, QuoteRepository repository) {
        // A missing id falls back to INVALID_APPWIDGET_ID, which is passed on unchanged.
        final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        updateWidgetViews(context, manager, appWidgetId, offset);
    }

    /**
     * Rebuilds only the like button: the fresh RemoteViews sets just its click intent and icon,
     * and partiallyUpdateAppWidget merges that into the current views, so the quote bitmap and the
     * other buttons stay as drawn.
     */
    private void updateLikeButton(Context context, int appWidgetId, boolean isFav) {
        final ItemDatabase database = App.get(ItemDatabase.class);
        final TextBitmapInfo bitmapInfo = database.getTextBitmapInfo();
        // A favourite is drawn in primaryColor with the liked placeholder; otherwise it uses
        // accentColor with the plain one.
        final int color = isFav ? bitmapInfo.primaryColor : bitmapInfo.accentColor;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        {
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("favorite_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_MUTABLE
            // is set there and no flag is set below it.
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // Using the widget id as request code keeps each widget's PendingIntent separate,
            // because extras alone do not make two intents distinct when PendingIntents are
            // matched.
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.like, buttonPendingIntent);
        }
        setIcon(views, R.id.like, bitmapInfo.likeIcon, color, isFav ? R.drawable.widget_liked : R.drawable.widget_like);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Full redraw: step is handed to pickQuote to choose the quote, and updateAppWidget replaces
     * the widget's whole view, so every visibility, bitmap and click intent must be set here.
     */
    private void updateWidgetViews(Context context, AppWidgetManager manager, int appWidgetId, int step) {
        //get database
        final ItemDatabase database = App.get(ItemDatabase.class);
        final WidgetPrefs settings = database.getSettings();
        //create repository
        final QuoteRepository repository = new QuoteRepository(database.getItemDao(), settings);
        //update views
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        final WidgetStyler.Binder binder = WidgetStyler.binder;
        // Each button is shown or hidden by its own flag in the same settings object the
        // repository uses.
        binder.setVisible(views, settings.isShowMenu(), R.id.editor);
        binder.setVisible(views, settings.isShowShare(), R.id.share);
        binder.setVisible(views, settings.isShowLike(), R.id.like);
        binder.setVisible(views, settings.isShowBackward(), R.id.backward);
        binder.setVisible(views, settings.isShowForward(), R.id.forward);
        binder.setVisible(views, settings.isShowRandom(), R.id.random);

        final CheckableItem item = repository.pickQuote(appWidgetId, step);
        // The quote is rendered into a bitmap and shown as an image rather than set as text.
        views.setImageViewBitmap(R.id.background_font, TextBitmapInfo.createTextBitmap(item.getText()));
        //background image
        binder.setBackground(
                database.backgroundSettings().randomResource(),
                views,
                R.id.background_image,
                appWidgetId
        );
        final TextBitmapInfo bitmapInfo = database.getTextBitmapInfo();
        //button like
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("favorite_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Button intents differ by action and the request code separates widgets, so every
            // button of every widget gets its own PendingIntent.
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.like, buttonPendingIntent);
            // The like colour and icon follow the picked quote's checked state, the same rule
            // updateLikeButton applies after a toggle.
            final int color = item.isChecked() ? bitmapInfo.primaryColor : bitmapInfo.accentColor;
            setIcon(views, R.id.like, bitmapInfo.likeIcon, color, item.isChecked() ? R.drawable.widget_liked : R.drawable.widget_like);
        }
        //button random
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("random_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.random, buttonPendingIntent);
            // The navigation, share and editor buttons are always drawn in accentColor.
            setIcon(views, R.id.random, bitmapInfo.randomIcon, bitmapInfo.accentColor, R.drawable.widget_random);
        }
        //button next
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("next_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.forward, buttonPendingIntent);
            setIcon(views, R.id.forward, bitmapInfo.forwardIcon, bitmapInfo.accentColor, R.drawable.widget_forward);
        }
        //button back
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("back_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.backward, buttonPendingIntent);
            setIcon(views, R.id.backward, bitmapInfo.backwardIcon, bitmapInfo.accentColor, R.drawable.widget_backward);
        }
        //button share
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            final Intent buttonIntent = new Intent(context, MyWidget.class);
            buttonIntent.setAction("share_v2");
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.share, buttonPendingIntent);
            setIcon(views, R.id.share, bitmapInfo.shareIcon, bitmapInfo.accentColor, R.drawable.widget_share);
        }
        //button editor
        {
            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // The editor button opens MainActivity directly instead of broadcasting back here,
            // with the widget id as an extra.
            final Intent buttonIntent = new Intent(context, MainActivity.class);
            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            final PendingIntent buttonPendingIntent = PendingIntent.getActivity(context, appWidgetId, buttonIntent, flags);
            views.setOnClickPendingIntent(R.id.editor, buttonPendingIntent);
            setIcon(views, R.id.editor, bitmapInfo.editorIcon, bitmapInfo.accentColor, R.drawable.widget_editor);
        }
        //apply views
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Draws the button's glyph at size 30, or shows its placeholder image while the glyph is not
     * had (TextBitmapInfo's payload stays undecoded).
     */
    private static void setIcon(RemoteViews views, int viewId, String glyph, int color, int placeholder) {
        if (glyph != null) {
            views.setImageViewBitmap(viewId, TextBitmapInfo.createOutlinedTextBitmap(glyph, color, 30.0F));
        } else {
            // The colour is unused on this path; the placeholder drawable is shown as it is.
            views.setImageViewResource(viewId, placeholder);
        }
    }

    /**
     * Redraws every instance of this provider with step 1 by broadcasting the custom auto_update
     * action with all their ids; onReceive handles it, not onUpdate.
     */
    public static void sendAutoUpdate(Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, MyWidget.class));
        final Intent updateIntent = new Intent(context, MyWidget.class);
        updateIntent.setAction("auto_update");
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Requests a standard redraw of every instance, which reaches onUpdate and so uses step 3.
     */
    public static void updateAll(Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, MyWidget.class));
        broadcastUpdate(context, appWidgetIds);
    }

    /**
     * Same as updateAll, but for one widget wrapped in a one-element array.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        final int[] appWidgetIds = new int[]{appWidgetId};
        broadcastUpdate(context, appWidgetIds);
    }

    /**
     * An explicit intent with the standard update action and the ids extra;
     * AppWidgetProvider.onReceive turns it into an onUpdate call with those ids.
     */
    public static void broadcastUpdate(Context context, int[] appWidgetIds) {
        final Intent updateIntent = new Intent(context, MyWidget.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(updateIntent);
    }

}
