/*
 * Bundles several unrelated callbacks into one class: the int kind chosen at construction decides
 * which behaviour runs, and the untyped target and argument fields are cast to whatever that kind
 * expects. The database branches delete stored events by id, record a payload error for each map
 * entry, or load a transport context's events together with their metadata rows. Other methods
 * forward window insets to MainActivity and relay analytics events to the AnalyticsListener's own
 * callbacks. The methods cast target and argument without checking kind, so pairing an instance
 * with the wrong interface method surfaces as a ClassCastException.
 */
package app.compat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import dev.supreme.player.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class CompositeTask implements OnApplyWindowInsetsListener, SynchronizationGuard.CriticalSection<Object>, C0.h,
        ListenerSet.Event {

    /**
     * Picks the branch of execute() and invoke(Object): 1 deletes events and 4 to 13 pick analytics
     * payloads, while each switch's default branch catches every other value.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CompositeTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * For kind 1, target's c field is the event store and argument holds the ids to delete. Any
     * other kind treats target as the holder and argument as a map from String key to Integer
     * code.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 1: {
                C0.j_2 eventDatabase = (C0.j_2) ((B0.j_2) target).c;
                Iterable iterable = (Iterable) argument;
                // An empty id collection skips the statement entirely, so no DELETE is compiled
                // and the database is not touched.
                if (iterable.iterator().hasNext()) {
                    String str = "DELETE FROM events WHERE _id in " + C0.j_2.m(iterable);
                    eventDatabase.b().compileStatement(str).execute();
                }
                return null;
            }
            default: {
                B0.j_2 storageHolder = (B0.j_2) target;
                HashMap hashMap = (HashMap) argument;
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    // Each Integer value is widened to long for k, and a value that is not an
                    // Integer throws here.
                    long intValue = ((Integer) entry.getValue()).intValue();
                    LogEventDropped.Reason payloadError = LogEventDropped.Reason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((C0.j_2) storageHolder.i).k(intValue, payloadError, key);
                }
                return null;
            }
        }
    }

    /**
     * Runs with the open SQLiteDatabase as p0. It loads at most eventDatabase.d.b events for the
     * transport context in argument, then merges in their metadata.
     */
    @Override
    public Object apply(Object p0) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) p0;
        C0.j_2 eventDatabase = (C0.j_2) target;
        ArrayList arrayList = new ArrayList();
        TransportContext transportContext = (TransportContext) argument;
        // A null id means the context has no row, so no events are queried and the list stays
        // empty.
        Long contextId = C0.j_2.e(sQLiteDatabase, transportContext);
        if (contextId != null) {
            String[] columns = {"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"};
            String[] selectionArgs = {contextId.toString()};
            // The row limit is eventDatabase.d.b passed as text. Rows go to C0.j_2.n with a
            // callback that receives arrayList, which the code below reads.
            C0.j_2.n(sQLiteDatabase.query("events", columns, "context_id = ?", selectionArgs, null, null, null, String.valueOf(eventDatabase.d.b)), new A0.b_2(eventDatabase, arrayList, transportContext, 2));
        }
        HashMap hashMap = new HashMap();
        // Builds the id filter by hand, e.g. events 3 and 7 give "event_id IN (3,7)", with no
        // comma after the last id.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((PersistedEvent) arrayList.get(i)).getId());
            if (i < arrayList.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cursor = sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Groups metadata rows by event id so that each event collects all of its
                // name/value pairs.
                Set set = (Set) hashMap.get(Long.valueOf(eventId));
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(Long.valueOf(eventId), set);
                }
                set.add(new C0.i_2(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even when a row read throws.
            cursor.close();
        }
        // Each event that has metadata is rebuilt: its builder receives every name/value pair, and
        // the result replaces the entry in the same slot via listIterator.set, keeping order, id
        // and transport context. Events without metadata stay unchanged.
        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent storedEvent = (PersistedEvent) listIterator.next();
            if (hashMap.containsKey(storedEvent.getId())) {
                EventInternal.Builder builder = storedEvent.getEvent().toBuilder();
                for (C0.i_2 eventMetadata : (Set<C0.i_2>) hashMap.get(storedEvent.getId())) {
                    builder.addMetadata(eventMetadata.a, eventMetadata.b);
                }
                EventInternal event = builder.build();
                long eventId = storedEvent.getId();
                PersistedEvent storedEvent2 = PersistedEvent.create(eventId, storedEvent.getTransportContext(), event);
                listIterator.set(storedEvent2);
            }
        }
        return arrayList;
    }

    /**
     * Window insets callback that passes the activity, the root FrameLayout and the incoming
     * insets to MainActivity.handleRootInsets and returns that result.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        FrameLayout root      = (FrameLayout) argument;
        MainActivity activity = (MainActivity) target;
        return MainActivity.handleRootInsets(activity, root, view, windowInsets);
    }

    /**
     * ListenerSet event for a single AnalyticsListener, where target is always the EventTime. Kind
     * picks the payload type and the listener callback that receives it, and any unlisted kind is
     * treated as TrackSelectionParameters.
     */
    @Override
    public void invoke(Object p0) {
        int i = kind;
        AnalyticsListener analyticsListener = (AnalyticsListener) p0;
        switch (i) {
            case 4:
                analyticsListener.onPlaybackParametersChanged((AnalyticsListener.EventTime) target, (PlaybackParameters) argument);
                return;
            case 5:
                analyticsListener.onAvailableCommandsChanged((AnalyticsListener.EventTime) target, (Player.Commands) argument);
                return;
            case 7:
                analyticsListener.onAudioAttributesChanged((AnalyticsListener.EventTime) target, (AudioAttributes) argument);
                return;
            case 8:
                analyticsListener.onMetadata((AnalyticsListener.EventTime) target, (Metadata) argument);
                return;
            case 9:
                analyticsListener.onTracksChanged((AnalyticsListener.EventTime) target, (Tracks) argument);

                return;
            case 10:
                analyticsListener.onCues((AnalyticsListener.EventTime) target, (List) argument);

                return;
            case 11:
                analyticsListener.onDeviceInfoChanged((AnalyticsListener.EventTime) target, (DeviceInfo) argument);

                return;
            case 12:
                analyticsListener.onVideoSizeChanged((AnalyticsListener.EventTime) target, (VideoSize) argument);

                return;
            case 13:
                analyticsListener.onCues((AnalyticsListener.EventTime) target, (CueGroup) argument);

                return;
            default:
                analyticsListener.onTrackSelectionParametersChanged((AnalyticsListener.EventTime) target, (TrackSelectionParameters) argument);

                return;
        }
    }
}
