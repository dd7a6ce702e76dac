/*
 * Dialog that lists titled results from the app-detail view model. configureBuilder builds the
 * first message from the model's current resource state. onDialogCreated observes that state
 * through a MediatorData. When a status-1 resource arrives, it rebuilds the text and writes it
 * into the dialog's controller and message view. Both paths share buildMessage, so any change to
 * the text format goes there.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.d;

import java.util.List;

public final class ResultListDialogFragment extends BaseAlertDialogFragment {

   public static final int COMPANION = 0;

   public final LazyValue viewModel = FragmentUtils.lazyAppDetailViewModel(this);

   @Override
   public final void onDialogCreated(final d dialog) {
      Context context = dialog.getContext();
      TextView message = dialog.findViewById(android.R.id.message);
      if (message != null) {
         // Extra line spacing equals the abc_control_padding_material dimension, with a multiplier
         // of 1.
         message.setLineSpacing(context.getResources().getDimension(R.dimen.abc_control_padding_material), 1.0F);
      }

      ObservableData source = ((AppDetailViewModel) viewModel.getValue()).resourceState;
      MediatorData resourceState = new MediatorData<>();
      // The mediator takes resourceState as its source through a ForwardingObserver and is
      // observed with this fragment as the lifecycle owner.
      resourceState.addSource(source, new ForwardingObserver(resourceState));
      resourceState.observe(this, new DataObserver() {
         @Override
         public final void onChanged(Object value) {
            Resource3 resource = (Resource3) value;
            ResultListDialogFragment fragment = ResultListDialogFragment.this;
            // Refresh the message once the resource reports status 1
            if (!fragment.resultShown && (resource != null ? resource.status : 0) == 1) {
               Spanned message = (Spanned) fragment.buildMessage();
               AlertController controller = dialog.嗡嗡嗡;
               controller.没收星星月亮小熊抱枕 = message;
               TextView messageView = controller.没收桌子二号;
               if (messageView != null) {
                  messageView.setText(message);
               }
            }
         }
      });
   }

   @Override
   public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
      CharSequence message = buildMessage();
      builder.params.message = message;
      builder.setPositiveButton(android.R.string.ok, null);
   }

   /**
    * Sorts the pairs with TitleComparator. Each pair then becomes a medium-weight first value, a
    * line break, the second value and a paragraph tag; for example, ("Photos", "Allowed") becomes
    * <font …>Photos</font><br>Allowed<p>. A null resource or null data passes an empty builder to
    * fromHtml.
    */
   public final CharSequence buildMessage() {
      StringBuilder sb = new StringBuilder();
      Resource3 resource = (Resource3) ((AppDetailViewModel) viewModel.getValue()).resourceState.getValue();
      if (resource != null) {
         List list = (List) resource.data;
         if (list != null) {
            for (ValuePair pair : (List<ValuePair>) ListUtils.sortedCopy(list, new TitleComparator<>())) {
               sb.append("<font face=\"sans-serif-medium\">");
               sb.append((CharSequence) pair.first);
               sb.append("</font><br>");
               sb.append((String) pair.second);
               sb.append("<p>");
            }
         }
      }

      return AbiUtils.fromHtml(sb, 512, 6);
   }
}
