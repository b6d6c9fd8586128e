// Stand-in for the XUpdate prompter the app configures (an IUpdatePrompter): shows the app's
// update screen, CustomUpdateDialogActivity, for a newer version.
package prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.auto.dh_pad.ui.activity.CustomUpdateDialogActivity;

import xupdate.UpdateManager;

public final class UpdatePrompt implements UpdateManager.Prompter {
    @Override
    public void show(Context context, a9.c_2 entity, c9.a_2 proxy) {
        CustomUpdateDialogActivity.updateHandler = proxy;
        Intent intent = new Intent(context, CustomUpdateDialogActivity.class);
        intent.putExtra("key_update_entity", entity);
        intent.putExtra("key_update_prompt_entity", new a9.b_2());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
