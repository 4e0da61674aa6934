package com.fenlerel.oxfordtranslator.activity;

import app.ui.SettingsFragment2;

class FragmentModeRunnable implements Runnable
{
    final boolean enabled;
    final TabActivity activity;
    
    FragmentModeRunnable(final TabActivity activity2, final boolean enabled) {
        this.activity = activity2;
        this.enabled = enabled;
    }
    
    @Override
    public void run() {
        this.activity.Q0(this.enabled);
        if (this.activity.u1() instanceof SettingsFragment2) {
            ((SettingsFragment2)this.activity.u1()).setFragmentMode(this.enabled);
        }
    }
}
