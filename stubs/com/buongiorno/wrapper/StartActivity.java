// Stand-in for the wrapper library's StartActivity, which no registry serves: only the member that
// GF2BaseActivity calls.
package com.buongiorno.wrapper;

import android.content.Context;
import android.content.Intent;

public class StartActivity {
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
