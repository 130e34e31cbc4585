/*
 * Listens for the system's close-system-dialogs broadcast and turns its reason extra into home-key
 * and recent-apps callbacks. setListener creates the receiver, so it must be called before
 * register; register and unregister do nothing until then. Other reasons, and broadcasts arriving
 * without a reason or listener, are ignored.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemKeyWatcher {
    private DialogReceiver receiver;
    private IntentFilter dialogFilter;
    private SystemKeyListener listener;
    private Context context;

    public SystemKeyWatcher(Context context)
    {
        dialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.context = context;
    }

    public void register()
    {
        if(receiver != null)
            context.registerReceiver(receiver,dialogFilter);
    }

    /**
     * Each call builds a new receiver, so call it before register so that unregister later targets
     * the same instance that was registered.
     */
    public void setListener(SystemKeyListener listener) {
        this.listener = listener;
        receiver = new DialogReceiver();
    }

    public void unregister()
    {
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }

    class DialogReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null)
            {
                if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                {
                    String reason = intent.getStringExtra("reason");
                    // A missing reason or listener leaves both callbacks uncalled.
                    if(reason != null && listener != null)
                    {
                        if(reason.equals("homekey"))
                        {
                            listener.onHomeKey();
                        }else if(reason.equals("recentapps"))
                        {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    public interface SystemKeyListener
    {
        void onHomeKey();
        void onRecentApps();
    }
}
