/*
 * Screen that starts StarterService and shows its console output. Output arrives as local
 * broadcasts, one per line plus a final exit code, and is collected in the lines buffer. A
 * main-looper handler copies that buffer to the text view at most once per 300 ms burst. started,
 * exitCode and the text are saved with the instance state, so a recreated screen keeps its log and
 * does not start the service a second time.
 */
package moe.shizuku.redirectstorage;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;

import rikka.widget.borderview.BorderNestedScrollView;

public final class StarterFragment extends BaseFragment {

    public final StringBuilder lines = new StringBuilder();
    public TextView textView;
    public boolean started;
    private HandlerThread handlerThread;

    /**
     * Integer.MIN_VALUE means no exit code has arrived yet.
     */
    public int exitCode = Integer.MIN_VALUE;
    /**
     * Created on first use and bound to the main looper, so handleMessage runs where it may touch
     * the text view.
     */
    public final Lazy<LogHandler> handler = LazyKt.lazy(new ResultProvider<LogHandler>() {
        @Override
        public LogHandler produce() {
            return new LogHandler(Looper.getMainLooper());
        }
    });

    /**
     * Registered from onViewCreated until onDestroyView for the two starter actions.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Context context2 = requireContext();
            String resultText = null;

            if ("moe.shizuku.redirectstorage.action.STARTER_EXIT".equals(intent.getAction())) {
                int code = intent.getIntExtra("moe.shizuku.redirectstorage.extra.CODE", Integer.MIN_VALUE);
                exitCode = code;

                // The exit code chooses the closing message: 0, -1/-2, -99 and 10 have their own
                // strings, and any other value is formatted into a generic string with the code.
                switch (code) {
                    case 0:
                        resultText = context2.getString(2131821508);
                        break;
                    case -1:
                    case -2:
                        resultText = context2.getString(2131821512);
                        break;
                    case -99:
                        resultText = context2.getString(2131821511);
                        break;
                    case 10:
                        // Code 10 fills a string with the text of the "download" help entry, or a
                        // built-in address when that entry is missing. It parses the result with
                        // HtmlUtils.fromHtml and keeps its plain string.
                        HelpEntity entity = ConfigStore.get(context2, "download");
                        String url = entity != null ? entity.content.getText() : null;
                        if (url == null) {
                            url = "https://app.example/download.html";
                        }
                        resultText = HtmlUtils.fromHtml(context2.getString(2131821506, url)).toString();
                        break;
                    default:
                        resultText = context2.getString(2131821509, code);
                        break;
                }
                lines.append('\n').append(resultText);
                // Redraws are coalesced: a pending message 1 already covers new text, so a burst
                // of lines within 300 ms causes one setText call.
                if (!handler.getValue().hasMessages(1)) {
                    handler.getValue().sendMessageDelayed(
                            Message.obtain(handler.getValue(), 1),
                            300L
                    );
                }
            } else if ("moe.shizuku.redirectstorage.action.STARTER_LINE".equals(intent.getAction())) {
                String line = intent.getStringExtra(Intent.EXTRA_TEXT);
                // The newline separator goes only between lines, never before the first one.
                if (!TextUtils.isEmpty(lines)) {
                    lines.append('\n');
                }
                lines.append(line);
                if (!handler.getValue().hasMessages(1)) {
                    handler.getValue().sendMessageDelayed(
                            Message.obtain(handler.getValue(), 1),
                            300L
                    );
                }
            }
        }
    };

    public final class LogHandler extends Handler {

        public LogHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message 1 copies the whole buffer into the view; the buffer keeps growing, so each
         * redraw shows the full log.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    textView.setText(lines);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492955, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Background thread kept for the fragment's lifetime and quit in onDestroy.
        handlerThread = new HandlerThread("StarterFragmentThread");
        handlerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewCreated; the log text is restored only when started was saved as
        // true.
        outState.putBoolean("STARTED", started);
        outState.putInt("EXIT_CODE", exitCode);
        outState.putString("LINES", lines.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = view.getContext();

        // On recreation the saved state decides the buffer. On a fresh view the buffer starts with
        // an intro string and a newline, and the first STARTER_LINE adds another newline, leaving
        // an empty line after the intro.
        if (savedInstanceState != null) {
            started = savedInstanceState.getBoolean("STARTED", false);
            exitCode = savedInstanceState.getInt("EXIT_CODE", Integer.MIN_VALUE);
            if (started) {
                lines.append(savedInstanceState.getString("LINES"));
            }
        } else {
            lines.append(context.getString(2131821510));
            lines.append('\n');
        }

        textView = view.findViewById(android.R.id.text1);
        BorderNestedScrollView scrollView = view.findViewById(android.R.id.list);

        if (!TextUtils.isEmpty(lines)) {
            textView.setText(lines);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("moe.shizuku.redirectstorage.action.STARTER_EXIT");
        filter.addAction("moe.shizuku.redirectstorage.action.STARTER_LINE");
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(receiver, filter);

        // The service starts only when no start was recorded and no exit code has arrived. started
        // is set right after, so a saved state prevents a second start.
        if (!started && exitCode == Integer.MIN_VALUE) {
            ContextCompat.startForegroundService(context,
                    new Intent(context, StarterService.class)
                            .putExtra("moe.shizuku.redirectstorage.extra.FROM_UI", true)
            );
            started = true;
        }
    }
}
