/*
 * Handles taps on several option views, choosing the behavior from the action code given at
 * construction. Code 0 shows an informational dialog with an OK button, 1 opens HelpActivity, 2
 * opens the changelog entry when ConfigStore has one, and any other code opens a subscriptions web
 * page through an ACTION_VIEW intent.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final int action;
    public OptionClickListener(int action) {
        super();
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                DialogBuilder builder = new DialogBuilder(view.getContext());
                builder.setTitle(2131821601);
                builder.setMessage(2131821600);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                break;
            }
            case 1: {
                Context context = view.getContext();
                Intent intent = new Intent(context, HelpActivity.class);
                context.startActivity(intent);
                break;
            }
            case 2: {
                // A missing "changelog" entry does nothing rather than failing.
                HelpEntity entry = ConfigStore.get(view.getContext(), "changelog");
                if (entry != null) {
                    entry.openLink(view.getContext());
                }
                break;
            }
            // Any value outside 0 to 2, negatives included, falls here.
            default: {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                view.getContext().startActivity(intent);
                break;
            }
        }
    }
}
